/*
 * Drives the header of the screen used to publish or edit a circle post, with a caption, product
 * details, a currency, and photos or a video. The view setup inflates the header into the
 * activity's baby list, binds its views, then calls showContent. That picks one of three modes
 * (product, shared experience or complaint) and loads the picture and baby adapters. In edit mode,
 * a server fetch later replaces the post bean from the intent and calls showContent again. Clicks,
 * the currency picker result and the publish button all read and change the shared mBean, which
 * publishing copies the form into before it creates or edits the post on the server.
 */
package com.seltanex.street.BigCircle.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.linearlistview.LinearListView;
import com.seltanex.street.BigCircle.UIForPublish.BigCircleSearchTagActivity;
import com.seltanex.street.BigCircle.UIForPublish.CirclePublishFeedActivity;
import com.seltanex.street.BigCircle.adapter.CirclePublishBabyAdapter;
import com.seltanex.street.BigCircle.adapter.PublishFeedPicAdapter;
import com.seltanex.street.BigCircle.models.BigCircleImage;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.helper.ResourceUtils;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.models.Baby;
import com.seltanex.street.models.GoodsTagModel;
import com.seltanex.street.models.eventbus.BigCircleMediaBeanEvent;
import com.seltanex.street.server.factory.BigCircleServerFactory;
import com.seltanex.street.server.model.BigCircleMediaBean4EditBean;
import com.seltanex.street.server.model.BigCircleMediaBean4UploadBean;

import java.util.ArrayList;
import java.util.List;

import velvenor.freedom.os.executor.NormalEngine;

import org.greenrobot.eventbus.EventBus;

public class CirclePublishFeedHelper extends CirclePostBaseUIHelper<CirclePublishFeedActivity>{

    @Bind(R.id.txtContent)
    EditText txtContent;
    @Bind(R.id.txtBuyContent)
    EditText txtBuyContent;
    @Bind(R.id.txtLink)
    EditText txtLink;
    @Bind(R.id.txtPrice)
    EditText txtPrice;
    @Bind(R.id.post_upload_guide_photoBtn)
    public LinearLayout uploadPhotoBtn;
    @Bind(R.id.post_upload_guide_videoBtn)
    public LinearLayout uploadVideoBtn;
    @Bind(R.id.layoutVideo)
    FrameLayout layoutVideo;
    @Bind(R.id.picListView)
    LinearListView picListView;
    @Bind(R.id.layoutAddProduct)
    RelativeLayout layoutAddProduct;
    @Bind(R.id.layoutProductInput)
    LinearLayout layoutProductInput;
    @Bind(R.id.tvCurrency)
    TextView tvCurrency;
    @Bind(R.id.imgVideo)
    ImageView imgVideo;
    @Bind(R.id.imgCornerForCurrency)
    ImageView imgCorner;
    @Bind(R.id.txtBuyTip)
    View txtBuyTip;
    @Bind(R.id.layoutPrice)
    View layoutPrice;
    @Bind(R.id.textViewTip)
    TextView textViewTip;
    @Bind(R.id.publish_header_descTitle)
    TextView descTitleTV;
    @Bind(R.id.publish_header_addProductIV)
    ImageView addProductIV;
    @Bind(R.id.publish_header_addProductTV)
    TextView addProductTV;

    public View headerView;
    ListView babyListView;
    /**
     * These are the babies shown in the list below the header. They are loaded in loadDataOnCreate
     * and passed to the baby adapter.
     */
    private List<Baby> myBabys;
    /**
     * This holds the currency the user picked. Each showContent call builds it anew, and a
     * successful picker result in onActivityResult replaces it. Publishing copies its currency
     * code into mBean.
     */
    public  GoodsTagModel mCurrencyModel;
    /**
     * This is read from the EDIT_MEDIA intent extra. It decides whether the form is filled from an
     * existing post and whether publishing edits that post or creates a new one.
     */
    public boolean isEdit;

