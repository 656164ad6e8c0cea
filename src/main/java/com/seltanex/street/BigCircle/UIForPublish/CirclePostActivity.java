/*
 * Screen for writing a circle post with text, pictures, an optional video and a second list with a
 * tips label, plus buttons to upload a photo or video and to publish. Each tap handler hands its
 * work to the CirclePostUIHelper, which is stored in the inherited mUIHelper so the base class can
 * route back presses and activity results to it. loadDataOnCreate calls initView on that helper,
 * so it depends on initActivityBaseView having run first. Camera permission results come back
 * through onRequestPermissionsResult, which asks the helper to open the camera.
 */
package com.seltanex.street.BigCircle.UIForPublish;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.linearlistview.LinearListView;
import com.seltanex.street.BigCircle.helper.BigCircleHelper;
import com.seltanex.street.BigCircle.helper.CirclePostUIHelper;
import com.seltanex.street.BigCircle.models.BigCircleImage;
import com.seltanex.street.R;

public class CirclePostActivity extends CirclePostBaseActivity {

    @Bind(R.id.circle_post_activity_postET)
    public EditText postET;
    @Bind(R.id.circle_post_activity_videoFL)
    public FrameLayout videoFL;
    @Bind(R.id.circle_post_activity_videoIV)
    public ImageView videoIV;
    @Bind(R.id.circle_post_activity_picList)
    public LinearListView picList;
    @Bind(R.id.circle_post_activity_babyLV)
    public ListView babyLV;
    @Bind(R.id.circle_post_activity_babyTips)
    public TextView babyTips;
    @Bind(R.id.circle_post_activity_postBtn)
    public TextView postBtn;
    @Bind(R.id.post_upload_guide_photoBtn)
    public LinearLayout uploadPhotoBtn;
    @Bind(R.id.post_upload_guide_videoBtn)
    public LinearLayout uploadVideoBtn;


    @Override
    public void overrideCustomTransitionAnim() {
        super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.circle_post_activity;
    }

    @Override
    protected void initActivityBaseView() {
        // The helper is created here with the activity itself, before loadDataOnCreate uses it.
        mUIHelper = new CirclePostUIHelper(this);
    }

    @Override
    protected void loadDataOnCreate() {
        setTitle(R.string.circle_post_title);

        mUIHelper.initView();
    }

    @OnClick(R.id.post_upload_guide_photoBtn)
    void uploadPhoto(){
        mUIHelper.toUploadPhoto();
    }

    @OnClick(R.id.post_upload_guide_videoBtn)
    void uploadVideo(){
        mUIHelper.toUploadVideo();
    }

    @OnClick(R.id.circle_post_activity_videoCorner)
    void deleteVideo(){
        mUIHelper.deleteVideo();
    }

    @OnClick(R.id.circle_post_activity_postBtn)
    void postBtn(){
        mUIHelper.clickPublish();
    }

    /**
     * A tap does nothing unless the view's R.id.imageTag tag holds a BigCircleImage, which is then
     * handed to BigCircleHelper.playVideo.
     */
    @OnClick(R.id.circle_post_activity_videoIV)
    void playVideo(View iv){
        if(iv != null && iv.getTag(R.id.imageTag)!= null && iv.getTag(R.id.imageTag) instanceof BigCircleImage){
            BigCircleHelper.playVideo(this, (BigCircleImage)iv.getTag(R.id.imageTag));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 4: camera permission request
        if(requestCode == 4 && grantResults != null && grantResults.length > 0){
            // The camera opens only if every entry was granted. For example, {GRANTED, DENIED}
            // returns at the second entry without calling the helper.
            for(int g:grantResults){
                if(g != PackageManager.PERMISSION_GRANTED){
                    return;
                }
            }
            // onOpenCamera is called only when the UI helper has already been created.
            if(mUIHelper != null){
                mUIHelper.onOpenCamera();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUIHelper.destroy();
    }
}
