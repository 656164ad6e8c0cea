/*
 * Shows a tag's page: a header with the tag's details, up to seven joined users' avatars and two
 * tab buttons, above a grid of photos that loads page by page as the user scrolls. On start it
 * requests the tag info and the first page of photos as two separate calls. tagCallback fills the
 * header. dataCallback builds each merged page on a background engine and hands it to ThisHandler,
 * which swaps it in on the main thread and clears isLoadingData. mTagType selects which feed the
 * server returns; the two tab buttons switch it and reload from an empty list. Tapping a photo
 * opens the detail screen, and an id sent back from it removes that item here.
 */
package com.seltanex.street.BigCircle.UIForContent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanex.street.BigCircle.UIForPersonal.BigCirclePersonalActivity;
import com.seltanex.street.BigCircle.adapter.BigCirclePersonalAdapter;
import com.seltanex.street.BigCircle.helper.BigCircleDetailHelper;
import com.seltanex.street.Constants;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.controls.GridViewWithHeaderAndFooter;
import com.seltanex.street.helper.ResourceUtils;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.models.IFeedBean;
import com.seltanex.street.models.User;
import com.seltanex.street.server.factory.BigCircleServerFactory;
import com.seltanex.street.server.helper.TSServerLoader;
import com.seltanex.street.server.model.BigCircleMainServerModel;
import com.seltanex.street.server.model.BigCircleTagModel;
import com.seltanex.street.views.WebSafeBaseActivity;
import com.seltanex.street.views.impl.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.garvanor.foundation.io.IOHelper;

import velvenor.freedom.os.executor.NormalEngine;

/**
 * The activity is its own scroll, item-click and click listener, so every grid and header event
 * lands in the methods below.
 */
public class BigCircleTagDetailActivity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener{

    /**
     * The adapter's list. It is replaced as a whole after each page and each delete, never changed
     * in place, and grid positions map to it after subtracting the header's three positions.
     */
    private List<IFeedBean> dataList = new ArrayList<>();
    private View headView, footerView;
    private ImageView bgIV, headImgIV;
    /**
     * tagCallback fills these slots in order with the first seven joined users, and onClick maps
     * slot n to joinUsers.get(n).
     */
    private ImageView[] followUserImgArr = new ImageView[7];
    private TextView detailTV, followCountTV, followBtn, sameAgeBtn, allPhotosBtn;
    private RelativeLayout tagInfoRL;

    private String mTagId, mTagName;
    private boolean isActivity;
    /**
     * This is set only when the tag info carries a non-null joins list. Before that, avatar clicks
     * throw inside their try blocks and do nothing.
     */
    private List<BigCircleTagModel.TagJoinBean> joinUsers;

    private GridViewWithHeaderAndFooter mGridView;
    private BigCirclePersonalAdapter mAdapter;

    /**
     * These keep only the latest scroll values; onScroll decides using its own parameters.
     */
    private int visibleItemCount = 0, firstVisibleItem = 0, totalItemCount = 0;
    /**
     * The server's paging cursor. Null or empty means no further page, and passing null to
     * getDataFromNetwork restarts from the first page.
     */
    private String nextPage = null;
    /**
     * isLoadingData keeps one request in flight: it is set in getDataFromNetwork and cleared only
     * in ThisHandler. isDataOver stops onScroll from asking for more once the cursor comes back
     * empty.
     */
    private boolean isDataOver, isLoadingData;

    private ThisHandler thisHandler;
    /**
     * Built on the background thread in dataCallback and read on the main thread by ThisHandler.
     */
    private List<IFeedBean> tmpDataList;

    /**
     * Internal tab keys. Normal tags use the first two and activity tags use the other two.
     * getDataFromNetwork maps each key to the type string sent to the server.
     */
    private final String TAG_TYPE_NORMAL_RECENT = "recent", TAG_TYPE_NORMAL_SAMEAGE = "same-age";
    private final String TAG_TYPE_ACTIVITY_RECENT = "activity_recent";//最新照片
    private final String TAG_TYPE_ACTIVITY_POPULAR = "activity_popular";//热门

    private String mTagType = TAG_TYPE_NORMAL_SAMEAGE;

    @Override
    public void overrideCustomTransitionAnim() {
        overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        mTagId = getIntent().getStringExtra("id");
        mTagName = getIntent().getStringExtra("key_name");
        // The boolean extra "tag" picks the starting tab. tagCallback may later change isActivity
        // from the server's type, but mTagType keeps this starting value until a tab is clicked.
        isActivity = getIntent().getBooleanExtra("tag", false);
        if(isActivity)
            mTagType = TAG_TYPE_ACTIVITY_RECENT;
        else
            mTagType = TAG_TYPE_NORMAL_SAMEAGE;
    }

