/*
 * Shows one tag, either a brand or a collection, as a header with logo, name, photo count and
 * description above a two-column waterfall grid of media. The intent supplies the tag id and an
 * action string. TagInfoHelper fetches the header and the pages, then calls back into
 * refreshHeader and fills mAdapter. isLoading and the helper's next cursor decide whether taps on
 * the load-more label or on the grid start another page request.
 */
package com.seltanex.street.BigCircle.UIForContent;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.seltanex.street.BigCircle.fragment.adapter.WaterfallFlowAdapter;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.Global;
import com.seltanex.street.NetworkHelper.NetworkUtils;
import com.seltanex.street.R;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.models.IFeedBean;
import com.seltanex.street.models.TagModel;
import com.seltanex.street.views.impl.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TagInfoActivity extends BaseActivity{

    /**
     * Tag id from the intent extra, left at 0 when the extra is missing; loadDataOnCreate closes
     * the screen for any value below 1.
     */
    public long id;
    /**
     * Action string from the intent; only the value "brands" selects brand requests, and anything
     * else, null included, is treated as a collection.
     */
    public String type;
    /**
     * Set and cleared by TagInfoHelper around each page request, so taps do not start overlapping
     * loads.
     */
    public boolean isLoading = false;

    @Bind(R.id.tag_info_avatarIV)
    ImageView avatarIV;
    @Bind(R.id.tag_info_nameTV)
    TextView nameTV;
    @Bind(R.id.tag_info_infoTV)
    TextView infoTV;
    @Bind(R.id.tag_info_descTV)
    TextView descTV;
    @Bind(R.id.tag_info_rv)
    RecyclerView rv;
    StaggeredGridLayoutManager llm;
    public WaterfallFlowAdapter mAdapter;
    @Bind(R.id.tag_loadMore)
    TextView loadMore;

    public TagInfoHelper mUIHelper;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        id = getIntent().getLongExtra("id", 0);
        type = getIntent().getStringExtra("action");
    }

    @Override
    public int onCreateBase() {
        return R.layout.tag_info_activity;
    }

    @Override
    protected void initActivityBaseView() {
        mUIHelper = new TagInfoHelper(this);

        llm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        rv.setNestedScrollingEnabled(false);
    }

    @Override
    protected void loadDataOnCreate() {
        // Needs the mUIHelper created in initActivityBaseView. Without a valid id or a network
        // connection the screen closes with a toast before any adapter or request is created.
        if(id < 1) {
            ViewHelper.showToast(Global.getString(R.string.noMoreData));
            finish();
        }
        else if(!NetworkUtils.isNetworkAvailable(this)) {
            ViewHelper.showToast(Global.getString(R.string.prompt_network_off));
            finish();
        }else {
            mAdapter = new WaterfallFlowAdapter();
            mAdapter.setOnClickListener(mediaItemClickListener);
            rv.setAdapter(mAdapter);

            mUIHelper.loadDataFromServer(type);
        }
    }

    public void refreshHeader(TagModel model) {
        setTitle(model.name);
        ImageLoaderHelper.getInstance().showCircle(model.getLogo(), avatarIV);
        nameTV.setText(model.name);
        // The count both picks the plural form and fills the placeholder, so a media_count of 1
        // takes the singular string.
        infoTV.setText(Global.getQuantityString(R.plurals.label_photo_num_normal, model.media_count, model.media_count));
        String desc = model.getDesc();
        // An empty or null description hides the field instead of leaving a blank gap.
        if(TextUtils.isEmpty(desc))
            descTV.setVisibility(View.GONE);
        else {
            descTV.setText(desc);
            descTV.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.tag_loadMore)
    void loadMore() {
        // No request is made when one is already running or when the last page reported no
        // next_page.
        if(isLoading || TextUtils.isEmpty(mUIHelper.next))
            return;
        mUIHelper.loadMore(type);
    }

    View.OnClickListener mediaItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Grid items carry their media bean under the imageTag key; a tapped view without one
            // falls through to the paging branch.
            BigCircleMediaBean mMedia = (BigCircleMediaBean) v.getTag(R.id.imageTag);
            if(mMedia != null) {
                List<IFeedBean> mediaList = new ArrayList<>();
                mediaList.add(mMedia);
                Global.toDetail(TagInfoActivity.this, mediaList, 0, false);
            }
            else if(isLoading || TextUtils.isEmpty(mUIHelper.next)){
                return;
            }
            else {
                // This path goes through loadDataFromServer, so it refetches the tag header as
                // well as the next page.
                mUIHelper.loadDataFromServer(type);
            }
        }
    };
}
