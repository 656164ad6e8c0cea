/*
 * Sets up and publishes a circle post from a BigCircleMediaBean passed in the launching intent.
 * initView fills the text box, the picture adapter and the baby list from that bean, or finishes
 * the activity if there is none. refreshPicturesList shows one media area and sets the post type
 * to match. clickPublish checks the text, locks the inputs and uploads pictures on a NormalEngine
 * background thread. On success it builds an upload bean and sends it to BigCircleServerFactory,
 * whose result arrives in the callback; mBean, the adapters and isUploading are shared with the
 * base class.
 */
package com.seltanex.street.BigCircle.helper;

import android.view.View;

import com.seltanex.street.BigCircle.UIForPublish.CirclePostActivity;
import com.seltanex.street.BigCircle.adapter.CirclePublishBabyAdapter;
import com.seltanex.street.BigCircle.adapter.PublishFeedPicAdapter;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.models.Baby;
import com.seltanex.street.models.eventbus.BigCircleMediaBeanEvent;
import com.seltanex.street.server.factory.BigCircleServerFactory;
import com.seltanex.street.server.model.BigCircleMediaBean4UploadBean;

import java.util.ArrayList;
import java.util.List;

import velvenor.freedom.os.executor.NormalEngine;

import org.greenrobot.eventbus.EventBus;

public class CirclePostUIHelper extends CirclePostBaseUIHelper<CirclePostActivity> {

    /**
     * Server result handler: on success it broadcasts the created bean as an Add event on EventBus
     * before handing it to the base class callbackSuccess; on failure it only delegates to
     * callbackFail.
     */
    private DataCallback<BigCircleMediaBean> callback = new DataCallback<BigCircleMediaBean>() {
        @Override
        public void dataLoadSuccess(BigCircleMediaBean obj, Object... message) {
            EventBus.getDefault().post(new BigCircleMediaBeanEvent(obj, BigCircleMediaBeanEvent.Action.Add));
            callbackSuccess(obj);
        }

        @Override
        public void dataLoadFail(Object... message) {
            callbackFail();
        }
    };

    public CirclePostUIHelper(CirclePostActivity iui) {
        super(iui);
    }

    @Override
    public void initView() {
        // The bean must come under the "BigCircleMediaBean" extra; without it the activity closes
        // and no views or adapters are set up.
        mBean = (BigCircleMediaBean) getUI().getIntent().getSerializableExtra("BigCircleMediaBean");
        if(mBean == null) {
            getUI().finish();
        }else {
            getUI().postET.setText(mBean.content);
            // The picture adapter and refreshPicturesList both read this list, so it must not be
            // null.
            if (mBean.images == null)
                mBean.images = new ArrayList<>();

            // The adapter is given mBean.images itself, so notifyDataSetChanged in
            // refreshPicturesList shows any edits to that list.
            mAdapter = new PublishFeedPicAdapter(getUI(), mBean.images);
            getUI().picList.setAdapter(mAdapter);
            refreshPicturesList();

            List<Baby> babies = BabyHelper.getInstance().getAllBabies();
            // With no babies, the list and its tip are hidden, but the adapter is still created
            // because clickPublish reads selections and custom values from it.
            if (babies == null || babies.size() < 1) {
                getUI().babyLV.setVisibility(View.GONE);
                getUI().babyTips.setVisibility(View.GONE);
            } else {
                getUI().babyLV.setVisibility(View.VISIBLE);
                getUI().babyTips.setVisibility(View.VISIBLE);
            }

            mBabyAdapter = new CirclePublishBabyAdapter(getUI(), babies);
            getUI().babyLV.setAdapter(mBabyAdapter);
            refreshBabySelect();
        }
    }

    @Override
    public void refreshPicturesList() {
        if(getUI() == null)
            return;

        // Every media area is hidden and the video tag is cleared first, and then one branch below
        // turns one area back on.
        getUI().uploadPhotoBtn.setVisibility(View.GONE);
        getUI().uploadVideoBtn.setVisibility(View.GONE);
        getUI().videoFL.setVisibility(View.GONE);
        getUI().picList.setVisibility(View.GONE);
        getUI().videoIV.setTag(R.id.imageTag, null);

        // Zero items gives "text" with both upload buttons; exactly one video item gives
        // "short_video"; anything else, such as three pictures, gives "picture".
        if( mBean == null || mBean.images == null ||
            mBean.images.size() < 1 ){
            getUI().uploadPhotoBtn.setVisibility(View.VISIBLE);
            getUI().uploadVideoBtn.setVisibility(View.VISIBLE);

            mBean.type = "text";
        }else if(mBean.images.size() == 1 && mBean.images.get(0).isVideo()){
            getUI().videoFL.setVisibility(View.VISIBLE);
            showVideo(mBean.images.get(0), getUI().videoIV);
            getUI().videoIV.setTag(R.id.imageTag, mBean.images.get(0));
            mBean.type = "short_video";
        }else{
            getUI().picList.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();

            mBean.type = "picture";
        }
    }

    @Override
    public void clickPublish() {
        // Empty text is rejected with a toast before any upload starts.
        if(getUI().postET.getText().length()<1){
            ViewHelper.showToast(R.string.prompt_comment_send_empty);
            return;
        }

        // The flag blocks a second tap from starting a parallel upload; this method resets it only
        // on upload failure.
        if (!isUploading){
            isUploading = true;
            setAllEnable(false);

            getUI().showDataLoadProgressDialog();

            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // Runs on the background executor, so uploadPictures may block until its
                    // uploads finish.
                    boolean uploadSuccess = uploadPictures();
                    if(!uploadSuccess){
                        if (getUI() != null)
                            getUI().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getUI() != null) {
                                        isUploading = false;

                                        getUI().hideProgressDialog();
                                        setAllEnable(true);

                                        ViewHelper.showToast(Global.getString(R.string.uploadFailTryAgain));
                                    }
                                }
                            });
                    }else if (getUI() != null) {
                        // Text, tagged babies and channel are copied into the bean only after the
                        // pictures uploaded successfully.
                        mBean.content = getUI().postET.getText().toString();
                        mBean.babies_in_photo = mBabyAdapter.getSelectedBabies();
                        mBean.channel = "circle";

                        // The feed date goes through integer division by 1000, so 2500 becomes 2;
                        // the month range and gender come from the baby adapter.
                        BigCircleMediaBean4UploadBean uploadBeanParent = new BigCircleMediaBean4UploadBean(
                                mBean,
                                getVideoLink(), mBabyAdapter.getFeedDate()/1000L, mBabyAdapter.getCustomMinMonth(), mBabyAdapter.getCustomMaxMonth(), mBabyAdapter.getCustomGender()
                        );

                        // The outcome is reported to the callback field above.
                        BigCircleServerFactory.createBigCircleMedia(uploadBeanParent, callback);
                    }
                }
            });
        }
    }

    @Override
    protected void setAllEnable(boolean isEnable) {
        // Does nothing once the activity is gone, so the async paths can call it safely.
        if (getUI() == null) return;
        getUI().postET.setEnabled(isEnable);
        getUI().postBtn.setEnabled(isEnable);
        getUI().picList.setEnabled(isEnable);
        getUI().babyLV.setEnabled(isEnable);
    }
}