    @Override
    public int onCreateBase() {
        return R.layout.bigcircle_personal_activity;
    }

    @Override
    protected void initActivityBaseView() {
        // The intent's name is shown at first and is replaced by the server's name when the tag
        // info arrives.
        setTitle(mTagName);

        mGridView = (GridViewWithHeaderAndFooter)findViewById(R.id.bigcircle_personal_gridView);

        headView = LayoutInflater.from(this).inflate(R.layout.bigcircle_tagdetail_headview, null);
        tagInfoRL = (RelativeLayout)headView.findViewById(R.id.bigcircle_tagdetail_RL);
        bgIV = (ImageView)headView.findViewById(R.id.bigcircle_tagdetail_bgIV);
        headImgIV = (ImageView)headView.findViewById(R.id.bigcircle_tagdetail_headIV);
        followCountTV = (TextView)headView.findViewById(R.id.bigcircle_tagdetail_followCountTV);
        followUserImgArr[0] = (ImageView)headView.findViewById(R.id.bigcircle_tagdetail_followUserIV1);
        followUserImgArr[1] = (ImageView)headView.findViewById(R.id.bigcircle_tagdetail_followUserIV2);
        followUserImgArr[2] = (ImageView)headView.findViewById(R.id.bigcircle_tagdetail_followUserIV3);
        followUserImgArr[3] = (ImageView)headView.findViewById(R.id.bigcircle_tagdetail_followUserIV4);
        followUserImgArr[4] = (ImageView)headView.findViewById(R.id.bigcircle_tagdetail_followUserIV5);
        followUserImgArr[5] = (ImageView)headView.findViewById(R.id.bigcircle_tagdetail_followUserIV6);
        followUserImgArr[6] = (ImageView)headView.findViewById(R.id.bigcircle_tagdetail_followUserIV7);
        followBtn = (TextView)headView.findViewById(R.id.bigcircle_tagdetail_followBtn);
        detailTV = (TextView)headView.findViewById(R.id.bigcircle_tagdetail_detailTV);
        sameAgeBtn = (TextView)headView.findViewById(R.id.bigcircle_tagdetail_sameAgeBtn);
        allPhotosBtn = (TextView)headView.findViewById(R.id.bigcircle_tagdetail_allPhotosBtn);

        // The header and footer are attached here; the adapter is set later, in loadDataOnCreate.
        mGridView.addHeaderView(headView);

        // The footer serves as the loading row. It is shown again on every reset and hidden once
        // no next page exists.
        footerView = LayoutInflater.from(this).inflate(R.layout.bigcircle_list_footerview, null);
        mGridView.addFooterView(footerView);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnScrollListener(this);

        followBtn.setOnClickListener(this);
        sameAgeBtn.setOnClickListener(this);
        allPhotosBtn.setOnClickListener(this);
        followUserImgArr[0].setOnClickListener(this);
        followUserImgArr[1].setOnClickListener(this);
        followUserImgArr[2].setOnClickListener(this);
        followUserImgArr[3].setOnClickListener(this);
        followUserImgArr[4].setOnClickListener(this);
        followUserImgArr[5].setOnClickListener(this);
        followUserImgArr[6].setOnClickListener(this);

        // Sets the tab labels from the intent's flag before any server data arrives.
        refreshTagTxt();
    }

    @Override
    protected void loadDataOnCreate() {
        // Without a tag id nothing can be requested, so the screen closes.
        if(TextUtils.isEmpty(mTagId))
            finish();
        else {
            // The handler is created on the main thread, so its messages run there. onDestroy
            // clears the field so that late background results are dropped.
            thisHandler = new ThisHandler();

            mAdapter = new BigCirclePersonalAdapter(this);
            mGridView.setAdapter(mAdapter);
            BigCircleServerFactory.getBigCircleTagInfoById(mTagId, tagCallback);
            getDataFromNetwork(null);
        }
    }

