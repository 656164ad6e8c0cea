/*
 * Lets the user pin goods tags onto a photo before publishing it, then passes the tagged, filtered
 * picture on to the publish screen. The launching intent supplies the photo path, caption and
 * subject. A tap on the photo places a marker and opens GoodsInfoInputActivity (request 313). Its
 * result becomes a tag group view over the photo, positioned from the pointX/pointY saved at the
 * tap. Tapping a tag opens a JumpDialog to flip or delete it. "Next" saves the filtered picture on
 * a worker thread, builds a BigCircleMediaBean from every tag group and opens
 * CirclePublishFeedActivity (request 314), whose OK result closes this screen with OK too.
 */
package com.seltanex.street.BigCircle.UIForPublish;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.linearlistview.LinearListView;
import com.seltanex.street.BigCircle.helper.CircleFilterHelper;
import com.seltanex.street.BigCircle.helper.DistanceUtil;
import com.seltanex.street.BigCircle.models.BigCircleImage;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.BigCircle.models.BigCircleTagInfoBean;
import com.seltanex.street.BigCircle.models.CircleSubject;
import com.seltanex.street.BigCircle.widget.BigCircleTagGroupView;
import com.seltanex.street.BigCircle.widget.TagGroupPointView;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.controls.JumpDialog;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.models.GoodsTagModel;
import com.seltanex.street.views.home.TSActionBar;
import com.seltanex.street.views.impl.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import me.garvanor.foundation.helper.LogHelper;

import velvenor.freedom.os.executor.NormalEngine;

@Deprecated
public class CircleProcessBeforePublishActivity extends BaseActivity implements  View.OnClickListener,View.OnTouchListener,JumpDialog.JumpDialogItemClickListener{

    @Override
    public void overrideCustomTransitionAnim(){
        super.overrideCustomTransitionAnim(R.anim.slide_in_from_right,R.anim.slide_out_to_right);
    }

    private final String DCIM_PATH = Environment.getExternalStorageDirectory()+"/DCIM/Timehut/";
    private BigCircleMediaBean mediaBean;
    public String photoPath;
    private String photoContent;
    public CircleSubject subject;

