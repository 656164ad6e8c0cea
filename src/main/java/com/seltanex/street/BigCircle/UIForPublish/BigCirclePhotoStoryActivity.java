/*
 * Screen for finishing a photo post: it fills the description box from a BigCircleMediaBean passed
 * in the intent, lets the user mark which of their babies appear in the photo, and chains shares
 * to Weibo, WeChat and Facebook. Babies load on a NormalEngine worker, and the list is then
 * attached on the UI thread. The click handler and KidsInPhotoAdapter share the selectBabyId set,
 * so a toggle is redrawn on the next adapter refresh. Each share callback picks the next platform
 * whose flag is set in shareResult, and the last one closes the dialog and the screen.
 */
package com.seltanex.street.BigCircle.UIForPublish;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.BigCircle.widget.SocialShareView;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.adapters.H3cBaseAdapter;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.helper.SNSShareHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.models.Baby;
import com.seltanex.street.views.impl.activity.BaseSNSActivity;
import com.seltanex.street.wbapi.WBEntryActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.HashSet;
import java.util.List;

import me.garvanor.foundation.helper.LogHelper;

import velvenor.freedom.os.executor.NormalEngine;

/**
 * Acts as its own listener for the done button, for taps on baby rows and for the Weibo share
 * response, which Weibo delivers once the activity registers through WBEntryActivity.
 */
public class BigCirclePhotoStoryActivity extends BaseSNSActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IWeiboHandler.Response {

    private BigCircleMediaBean mBean;

    private ImageView mPhotoIV;
    private EditText mPhotoDetailET;
    private TextView doneBtn;

    private ListView kidsInPhotoLV;
    private KidsInPhotoAdapter mAdapter;

    /**
     * Read from the "tag" intent extra and handed unchanged as the image path to each of the three
     * share calls.
     */
    private String resultPhotoPath;
    private String localCropPhotoPath;
    /**
     * Once set by the done button, this blocks back presses, and nothing in this class clears it
     * again.
     */
    private boolean isUploading;

    /**
     * One flag per platform in the order Weibo, WeChat, Facebook, matching the index checks in
     * onResponse and onResp.
     */
    private boolean[] shareResult;
    private SocialShareView mSocialShareView;

    private List<Baby> myBabys;
    private TextView kidsInPhotoTV;

    /**
     * Holds the ids of babies marked as in the photo; KidsInPhotoAdapter reads it to draw each
     * row's selected state.
     */
    private HashSet<Long> selectBabyId = new HashSet<>();

    @Override
    public void overrideCustomTransitionAnim() {
        super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }

    @Override
    public int onCreateBase() {
        return R.layout.bigcircle_photostory_activity;
    }

    @Override
    protected void initActivityBaseView() {
        // May be null if the caller sent no "tag" extra, and it is passed on that way to the share
        // helper.
        resultPhotoPath = getIntent().getStringExtra("tag");
        // The post comes in as a serializable extra, as on the other publish screens.
        mBean = (BigCircleMediaBean) getIntent().getSerializableExtra("BigCircleMediaBean");
        setTitle(R.string.photoStory);
        mPhotoIV = (ImageView) findViewById(R.id.bigCircle_photostory_photoIV);
        mPhotoDetailET = (EditText) findViewById(R.id.bigCircle_photostory_txtDescription);
        doneBtn = (TextView) findViewById(R.id.bigCircle_photostory_uploadDoneBtn);
        doneBtn.setOnClickListener(this);

        mSocialShareView = (SocialShareView) findViewById(R.id.bigCircle_photostory_socialShareView);

        kidsInPhotoTV=(TextView) findViewById(R.id.bigCircle_photostory_kidsInPhotoTV);
        kidsInPhotoLV=(ListView) findViewById(R.id.bigCircle_photostory_kidsInPhotoLV);
        kidsInPhotoLV.setOnItemClickListener(this);
    }

