/*
 * Shows a vertical, editable list of babies whose data is loaded off the main thread.
 * loadDataOnCreate builds the RecyclerView and an adapter over myBabiesList, then refreshBabyData
 * reads every baby into tmpBabiesList on a background engine. Back on the UI thread it wraps each
 * baby in a BabyManangeModel and redraws the list. A click, or a true "new_baby" intent extra,
 * appends an empty model and starts editing it. avatarListener opens the media picker with request
 * code 2, and onActivityResult writes the returned file path into the model the adapter is
 * editing.
 */
package com.seltanex.street.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.seltanex.street.R;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.me.adapters.BabiesManageAdapter;
import com.seltanex.street.me.models.BabyManangeModel;
import com.seltanex.street.models.Baby;
import com.seltanex.street.views.impl.fragment.FragmentBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.garvanor.foundation.io.IOHelper;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;
import velvenor.freedom.os.executor.NormalEngine;

public class BabiesManageFragment extends FragmentBase implements View.OnClickListener
{
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private BabiesManageAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    
    /**
     * Holds the rows the adapter shows, one model per baby plus any model being created; it is
     * changed only on the UI thread.
     */
    public List<BabyManangeModel> myBabiesList;
    /**
     * Staging list filled on the worker thread and then copied into myBabiesList on the UI thread.
     */
    private List<Baby> tmpBabiesList;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState)
    {
    }

    @Override
    public int onCreateBase()
    {
        return R.layout.babies_manage_fragment;
    }

    @Override
    protected void initActivityBaseView()
    {
    }

    @Override
    protected void loadDataOnCreate()
    {
        // Both lists must exist before the adapter is given its data and before the background
        // load starts, because each reads them.
        myBabiesList = new ArrayList<>();
        tmpBabiesList = new ArrayList<>();

        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new BabiesManageAdapter(this, getActivity());
        mAdapter.setData(myBabiesList);
        mRecyclerView.setAdapter(mAdapter);

        refreshBabyData();
    }
    
    private void refreshBabyData()
    {
        // The database read runs on the worker so the UI thread never blocks. The list changes and
        // adapter notification are posted back to the UI thread, since views may only be touched
        // there.
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                getAllBabiesData();

                TimeHutApplication.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if(tmpBabiesList != null) {
                            for (Baby baby : tmpBabiesList) {
                                myBabiesList.add(new BabyManangeModel(baby));
                            }
                        }
                        refreshBabyListData();
                        // Opening the editor only after the load means the new empty entry is
                        // appended after the existing babies, not before them. getActivity is
                        // checked because the fragment may have detached while the load ran.
                        if(getActivity() != null && getActivity().getIntent().getBooleanExtra("new_baby", false))
                            startAddBaby();
                    }
                });
            }
        });
    }

    /**
     * Does nothing when external storage is not writable. Otherwise it asks GetMediaActivity for
     * an image cropped to 200 by 200, and the chosen file comes back in onActivityResult.
     */
    public View.OnClickListener avatarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (IOHelper.isExternalStorageWriteable()) {
                Intent intent = new Intent(getActivity(), GetMediaActivity.class);
                intent.putExtra("getMediaContentType", 0);
                intent.setType("image/*");
                // outputX outputY 是裁剪图片宽高
                intent.putExtra("outputX", 200);
                intent.putExtra("outputY", 200);
                // request code 2: avatar selection
                startActivityForResult(intent, 2);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is used only when the "output" path names an existing, non-empty file and the
        // adapter has a model open for editing. In any other case it is silently ignored.
        if (requestCode == 2) {
            if (data != null) {
                String uriPath = data.getStringExtra("output");
                if (uriPath != null) {
                    File file = new File(uriPath);
                    if (file.exists() && file.length() > 0) {
                        if (mAdapter != null && mAdapter.currentEditModel != null) {
                            mAdapter.currentEditModel.avatar = uriPath;
                            // Only the edited row is redrawn, so the new avatar shows without
                            // rebinding the whole list.
                            mAdapter.notifyItemChanged(mAdapter.CurrentEditPosition);
                        }
                    }
                }
            }
        }
    }

    /**
     * Synchronized on the fragment, so two loads cannot clear and fill the staging list at the
     * same time. When the helper returns null, the list stays empty.
     */
    private synchronized void getAllBabiesData()
    {
        tmpBabiesList.clear();
        List<Baby> tmpBabyList = BabyHelper.getInstance().getAllBabies();

        if(tmpBabyList != null) {
            tmpBabiesList.addAll(tmpBabyList);
        }
    }

    @Override
    public void onClick(View view) {
        startAddBaby();
    }

    private void startAddBaby()
    {
        // While the adapter refuses another new model, a toast is shown and nothing is added.
        if(!mAdapter.canCreateModel())
        {
            ViewHelper.showToast(R.string.baby_manage_mul_edit_error);
        }
        else
        {
            BabyManangeModel createModel = new BabyManangeModel();
            myBabiesList.add(createModel);
            mAdapter.notifyDataSetChanged();
            // The new model was just appended, so it sits at the last position of the list.
            int toIndex = myBabiesList.size()-1;
            mAdapter.startEditModel(createModel, toIndex);
            // Laying the list out from the bottom keeps the newly appended item, which is the one
            // in edit, in view.
            mLayoutManager.setStackFromEnd(true);
        }
    }

    private void refreshBabyListData()
    {
        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }
}