    /**
     * max is the paging cursor, and null or empty means the first page. A call made while a load
     * is running is dropped without any effect.
     */
    private synchronized void getDataFromNetwork(String max) {
        if(!isLoadingData) {
            isLoadingData = true;
            // Starting over clears the shown list, shows the footer again and re-enables paging.
            if(TextUtils.isEmpty(max)) {
                isDataOver = false;
                dataList.clear();
                footerView.setVisibility(View.VISIBLE);
                if(mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            }

            // Maps the tab key to the server's type. For example, "activity_popular" sends
            // "popular" and "activity_recent" sends "recent". An unmatched key falls back to
            // "recent".
            String tagRequestStr = TAG_TYPE_NORMAL_RECENT;
            if(TAG_TYPE_NORMAL_RECENT.equals(mTagType))
                tagRequestStr = "recent";
            else if(TAG_TYPE_NORMAL_SAMEAGE.equals(mTagType))
                tagRequestStr = "same-age";
            else if(TAG_TYPE_ACTIVITY_POPULAR.equals(mTagType))
                tagRequestStr = "popular";
            else if(TAG_TYPE_ACTIVITY_RECENT.equals(mTagType))
                tagRequestStr = "recent";

            BigCircleServerFactory.getBigCircleTagAllPhotosByType(mTagId, tagRequestStr, max, dataCallback);
        }
    }

    private DataCallback<BigCircleTagModel> tagCallback = new DataCallback<BigCircleTagModel>(){

        @Override
        public void dataLoadSuccess(BigCircleTagModel bigCircleTagModel, Object... info) {
            setTitle(bigCircleTagModel.name);
            // The info block is shown only when both logo and background are non-empty. Otherwise,
            // or on failure, it is hidden, although the title is still updated.
            if(!TextUtils.isEmpty(bigCircleTagModel.logo) && !TextUtils.isEmpty(bigCircleTagModel.background)) {
                ImageLoaderHelper.getInstance().show(bigCircleTagModel.background, bgIV);
                ImageLoaderHelper.getInstance().show(bigCircleTagModel.logo, headImgIV);
                // The server's "activity" type overrides the intent's flag and changes the follow
                // button's text and colour and the tab labels. media_count fills both the "join"
                // and the "follow" wording.
                if("activity".equals(bigCircleTagModel.type)) {
                    isActivity = true;
                    followCountTV.setText(Global.getString(R.string.hasXHumanJoin, bigCircleTagModel.media_count));
                    followBtn.setText(bigCircleTagModel.activity_button);
                    followBtn.setBackgroundResource(R.drawable.btn_circle_orange);
                }else {
                    isActivity = false;
                    followCountTV.setText(Global.getString(R.string.hasXHumanFollow, bigCircleTagModel.media_count));
                    followBtn.setText(R.string.attention2);
                    followBtn.setBackgroundResource(R.drawable.btn_circle_green_btn);
                }
                refreshTagTxt();
                detailTV.setText(bigCircleTagModel.description);
                // All seven slots are hidden first, so a shorter joins list leaves no stale
                // avatars. For example, three joins make slots 0 to 2 visible and leave 3 to 6
                // gone.
                followUserImgArr[0].setVisibility(View.GONE);
                followUserImgArr[1].setVisibility(View.GONE);
                followUserImgArr[2].setVisibility(View.GONE);
                followUserImgArr[3].setVisibility(View.GONE);
                followUserImgArr[4].setVisibility(View.GONE);
                followUserImgArr[5].setVisibility(View.GONE);
                followUserImgArr[6].setVisibility(View.GONE);
                if(bigCircleTagModel.joins != null) {
                    int joinsCount = bigCircleTagModel.joins.size();
                    joinUsers = bigCircleTagModel.joins;
                    for(int n=0; n<joinsCount && n < 7; n++) {
                        BigCircleTagModel.TagJoinBean joinBean = bigCircleTagModel.joins.get(n);
                        ImageLoaderHelper.getInstance().show(joinBean.profile_picture, followUserImgArr[n]);
                        followUserImgArr[n].setVisibility(View.VISIBLE);
                    }
                }
                tagInfoRL.setVisibility(View.VISIBLE);
                if(mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            }else {
                tagInfoRL.setVisibility(View.GONE);
            }
        }

        @Override
        public void dataLoadFail(Object... info) {
            tagInfoRL.setVisibility(View.GONE);
        }
    };

    /**
     * Activity tags label the tabs latest photos and hot; normal tags label them same-age photos
     * and all photos.
     */
    private void refreshTagTxt() {
        if(isActivity) {
            sameAgeBtn.setText(R.string.latestPhotos);
            allPhotosBtn.setText(R.string.hot);
        }else {
            sameAgeBtn.setText(R.string.sameAgePhotos);
            allPhotosBtn.setText(R.string.title_search_type_photos);
        }
    }

    private DataCallback<BigCircleMainServerModel> dataCallback = new DataCallback<BigCircleMainServerModel>(){

        @Override
        public void dataLoadSuccess(final BigCircleMainServerModel bigCircleMainServerModel, Object... info) {
            // The copy and append run on NormalEngine's worker, and the result reaches the main
            // thread only through the handler.
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // The page is appended to a deep copy rather than to dataList, so the list the
                    // adapter holds is never touched off the main thread. dataList itself is
                    // replaced only in ThisHandler.
                    tmpDataList = (List<IFeedBean>) IOHelper.deepCopy(dataList);
                    if (bigCircleMainServerModel.list != null && bigCircleMainServerModel.list.size()>0) {
                        tmpDataList.addAll(bigCircleMainServerModel.list);
                    }
                    // Written here on the worker thread, then read by ThisHandler and onScroll on
                    // the main thread.
                    nextPage = bigCircleMainServerModel.next;
                    // The field is read once, so if onDestroy nulls it the message is simply not
                    // sent, and no null handler is dereferenced between the check and the send.
                    ThisHandler handler = thisHandler;
                    if (handler != null)
                        handler.sendEmptyMessage(Constants.HANDLER_GET_DATA_DONE);
                }
            });
        }