    @Override
    protected void loadDataOnCreate() {
        initData();
    }

    /**
     * A missing bean closes the screen at once, before any background work or preference reads
     * start.
     */
    protected void initData() {
        if (mBean == null) {
            finish();
            return;
        }
        mPhotoDetailET.setText(mBean.content);

        // Load babies in the background; the selection list is only shown when there is more than one
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                myBabys = BabyHelper.getInstance().getAllBabies();
                if (myBabys != null) {
                    if (myBabys.size() > 0) {
                        // With at least one baby, the baby last used is preselected, so a
                        // single-baby account still ends up with one id here even though no list
                        // is shown.
                        selectBabyId.add(BabyHelper.getInstance().getLastBabyId());
                    }
                    if (myBabys.size() > 1) {
                        // The adapter is built only on the first load; later runs reuse it and
                        // only refresh the data, so setAdapter is not called twice on the list.
                        boolean tmpIsInitAdapter = false;
                        if(mAdapter == null) {
                            mAdapter = new KidsInPhotoAdapter(BigCirclePhotoStoryActivity.this);
                            tmpIsInitAdapter = true;
                        }
                        mAdapter.setData(myBabys);
                        final boolean isInitAdapter = tmpIsInitAdapter;
                        // ListView and TextView changes must happen on the UI thread, and the
                        // worker's result is moved there through runOnUiThread.
                        BigCirclePhotoStoryActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(isInitAdapter) {
                                    kidsInPhotoLV.setAdapter(mAdapter);
                                }
                                else {
                                    mAdapter.notifyDataSetChanged();
                                }
                                kidsInPhotoTV.setVisibility(View.VISIBLE);
                                kidsInPhotoLV.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }
        });

