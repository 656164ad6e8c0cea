/*
 * Lets the user pick a filter for one picture and returns the saved result to the screen that
 * started it. The launching intent carries the picture path in "extra" and the starting filter
 * index in "index". A CircleFilterPublishHelper created in initActivityBaseView does the filtering
 * work. Tapping the right action-bar item saves on a NormalEngine background task and, on success,
 * sends back the saved name, filter index and image view size with RESULT_OK.
 */
package com.seltanex.street.BigCircle.UIForPublish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.linearlistview.LinearListView;
import com.seltanex.street.BigCircle.helper.CircleFilterPublishHelper;
import com.seltanex.street.R;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.views.home.TSActionBar;
import com.seltanex.street.views.impl.activity.BaseActivity;

import velvenor.freedom.os.executor.NormalEngine;

public class CircleImageFilterActivity extends BaseActivity {

    @Bind(R.id.thumbs_block)
    public HorizontalScrollView thumbsblock;
    @Bind(R.id.thumb_list)
    public LinearListView thumbList;
    @Bind(R.id.image_view)
    public ImageView imageView;
    @Bind(R.id.filter_pgb)
    public ProgressBar filterPgb;

    public String originalPicturePath;

    private CircleFilterPublishHelper uiHelper;

    @Override
    public void overrideCustomTransitionAnim() {
        super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // getStringExtra gives null when the caller passed no "extra", so the path can be null.
        originalPicturePath = getIntent().getStringExtra("extra");
    }

    @Override
    protected void loadDataOnCreate() {}

    @Override
    public int onCreateBase() {
        return R.layout.bigcircle_image_filter_activity;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.circle_public_image_filter_title);
        getTSActionBar().setRightMenuText(R.string.btn_done);
        getTSActionBar().setListener(new TSActionBar.TSActionBarListener() {
            @Override
            public void onActionBarClickListener(int item) {
                // Item 0 is handled as back and item 1 as the right menu, which is labelled done
                // above; any other value does nothing.
                switch (item){
                    case 0:
                        onBackPressed();
                        break;
                    case 1:
                        // The progress dialog is shown before the save is queued; the failure
                        // branch hides it, and the success branch finishes the activity instead.
                        showDataLoadProgressDialog();
                        NormalEngine.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                // The save counts as successful only when a helper exists and
                                // saveFilterPic returns a non-empty name; both null and "" count
                                // as failure.
                                boolean successs = false;
                                String filterName = null;
                                if(uiHelper != null) {
                                    filterName = uiHelper.saveFilterPic();
                                    successs = !TextUtils.isEmpty(filterName);
                                }
                                if(!successs){
                                    ViewHelper.showToast(R.string.photo_album_filter_save_failed);
                                    hideProgressDialog();
                                }
                                else {
                                    // The launching intent is reused as the result, so its other
                                    // extras go back as well, and putExtra replaces the incoming
                                    // "index" with the current filter index.
                                    Intent result = getIntent();
                                    result.putExtra("result", filterName);
                                    result.putExtra("index", uiHelper.getFilterIndex());
                                    // These are the on-screen pixel size of the image view, not
                                    // the size of the saved picture.
                                    result.putExtra("width", imageView.getWidth());
                                    result.putExtra("height", imageView.getHeight());

                                    setResult(Activity.RESULT_OK, result);
                                    finish();
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });

        uiHelper = new CircleFilterPublishHelper(this);
        // When the caller passes no "index", the helper starts from filter 0.
        uiHelper.initFilter(getIntent().getIntExtra("index", 0));
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE; the null check covers
     * calls made before binding or after unbind has cleared the field.
     */
    public void showFilterProgress(int visibility){
        if(filterPgb != null){
            filterPgb.setVisibility(visibility);
        }
    }
}