    /**
     * The three extra keys here are the same ones written by onSaveInstanceState and read again by
     * onRestoreInstanceState.
     */
    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        photoPath = getIntent().getStringExtra("extra");
        photoContent = getIntent().getStringExtra("caption");
        subject = (CircleSubject) getIntent().getSerializableExtra("subject");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("extra",photoPath);
        outState.putString("caption", photoContent);
        outState.putSerializable("subject", subject);
    }

    /**
     * After recreation, only fields that are still empty or null are refilled, and they are
     * refilled from the launching intent rather than from savedInstanceState; fields that already
     * hold a value are kept.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            if (TextUtils.isEmpty(photoPath)) {
                photoPath = getIntent().getStringExtra("extra");
            }
            if (TextUtils.isEmpty(photoContent)) {
                photoContent = getIntent().getStringExtra("caption");
            }
            if (subject == null) {
                subject = (CircleSubject) getIntent().getSerializableExtra("subject");
            }
        }
    }

    public ImageView photoIV;
    public TextView bigcircle_uploadTopTV;
    public ProgressBar filterPgb;
    public HorizontalScrollView thumbs_block;    // 最外面这个层是水平滑动的
    public LinearListView thumb_list;

    public TextView tvTabTag;
    public TextView tvTabFilter;
    private RelativeLayout rootRL;

    private TagGroupPointView pointView;
    private JumpDialog mJumpDialog;

    /**
     * Built in onCreateBase and set up in initActivityBaseView through initFilter. clickDone calls
     * it to write the filtered picture, and onDestroy releases it.
     */
    private CircleFilterHelper uiHelper;

    /**
     * Fallback width for normalising tap coordinates while photoIV has not been laid out yet: the
     * screen width minus 20dp.
     */
    int defaultViewWidth;

    /**
     * Returns the layout resource. It also prepares defaultViewWidth and uiHelper, which
     * initActivityBaseView and getViewWidth rely on.
     */
    @Override
    public int onCreateBase() {
        defaultViewWidth = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(20.0);

        uiHelper = new CircleFilterHelper(this);
        return R.layout.bigcircle_process_before_publish_activity;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
    }

    /**
     * Action bar index 1 ("next") starts clickDone and index 0 acts as back. The tag tab starts
     * selected, and photo touches feed onTouch.
     */
    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.tag4Photo);
        getTSActionBar().setRightMenuText(R.string.next);

        getTSActionBar().setListener(new TSActionBar.TSActionBarListener() {
            @Override
            public void onActionBarClickListener(int menuIndex) {
                if(menuIndex == 1){
                    clickDone();
                }else if(menuIndex == 0){
                    onBackPressed();
                }
            }
        });

        filterPgb = (ProgressBar)findViewById(R.id.filterPgb);
        pointView = (TagGroupPointView)findViewById(R.id.tagPoint);
        bigcircle_uploadTopTV = (TextView)findViewById(R.id.bigcircle_uploadTopTV);
        thumbs_block = (HorizontalScrollView)findViewById(R.id.thumbs_block);
        thumb_list = (LinearListView)findViewById(R.id.thumb_list);
        tvTabTag  = (TextView)findViewById(R.id.tab_1);
        tvTabFilter  = (TextView)findViewById(R.id.tab_2);
        tvTabTag.setSelected(true);

        rootRL = (RelativeLayout) findViewById(R.id.bigcircle_uploadRootRL);
        photoIV = (ImageView) findViewById(R.id.bigcircle_uploadIV);
        // The photo container is made a square of screen width. This is why getCurrentPointY can
        // divide by the width as well.
        ViewGroup.LayoutParams rootRLParam = rootRL.getLayoutParams();
        rootRLParam.width = DeviceUtils.screenWPixels;
        rootRLParam.height = DeviceUtils.screenWPixels;
        rootRL.setLayoutParams(rootRLParam);

        // The dialog items are identified by these string resource ids, and clickJumpDialogItem
        // switches on the same ids.
        mJumpDialog = new JumpDialog(this, 
                new int[]{R.string.overturnTag,R.string.deleteTag},
                this);

        tvTabFilter.setOnClickListener(this);
        tvTabTag.setOnClickListener(this);
        photoIV.setOnTouchListener(this);

        uiHelper.initFilter();
    }

    /**
     * 控制Progressbar
     * @param pgbState
     */
    public void showFilterProgress(int pgbState) {
        if (filterPgb != null)
            filterPgb.setVisibility(pgbState);
    }

    @Override
    protected void loadDataOnCreate() {
        ImageLoaderHelper.getInstance().show(ImageLoaderHelper.getFullFileUri(photoPath), photoIV);
    }

    /**
     * For 313, an OK result with data adds a tag group at the last tapped point, and the marker is
     * hidden whatever the result. For 314, only OK closes this screen and passes OK back. Any
     * other request code finishes the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VALUE_REQUEST_CODE_FOR_GOODS_TAGGING) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    GoodsTagModel goodsTagModel = (GoodsTagModel) data.getSerializableExtra("model");
                    addTag(goodsTagModel);
                    refreshTipsTv();
                }
            }
            pointView.setVisibility(View.GONE);
        } else if (requestCode == 314) {
            if(resultCode == RESULT_OK){
                setResult(RESULT_OK);
                finish();
            }
        } else {
            finish();
        }
    }
    
    /**
     * Chooses the edit tip when at least one tag group exists, otherwise the initial tip; called
     * after each add and delete.
     */
    private void refreshTipsTv() {
        if (tagViews != null && tagViews.size() > 0) {
            bigcircle_uploadTopTV.setText(R.string.bigcircle_upload_edit_tips);
        } else {
            bigcircle_uploadTopTV.setText(R.string.bigcircle_upload_tips);
        }
    }
    
    

    /**
     * The tag tab shows the tip text and hides the filter thumbnails; the filter tab does the
     * reverse.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tab_1:
                tvTabTag.setSelected(true);
                tvTabFilter.setSelected(false);
                thumbs_block.setVisibility(View.GONE);
                bigcircle_uploadTopTV.setVisibility(View.VISIBLE);
                break;
            case R.id.tab_2:
                tvTabTag.setSelected(false);
                tvTabFilter.setSelected(true);
                thumbs_block.setVisibility(View.VISIBLE);
                bigcircle_uploadTopTV.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    
    /**
     * Request code for GoodsInfoInputActivity; MAX_TAGS_SIZE caps the number of tag groups,
     * checked in addTagByBigCircleTagInfoBean.
     */
    protected  static final int VALUE_REQUEST_CODE_FOR_GOODS_TAGGING = 313;
    private final int MAX_TAGS_SIZE = 25;
    private boolean isUploading = false;

    /**
     * Needs at least one tag group. isUploading blocks repeated taps while the filtered picture is
     * saved off the main thread; it is cleared after the publish screen has been started or the
     * save has failed.
     */
    public void clickDone(){
         if(tagViews.size() < 1){
            ViewHelper.showToast(Global.getString(R.string.mustNeedATag));
        }else{
            if(!isUploading){
                isUploading = true;

                showDataLoadProgressDialog();
                NormalEngine.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {

                        // Success needs both a filter helper and a non-empty path back from
                        // saveFilterPic; otherwise the UI thread shows a toast and resets the
                        // flags.
                        boolean isSuccess = true;

                        String filterPath = null;
                        if (CircleProcessBeforePublishActivity.this.uiHelper == null) {
                            isSuccess = false;
                        } else {
                            // 保存滤镜生成的新图片
                            filterPath = CircleProcessBeforePublishActivity.this.uiHelper.saveFilterPic();
                            if(TextUtils.isEmpty(filterPath)){
                                isSuccess = false;
                            }
                        }

                        if (!isSuccess) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ViewHelper.showToast(R.string.photo_album_filter_save_failed);
                                    hideProgressDialog();
                                    isUploading = false;
                                }
                            });
                        } else {
                            BigCircleImage bigCircleImage = new BigCircleImage(filterPath);

                            // inJustDecodeBounds makes decodeFile read only the image size into
                            // outWidth/outHeight without allocating pixels. If an exception is
                            // thrown, a square of screen width is assumed instead.
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(photoPath, options);
                                bigCircleImage.picture_width = options.outWidth;
                                bigCircleImage.picture_height = options.outHeight;
                            } catch (Exception ex) {
                                bigCircleImage.picture_height = DeviceUtils.screenWPixels;
                                bigCircleImage.picture_width = DeviceUtils.screenWPixels;
                            }

                            mediaBean = new BigCircleMediaBean(bigCircleImage);
                            mediaBean.user_id = Global.getUser().id;
                            mediaBean.content = photoContent;
                            // The media bean's tags are the beans of every group, flattened in the
                            // order the groups were added.
                            if (mediaBean.tags == null) {
                                mediaBean.tags = new ArrayList<>();
                            } else {
                                mediaBean.tags.clear();
                            }
                            for (BigCircleTagGroupView view : tagViews) {
                                if (view.getData() != null) {
                                    mediaBean.tags.addAll(view.getData());
                                }
                            }

                            // The publish screen is started with request 314, so onActivityResult
                            // can close this screen once publishing succeeds.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();

                                    Intent intent1 = new Intent(CircleProcessBeforePublishActivity.this, CirclePublishFeedActivity.class);
                                    intent1.putExtra("BigCircleMediaBean", mediaBean);
                                    startActivityForResult(intent1, 314);

                                    isUploading = false;
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Handles only ACTION_DOWN. A touch inside an existing tag group returns false and adds
     * nothing, so the tag view can handle it. Any other down stores the pixel point relative to
     * photoIV and starts tagging.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {

            if(tagViews != null && tagViews.size() > 0){
                for(BigCircleTagGroupView view : tagViews){
                    if(view.isInThisTagView(event) != null){
                        return false;
                    }
                }
            }
            pointX = (int) event.getX();
            pointY = (int) event.getY();
            startToAddTag(pointX,pointY);
            return true;
        }
        return false;
    }

	/**
	 * The marker is shifted up and left by 8dp. For example, at 3x density (24px), a tap at
	 * (300,200) gives margins of 276 and 176.
	 */
	private void startToAddTag(int pointX, int pointY) {
        
        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) pointView.getLayoutParams();
        lp3.leftMargin = pointX - DeviceUtils.dpToPx(8.0);
        lp3.topMargin = pointY - DeviceUtils.dpToPx(8.0);
        pointView.setLayoutParams(lp3);
        pointView.setVisibility(View.VISIBLE);
        
        Intent intent = new Intent(this, GoodsInfoInputActivity.class);
        intent.putExtra("subject", subject);
        startActivityForResult(intent, VALUE_REQUEST_CODE_FOR_GOODS_TAGGING);
    }

    /**
     * The helper is released before super.onDestroy, and the dialog is dismissed afterwards if it
     * is still showing.
     */
    @Override
    protected void onDestroy() {
        if (uiHelper != null)
            uiHelper.onDestroy();
        super.onDestroy();
        if(mJumpDialog != null && mJumpDialog.isShowing()){
            mJumpDialog.dismiss();
        }
    }
    
    /**
     * Pixel position of the last tap on the photo. addTag reads it only when the tagging screen
     * returns, so the new tag lands where the user tapped.
     */
    private int pointX;
    private int pointY;
    /**
     * Tag groups in the order they were added. The capacity of 5 is not a limit; MAX_TAGS_SIZE is.
     */
    private ArrayList<BigCircleTagGroupView> tagViews = new ArrayList<BigCircleTagGroupView>(5);
    /**
     * Hands the object stored under imageTag_Point to the dialog. clickJumpDialogItem expects a
     * PointF as its first argument.
     */
    View.OnClickListener onTagClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag(R.id.imageTag_Point) != null) {
                mJumpDialog.setTagObject(v.getTag(R.id.imageTag_Point));
                mJumpDialog.show();
                LogHelper.e("velvenor", v + "click tag = " + new Gson().toJson(v.getTag(R.id.imageTag_Point)));
            }
        }
    };

    /**
     * Finds the first group whose point DistanceUtil treats as the same as the given PointF. Flip
     * flips that group's tags; delete removes it from tagViews and rootRL and refreshes the tip.
     * When no group matches, the method returns before the dismiss at its end.
     */
    @Override
    public void clickJumpDialogItem(int viewId, Object... obj) {
        if(obj != null 
                && obj.length > 0 
                && (obj[0] instanceof PointF) 
                && tagViews != null){
            List<BigCircleTagGroupView> tmp = null;
            for(BigCircleTagGroupView view : tagViews){
                if(DistanceUtil.isSamePoint((PointF) obj[0], view.getPointf())){
                    tmp = new ArrayList<>();
                    tmp.add(view);
                    break;
                }
            }
            if(tmp == null){
                return;
            }
            switch (viewId){
                case R.string.overturnTag:
                    tmp.get(0).flipAllTag();
                    break;
                case R.string.deleteTag:
                    tagViews.removeAll(tmp);
                    for(BigCircleTagGroupView view : tmp){
                        rootRL.removeView(view);
                    }
                    tmp.clear();
                    tmp = null;
                    
                    refreshTipsTv();
                    
                    break;  
            }   
        }
       mJumpDialog.dismiss();
    }

    /**
     * The tap is normalised to fractions of the view width. With a price, a tap at x=0.6 (right
     * half) gives angle -45 for brand and name and 45 for price; a left-half tap gives -135 and
     * 135. Without a price, the angles are 0 on the right and 180 on the left. All beans share one
     * position and form one group.
     */
    private void addTag(GoodsTagModel model) {
        List<BigCircleTagInfoBean> newTagBeans = new ArrayList<>();
        float retPercentX = getCurrentPointX();
        float retPercentY = getCurrentPointY();
        boolean isRightSide = retPercentX > 0.5f ? true : false;
        boolean needPrice = !TextUtils.isEmpty(model.getPrice()) && !TextUtils.isEmpty(model.getCurrency());
        int angle = 0;

        if (needPrice) {
            int priceAgnle;
            if (isRightSide) {
                angle = -45;
                priceAgnle = 45;
            } else {
                angle = -135;
                priceAgnle = 135;
            }
            createAndAddCurrentPriceTagBean(model.getPrice(), model.getCurrency(), priceAgnle, retPercentX, retPercentY, newTagBeans);
        } else {
            angle = isRightSide ? 0 : 180;
        }

        createAndAddCurrentTagBean("brand", model.getBrand(), angle, retPercentX, retPercentY, newTagBeans);
        createAndAddCurrentTagBean("thing", model.getName(), angle, retPercentX, retPercentY, newTagBeans);

        addTagByBigCircleTagInfoBean(newTagBeans, retPercentX, retPercentY);
    }

    /**
     * Adds nothing unless both price and currency are non-empty. The id is "tmp" plus the current
     * millisecond, so beans made in the same millisecond share an id.
     */
    private void createAndAddCurrentPriceTagBean(String price, String currency, int angle, float retPercentX, float retPercentY, List<BigCircleTagInfoBean> newTagBeans) {
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(currency)) return;
        BigCircleTagInfoBean childTagBean = new BigCircleTagInfoBean();
        childTagBean.pos_x = retPercentX;
        childTagBean.pos_y = retPercentY;
        childTagBean.type = "price";
        childTagBean.angle = angle;
        childTagBean.id = "tmp" + System.currentTimeMillis();
        childTagBean.setPrice(price);
        childTagBean.setCurrency(currency);
        newTagBeans.add(childTagBean);
    }

    /**
     * Skips an empty title, so a model with no brand yields no brand bean. The id uses the same
     * millisecond scheme as the price bean.
     */
    private void createAndAddCurrentTagBean(String type, String title, int angle, float retPercentX, float retPercentY, List<BigCircleTagInfoBean> newTagBeans) {
        if (TextUtils.isEmpty(title)) return;
        BigCircleTagInfoBean childTagBean = new BigCircleTagInfoBean();
        childTagBean.pos_x = retPercentX;
        childTagBean.pos_y = retPercentY;
        childTagBean.type = type;
        childTagBean.angle = angle;
        childTagBean.id = "tmp" + System.currentTimeMillis();
        childTagBean.setName(title);
        newTagBeans.add(childTagBean);
    }

    /**
     * Does nothing when no bean was built, for example with no brand, name or price. At 25 groups
     * it only shows a toast. Otherwise a draggable group view filling rootRL is added over the
     * photo.
     */
    private void addTagByBigCircleTagInfoBean(List<BigCircleTagInfoBean> tagInfoBeans, float x, float y) {
        if (tagInfoBeans == null || tagInfoBeans.size() == 0) return;
        if (tagViews.size() == MAX_TAGS_SIZE) {
            ViewHelper.showToast(Global.getString(R.string.noMoreTags));
            return;
        }
        BigCircleTagGroupView tagView = new BigCircleTagGroupView(this, null);
        tagView.setDragable(true);
        tagView.setDataToView(tagInfoBeans);
        tagView.setOnTagClickListener(onTagClickListener);
        rootRL.addView(tagView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        tagViews.add(tagView);
    }

    /**
     * Returns photoIV's measured width, or defaultViewWidth while that width is still 0.
     */
    public int getViewWidth() {
        if (photoIV.getWidth() <= 0) {
            return defaultViewWidth;
        } else {
            return photoIV.getWidth();
        }
    }

    /**
     * Example: pointX 540 on a 1080-pixel view gives 0.5, which addTag counts as the left side,
     * since only values above 0.5 count as the right.
     */
    public float getCurrentPointX() {
        return (pointX * 1.0f / getViewWidth());
    }

    /**
     * Y is divided by the width too; with the square container, pointY 540 on 1080 also gives 0.5.
     */
    public float getCurrentPointY() {
        return (pointY * 1.0f / getViewWidth());
    }
}