        // 初始化原始状态
        shareResult = new boolean[]{
                Global.userSP.getBoolean("bigcircle_share_wb", false),
                Global.userSP.getBoolean("bigcircle_share_wx", true),
                Global.userSP.getBoolean("bigcircle_share_fb", false)
        };
        // Each flag defaults to its stored value, and with nothing stored only WeChat starts
        // switched on.
        mSocialShareView.setShareToResult(shareResult);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bigCircle_photostory_uploadDoneBtn:
                // A second tap while the flag is set does nothing, and the description box is
                // locked so the text cannot change once the upload has begun.
                if (!isUploading) {
                    isUploading = true;
                    mPhotoDetailET.setEnabled(false);
                }
                break;
        }
    }

    // Weibo share finished: continue with the next selected platform
    @Override
    public void onResponse(BaseResponse baseResponse) {
        // WeChat is tried before Facebook, and each step also needs the helper to report that the
        // platform is supported, otherwise that step is skipped. For example, with flags {true,
        // false, true} and Facebook supported, the chain goes from Weibo straight to Facebook.
        if (shareResult[1] && SNSShareHelper.supportWeChatShare()) {
            shareToWechat();
        } else if (shareResult[2] && SNSShareHelper.supportFaceBookPhotoShare()) {
            shareToFacebook();
        } else {
            hideProgressDialog();
            finish();
        }
    }

    // WeChat share finished: continue with Facebook if selected
    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.e("H6c", "wechat go go go ");
        // Facebook is the last step after WeChat; if it is off or unsupported, the waiting dialog
        // closes and so does the screen.
        if (shareResult[2] && SNSShareHelper.supportFaceBookPhotoShare()) {
            shareToFacebook();
        } else {
            hideProgressDialog();
            finish();
        }
    }

    private void shareToWeibo() {
        String shareContent = mPhotoDetailET.getText().toString();
        // An empty description falls back to a fixed default text, so the Weibo post never goes
        // out blank.
        if (TextUtils.isEmpty(shareContent)) {
            shareContent = "@示例应用";
        }

        showWaitingUncancelDialog();
        // The handler is registered before the share starts, so the Weibo result comes back to
        // onResponse and the chain can go on.
        WBEntryActivity.registerWBAPIEventHandler(BigCirclePhotoStoryActivity.this);
        // The three share methods differ only in the platform key string passed here; each one
        // sends the typed description and resultPhotoPath.
        SNSShareHelper.dealShare(getFacebookTools(), this, BigCirclePhotoStoryActivity.this, 0,
                "weibo", null, "", shareContent, resultPhotoPath, null);
    }

    private void shareToWechat() {
        showWaitingUncancelDialog();
        String shareContent = mPhotoDetailET.getText().toString();
        SNSShareHelper.dealShare(getFacebookTools(), this, BigCirclePhotoStoryActivity.this, 0,
                "WX_FRIEND", null, "", shareContent, resultPhotoPath, null);
    }

    private void shareToFacebook() {
        showWaitingUncancelDialog();
        String shareContent = mPhotoDetailET.getText().toString();
        SNSShareHelper.dealShare(getFacebookTools(), this, BigCirclePhotoStoryActivity.this, 0,
                "facebook", null, "", shareContent, resultPhotoPath, null);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps before the background load has finished, or on an account with one baby where no
        // adapter exists, are ignored.
        if(myBabys==null || mAdapter==null){
            return;
        }
        Baby tmpBaby=myBabys.get(position);
        // Each tap toggles the id. With baby 5 preselected, the first tap on its row removes it
        // and a second tap adds it back, and notifyDataSetChanged redraws the check state.
        if(selectBabyId.contains(tmpBaby.id)){
            selectBabyId.remove(tmpBaby.id);
        }else{
            selectBabyId.add(tmpBaby.id);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // While an upload is in progress the back key is swallowed, so the activity cannot be
        // closed that way.
        if (!isUploading)
            super.onBackPressed();
    }

    public class KidsInPhotoAdapter extends H3cBaseAdapter {

        public KidsInPhotoAdapter(Context act) {
            super(act);
        }

        @Override
        public int getCount() {
            // Returns 0 until myBabys is loaded, so the list stays empty if it is drawn before the
            // worker finishes.
            return myBabys != null ? myBabys.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Row views are recycled: a new row is inflated only when none is offered, and its
            // child views are kept in the tag to skip repeated lookups.
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.bigcircle_kidsinphoto_item, null);
                vh = new ViewHolder();
                vh.itemIV = (ImageView) convertView
                        .findViewById(R.id.bigcircle_kidsinphoto_IV);
                vh.itemTV = (TextView) convertView
                        .findViewById(R.id.bigcircle_kidsinphoto_TV);
                vh.itemBtn = (ImageView) convertView
                        .findViewById(R.id.bigcircle_kidsinphoto_Btn);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            Baby tmpBaby = myBabys.get(position);
            // Without an avatar URL, a boy, girl or neutral placeholder is chosen by the baby's
            // gender; otherwise the image loader fetches the avatar.
            if (TextUtils.isEmpty(tmpBaby.getAvatar())) {
                if (tmpBaby.isBoy())
                    vh.itemIV.setImageResource(R.drawable.image_head_babyboy_rounded);
                else if (tmpBaby.isGirl())
                    vh.itemIV.setImageResource(R.drawable.image_head_babygirl_rounded);
                else
                    vh.itemIV.setImageResource(R.drawable.image_head_baby2_rounded);
            } else
                ImageLoaderHelper.getInstance().show(tmpBaby.getAvatar(), vh.itemIV);

            vh.itemTV.setText(tmpBaby.getDisplayName());
            // Both branches set the state explicitly, because a recycled row may still show the
            // state of the baby it held before.
            if (selectBabyId.contains(tmpBaby.id)) {
                vh.itemBtn.setSelected(true);
            } else {
                vh.itemBtn.setSelected(false);
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView itemIV;
            public TextView itemTV;
            public ImageView itemBtn;
        }
    }

}