        @Override
        public void dataLoadFail(Object... info) {
            // A failure on any page, including a later one, closes the screen.
            finish();
        }
    };

    /**
     * Runs on the main thread and is the only place where a loaded page becomes visible.
     */
    private class ThisHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.HANDLER_GET_DATA_DONE:
                    // An empty cursor hides the footer and stops further scroll loads.
                    if(TextUtils.isEmpty(nextPage)) {
                        footerView.setVisibility(View.GONE);
                        isDataOver = true;
                    }

                    dataList = tmpDataList;
                    mAdapter.setData(dataList);
                    mAdapter.notifyDataSetChanged();
                    // The flag is cleared last, so onScroll can ask for the next page only after
                    // this one is on screen.
                    isLoadingData = false;
                    break;
            }
        }
    }

    /**
     * The new tab comes from the current mTagType and isActivity. For example, "same-age" on a
     * normal tag becomes "recent". The text colours then swap so the active tab shows in red and
     * the other in the hint colour.
     */
    private void refreshTagType(String type) {
        if(TAG_TYPE_NORMAL_SAMEAGE.equals(mTagType) || TAG_TYPE_ACTIVITY_RECENT.equals(mTagType)) {
            if(isActivity)
                mTagType = TAG_TYPE_ACTIVITY_POPULAR;
            else
                mTagType = TAG_TYPE_NORMAL_RECENT;
            sameAgeBtn.setTextColor(ResourceUtils.getColorResource(R.color.hint));
            allPhotosBtn.setTextColor(ResourceUtils.getColorResource(R.color.timehut_txt_red));
        }else {
            if(isActivity)
                mTagType = TAG_TYPE_ACTIVITY_RECENT;
            else
                mTagType = TAG_TYPE_NORMAL_SAMEAGE;
            sameAgeBtn.setTextColor(ResourceUtils.getColorResource(R.color.timehut_txt_red));
            allPhotosBtn.setTextColor(ResourceUtils.getColorResource(R.color.hint));
        }
    }

    @Override
    public void onClick(View view) {
        // In the avatar cases, the try blocks turn a missing joinUsers or a slot beyond the list
        // into a no-op.
        switch (view.getId()) {
            case R.id.bigcircle_tagdetail_followUserIV1:
                try {
                    toPersonalActivityByUserId(joinUsers.get(0).id);
                }catch (Exception e) {}
                break;
            case R.id.bigcircle_tagdetail_followUserIV2:
                try {
                    toPersonalActivityByUserId(joinUsers.get(1).id);
                }catch (Exception e) {}
                break;
            case R.id.bigcircle_tagdetail_followUserIV3:
                try {
                    toPersonalActivityByUserId(joinUsers.get(2).id);
                }catch (Exception e) {}
                break;
            case R.id.bigcircle_tagdetail_followUserIV4:
                try {
                    toPersonalActivityByUserId(joinUsers.get(3).id);
                }catch (Exception e) {}
                break;
            case R.id.bigcircle_tagdetail_followUserIV5:
                try {
                    toPersonalActivityByUserId(joinUsers.get(4).id);
                }catch (Exception e) {}
                break;
            case R.id.bigcircle_tagdetail_followUserIV6:
                try {
                    toPersonalActivityByUserId(joinUsers.get(5).id);
                }catch (Exception e) {}
                break;
            case R.id.bigcircle_tagdetail_followUserIV7:
                try {
                    toPersonalActivityByUserId(joinUsers.get(6).id);
                }catch (Exception e) {}
                break;
            case R.id.bigcircle_tagdetail_followBtn:
                // Opens a web page at the tag's activity path under the server API and passes
                // along the button's current text.
                String url = TSServerLoader.api + "/tags/" + mTagId + "/activity";
                Intent intent = new Intent(this, WebSafeBaseActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("action", true);
                intent.putExtra("extra", followBtn.getText());
                startActivity(intent);
                break;
            case R.id.bigcircle_tagdetail_sameAgeBtn:
                // The tab switches only when it is not already active and no load is running;
                // otherwise the click does nothing. After switching, the grid reloads from the
                // first page.
                if(!TAG_TYPE_NORMAL_SAMEAGE.equals(mTagType) && !TAG_TYPE_ACTIVITY_RECENT.equals(mTagType))
                    if(!isLoadingData) {
                        if (isActivity)
                            refreshTagType(TAG_TYPE_ACTIVITY_RECENT);
                        else
                            refreshTagType(TAG_TYPE_NORMAL_SAMEAGE);
                        getDataFromNetwork(null);
                    }
                break;
            case R.id.bigcircle_tagdetail_allPhotosBtn:
                if(!TAG_TYPE_NORMAL_RECENT.equals(mTagType) && !TAG_TYPE_ACTIVITY_POPULAR.equals(mTagType))
                    if(!isLoadingData) {
                        if (isActivity)
                            refreshTagType(TAG_TYPE_ACTIVITY_POPULAR);
                        else
                            refreshTagType(TAG_TYPE_NORMAL_RECENT);
                        getDataFromNetwork(null);
                    }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the shared list that onItemClick hands to the detail screen.
        BigCircleDetailHelper.getInstance().setData(null);
        thisHandler = null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
        // Loads the next page when the visible window reaches the last three positions. For
        // example, with 20 positions, first 14 and 4 visible, 18 > 17 triggers a load. The total
        // must exceed 4 so that a nearly empty grid does not fire.
        if(!isLoadingData && !isDataOver && totalItemCount > 4 && firstVisibleItem + visibleItemCount > totalItemCount - 3) {
            getDataFromNetwork(nextPage);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        // the header row takes the first three grid positions
        int position = index - 3;
        // These checks ignore taps on header and footer positions and on an empty list.
        if(dataList != null && position >= 0 && dataList.size() >= 1 && position < dataList.size()) {
            IFeedBean bean = dataList.get(position);
            Intent intent = new Intent(this, BigCircleDetailActivity.class);
            // The list goes to the detail screen through the shared helper, with only the index
            // and id sent as extras.
            BigCircleDetailHelper.getInstance().setData(dataList);
            intent.putExtra("index",position);
            intent.putExtra("id", bean.id);
            startActivityForResult(intent, 315);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the detail screen and the profile screen are started with request code 315. Only a
        // result whose code is also 315 is treated as a delete.
        if(requestCode == 315 && resultCode == requestCode) {
            final String deleteItemId = data.getStringExtra("id");
            if(!TextUtils.isEmpty(deleteItemId)) {
                //处理数据
                showDataLoadProgressDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Removes only the first item with that id. setResult passes the same data
                        // on to whoever opened this screen. The removal works on a new list on the
                        // main thread, so a page copy running in the background never sees the
                        // list change under it.
                        dataList = new ArrayList<>(dataList);
                        Iterator<IFeedBean> iterator = dataList.iterator();
                        while(iterator.hasNext()) {
                            IFeedBean bean = iterator.next();
                            if(deleteItemId.equals(String.valueOf(bean.id))) {
                                iterator.remove();
                                break;
                            }
                        }
                        mAdapter.setData(dataList);
                        mAdapter.notifyDataSetChanged();
                        hideProgressDialog();
                    }
                });
                setResult(315, data);
            }
        }
    }

    private void toPersonalActivityByUserId(Long userId) {
        // Only a positive id opens a profile; a null or zero id does nothing.
        if(userId != null && userId > 0)
            toPersonalActivity(new User(userId.longValue()));
    }

    private void toPersonalActivity(User user) {
        Intent intent = new Intent(this, BigCirclePersonalActivity.class);
        intent.putExtra("id", user.id);
        intent.putExtra("key_name", user.display_name);
        intent.putExtra("res_id", user.getAvatar());
        intent.putExtra("type", user.vip_level);
        // This reuses request code 315, so a profile screen that returns 315 with an id also
        // removes that id from this grid.
        startActivityForResult(intent, 315);
    }
}