    public CirclePublishFeedHelper(CirclePublishFeedActivity mActivity) {
        super(mActivity);
        // The list is taken from the activity at construction time, so the activity must set up
        // babyListView before it creates this helper. Otherwise the later addHeaderView and
        // setAdapter calls act on null.
        babyListView = mActivity.babyListView;
    }

    @Override
    public void destroy() {
    }

    /**
     * Returns true for the product mode: when there is no bean, when there is no subject, or when
     * the subject is neither a shared experience nor a complaint. Only in this mode are the price
     * and buy fields shown, and the shorter caption limit applies when publishing.
     */
    public boolean isShowPriceAndWay(){
        return mBean == null || mBean.subject == null || (!mBean.subject.isShareExperience() && !mBean.subject.isComplain());
    }

    @Override
    public void initView() {
        mBean = (BigCircleMediaBean) getUI().getIntent().getSerializableExtra("BigCircleMediaBean");
        isEdit = getUI().getIntent().getBooleanExtra("EDIT_MEDIA", false);
        if(mBean == null) {
            // Without a post bean there is nothing to show, so the screen is closed and no header
            // or binding is set up.
            getUI().finish();
        }else {
            headerView = LayoutInflater.from(getUI()).inflate(R.layout.circle_publish_header, null);
            // The header is added before setAdapter is called in loadDataOnCreate. Older ListView
            // versions reject addHeaderView once an adapter is set.
            babyListView.addHeaderView(headerView);

            // Binding has to follow inflation because every bound id lives in the header layout,
            // not in the activity's own content.
            ButterKnife.bind(this, headerView);

            if(isEdit){
                mBean.initSubject();
                // The detail request runs alongside the form, which is first filled from the
                // intent's bean. When it succeeds, mediaCallback swaps in the server copy and
                // calls showContent again.
                BigCircleServerFactory.getBigCircleDetailById(mBean.id, mediaCallback);
            }

            String hint1 = Global.getString(R.string.circle_feed_product_link_hint);
            String hint2 = "("+Global.getString(R.string.postReviewTips)+")";
            String hint = hint1+hint2;
            Spannable WordtoSpan = new SpannableString(hint);
            // The hint gets two text sizes: the link prompt at 16 dp and the bracketed review tip
            // at 12 dp, both converted to pixels. For example, at density 2 the two spans are 32
            // px and 24 px.
            WordtoSpan.setSpan(new AbsoluteSizeSpan((int) (16*DeviceUtils.density)), 0, hint1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            WordtoSpan.setSpan(new AbsoluteSizeSpan((int) (12*DeviceUtils.density)), hint1.length(), hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtLink.setHint(WordtoSpan);

            if(mBean.subject!=null && mBean.subject.isComplain()) {
                addProductTV.setTextColor(ResourceUtils.getColorResource(R.color.app_main_color));
                addProductIV.setImageBitmap(ViewHelper.changeBitmapColor(R.drawable.icon_add_blue, R.color.app_main_color));
            }

            showContent();
        }
    }

    public void showContent(){
        // A fresh model is made on every call, so a currency picked before the edit-mode reload is
        // replaced by the server's value or the default.
        mCurrencyModel = new GoodsTagModel();
        if(isEdit) {
            // An edited post with a stored currency code gets the matching entry from
            // CircleDataConfigHelper; otherwise the model falls back to its default currency.
            if(!TextUtils.isEmpty(mBean.currency))
                mCurrencyModel.currencyModel = CircleDataConfigHelper.getCurrency(mBean.currency);
            else
                mCurrencyModel.initCurrency();

            txtPrice.setText(mBean.price);
            txtContent.setText(mBean.content);
            txtBuyContent.setText(mBean.notes_for_editor);
            txtLink.setText(mBean.additional_links);
        }else{
            mCurrencyModel.initCurrency();
        }

        // In product mode the price inputs are shown at once. The experience and complaint modes
        // hide them behind the add-product row, which reveals them when tapped.
        if(isShowPriceAndWay()){
            getUI().setTitle(R.string.circle_feed_product);
            txtContent.setHint(R.string.label_add_feed_caption);
            textViewTip.setText(R.string.circle_publish_baby_select_tip_2);
            layoutAddProduct.setVisibility(View.GONE);
            layoutProductInput.setVisibility(View.VISIBLE);
        }else{
            if(mBean.subject!=null && mBean.subject.isShareExperience()){
                getUI().setTitle(R.string.circle_feed_experience);
                descTitleTV.setText(R.string.inputBabyTips);
                txtContent.setHint(R.string.inputBabyTips2);
                ViewHelper.setTextViewDrawable(textViewTip, R.drawable.image_street_step2, 0, 0, 0);
            }else{
                getUI().setTitle(R.string.disappointment);
                descTitleTV.setText(R.string.inputDisappointment);
                txtContent.setHint(R.string.shareDisappointment);
            }
            textViewTip.setText(R.string.circle_publish_baby_select_tip);
            layoutAddProduct.setVisibility(View.VISIBLE);
            layoutProductInput.setVisibility(View.GONE);
        }

        imgCorner.setImageBitmap(ViewHelper.changeBitmapColor(R.drawable.image_btn_arrow, R.color.timehut_blue_press));

        refreshCurrencyModel();

        // This runs on every showContent call, so the picture and baby adapters are rebuilt from
        // whichever bean is current.
        loadDataOnCreate();
    }

    @OnClick({R.id.imgVideo, R.id.imgVideoCorner, R.id.layoutAddProduct, R.id.tvCurrency, R.id.post_upload_guide_photoBtn, R.id.post_upload_guide_videoBtn})
    public void onClickCurrency(View view){
        // Clicks can still arrive after the binder's unbind, because the listeners stay attached.
        // This guard ignores them once the screen is gone.
        if(getUI()==null)
            return;
        switch (view.getId()){
            case R.id.imgVideo:
                // refreshPicturesList sets this tag only when the post holds exactly one video, so
                // otherwise a tap on the preview does nothing.
                if(imgVideo!=null && imgVideo.getTag(R.id.imageTag)!=null && imgVideo.getTag(R.id.imageTag) instanceof BigCircleImage) {
                    BigCircleHelper.playVideo(getUI(), (BigCircleImage) imgVideo.getTag(R.id.imageTag));
                }
                break;
            case R.id.imgVideoCorner:
                if(mBean!=null && mBean.images!=null){
                    // Clearing the list the picture adapter was built on removes the video.
                    // refreshPicturesList then shows the upload buttons again and sets the type
                    // back to "text".
                    mBean.images.clear();
                    refreshPicturesList();
                }
                break;
            case R.id.post_upload_guide_photoBtn:
                toUploadPhoto();
                break;
            case R.id.post_upload_guide_videoBtn:
                toUploadVideo();
                break;
            case R.id.layoutAddProduct:
                // This swaps the step icons, with the buy tip as step 2 and the baby tip as step
                // 3, to show that the product step is now open. The cast needs txtBuyTip to be a
                // TextView in the layout.
                ViewHelper.setTextViewDrawable((TextView)txtBuyTip, R.drawable.image_street_step2, 0, 0, 0);
                ViewHelper.setTextViewDrawable(textViewTip, R.drawable.image_street_step3, 0, 0, 0);
                layoutAddProduct.setVisibility(View.GONE);
                layoutProductInput.setVisibility(View.VISIBLE);
                break;
            case R.id.tvCurrency:
                Intent intent = new Intent(getUI(), BigCircleSearchTagActivity.class);
                intent.putExtra("tag", mCurrencyModel);
                intent.putExtra("id", 2);
                // Request code 2 must match the case in onActivityResult, which reads the chosen
                // model back from the "tag" extra.
                getUI().startActivityForResult(intent, 2);
                break;
        }
    }

    protected void loadDataOnCreate() {
        if(getUI()==null)
            return;
        if(mBean==null){
            getUI().finish();
        }

        // A null txtContent means the header was never bound, and then none of the adapter setup
        // is done.
        if(txtContent!=null) {
            txtContent.setText(mBean.content);

            if(mBean.images==null)
                mBean.images = new ArrayList<>();
            // The adapter is given the same list object as mBean.images, so clearing or adding to
            // that list changes what it shows after notifyDataSetChanged.
            mAdapter = new PublishFeedPicAdapter(getUI(), mBean.images);
            picListView.setAdapter(mAdapter);
            refreshPicturesList();

            myBabys = BabyHelper.getInstance().getAllBabies();
            mBabyAdapter = new CirclePublishBabyAdapter(getUI(), myBabys);
            if(isEdit)
                mBabyAdapter.setFeedDate(mBean.taken_at_gmt * 1000L);
            else if(mBean.images.size()>0){
                // A new post takes its date from the first image's file. A result of zero or less
                // means no date was found, and the adapter keeps its own default.
                long taken = ViewHelper.getDateTakenFromPath(mBean.images.get(0).originPath);
                if(taken>0)
                    mBabyAdapter.setFeedDate(taken);
            }
            refreshBabySelect();
            babyListView.setAdapter(mBabyAdapter);

            // Posts whose subject is for mums hide the custom baby entry and the baby selection
            // tip.
            if(mBean!=null && mBean.subject!=null && mBean.subject.isForMum()) {
                mBabyAdapter.hideCustomBaby();
                mBabyAdapter.notifyDataSetChanged();
                textViewTip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refreshPicturesList() {
        if(getUI()==null)
            return;

        // Every media area is hidden first and the video tag cleared, so exactly one layout is
        // shown afterwards. For example, no images show the upload buttons (type "text"), one
        // video shows the video frame ("short_video"), and three photos, or one video plus one
        // photo, show the picture list ("picture").
        uploadPhotoBtn.setVisibility(View.GONE);
        uploadVideoBtn.setVisibility(View.GONE);
        layoutVideo.setVisibility(View.GONE);
        picListView.setVisibility(View.GONE);
        imgVideo.setTag(R.id.imageTag, null);
        if(mBean==null || mBean.images==null || mBean.images.size()<1){
            uploadPhotoBtn.setVisibility(View.VISIBLE);
            uploadVideoBtn.setVisibility(View.VISIBLE);
            mBean.type = "text";
        }else{
            if(mBean.images.size()==1 && mBean.images.get(0).isVideo()){
                layoutVideo.setVisibility(View.VISIBLE);
                showVideo(mBean.images.get(0), imgVideo);
                imgVideo.setTag(R.id.imageTag, mBean.images.get(0));
                mBean.type = "short_video";
            }else {
                picListView.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                mBean.type = "picture";
            }
        }
    }

    /**
     * The null checks allow calls before binding or after the bean was missing, when tvCurrency
     * was never set.
     */
    public void refreshCurrencyModel(){
        if(mCurrencyModel!=null && tvCurrency!=null)
            tvCurrency.setText(mCurrencyModel.getCurrencyDisplay());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){

            case 2:
                //添加货币
                if(resultCode==Activity.RESULT_OK && data.hasExtra("tag") && data.getSerializableExtra("tag") instanceof GoodsTagModel) {
                    mCurrencyModel = (GoodsTagModel) data.getSerializableExtra("tag");

                    refreshCurrencyModel();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void clickPublish() {
        int limit;
        // Product posts need at least 10 caption characters and the other modes need 30. For
        // example, a 12-character experience caption is refused with the experience tip.
        if(isShowPriceAndWay()){
            limit = 10;
        }else{
            limit = 30;
        }
        if(txtContent==null || txtContent.getText().length()<limit){
            if(isShowPriceAndWay()){
                ViewHelper.showToast(R.string.circle_feed_product_empty_tip);
            }else{
                ViewHelper.showToast(R.string.circle_feed_experience_empty_tip);
            }
        }else if(isShowPriceAndWay() && txtBuyContent!=null && txtBuyContent.getText().length()==0){
            ViewHelper.showToast(R.string.circle_feed_buy_content_empty);
        }else if(!isUploading){
            isUploading = true;
            setAllEnable(false);
            getUI().showDataLoadProgressDialog();
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // Picture upload runs on a background thread, so the failure branch has to go
                    // back to the UI thread before it touches dialogs or views.
                    boolean uploadSuccess = uploadPictures();
                    if(!uploadSuccess){
                        TimeHutApplication.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if(getUI()==null)
                                    return;
                                isUploading = false;
                                getUI().hideProgressDialog();
                                setAllEnable(true);
                                ViewHelper.showToast(Global.getString(R.string.uploadFailTryAgain));
                            }
                        });
                    }else{
                        mBean.content = txtContent.getText().toString();
                        mBean.notes_for_editor = txtBuyContent.getText().toString();
                        if(!TextUtils.isEmpty(txtLink.getText().toString()))
                            mBean.notes_for_editor = mBean.notes_for_editor+"\n"+txtLink.getText().toString();
                        mBean.currency = mCurrencyModel==null?null:mCurrencyModel.getCurrency();
                        mBean.price = txtPrice.getText().toString();
                        mBean.babies_in_photo = mBabyAdapter.getSelectedBabies();

                        // Edits go to the existing post id with an edit body, and new posts get
                        // the "street" channel and a create body. Both send the feed date
                        // converted back from milliseconds to seconds.
                        if(isEdit){
                            BigCircleMediaBean4EditBean beanParent = new BigCircleMediaBean4EditBean(mBean, getVideoLink(),
                                    mBabyAdapter.getFeedDate()/1000,
                                    mBabyAdapter.getCustomMinMonth(),
                                    mBabyAdapter.getCustomMaxMonth(),
                                    mBabyAdapter.getCustomGender());
                            BigCircleServerFactory.editBigCircleMedia(mBean.id, beanParent, callback);
                        }else{
                            mBean.channel = "street";
                            BigCircleMediaBean4UploadBean uploadBeanParent = new BigCircleMediaBean4UploadBean(mBean, getVideoLink(),
                                    mBabyAdapter.getFeedDate()/1000,
                                    mBabyAdapter.getCustomMinMonth(),
                                    mBabyAdapter.getCustomMaxMonth(),
                                    mBabyAdapter.getCustomGender());
                            BigCircleServerFactory.createBigCircleMedia(uploadBeanParent, callback);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void setAllEnable(boolean isEnable){
        if (getUI() == null) return;
        txtContent.setEnabled(isEnable);
        ((CirclePublishFeedActivity)getUI()).tvDone.setEnabled(isEnable);
        picListView.setEnabled(isEnable);
        babyListView.setEnabled(isEnable);
    }

    /**
     * A successful fetch replaces the intent's bean with the server copy and shows the form again.
     * A failure leaves the form filled from the intent's bean.
     */
    private DataCallback<BigCircleMediaBean> mediaCallback = new DataCallback<BigCircleMediaBean>() {
        @Override
        public void dataLoadSuccess(BigCircleMediaBean object, Object... ext2) {
            mBean = object;
            mBean.initSubject();
            showContent();
        }

        @Override
        public void dataLoadFail(Object... ext) {

        }
    };

    private DataCallback<BigCircleMediaBean> callback = new DataCallback<BigCircleMediaBean>() {
        @Override
        public void dataLoadSuccess(BigCircleMediaBean bigCircleMediaBean, Object... extra) {
            if(isEdit) {
                // Other screens subscribed on the default EventBus learn whether this post was
                // edited or added before callbackSuccess runs.
                EventBus.getDefault().post(new BigCircleMediaBeanEvent(bigCircleMediaBean, BigCircleMediaBeanEvent.Action.Edit));
            }else {
                EventBus.getDefault().post(new BigCircleMediaBeanEvent(bigCircleMediaBean, BigCircleMediaBeanEvent.Action.Add));
            }
            callbackSuccess(bigCircleMediaBean);
        }

        @Override
        public void dataLoadFail(Object... extra) {
            callbackFail();
        }
    };
}
