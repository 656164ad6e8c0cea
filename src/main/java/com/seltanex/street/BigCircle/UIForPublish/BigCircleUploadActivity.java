/*
 * Shows a photo as a screen-wide square, lets the user place tags on it, and returns a flattened
 * image of the tagged photo. A touch on the square drops a point view and animates three buttons
 * out from it; each button opens the search screen for one tag kind, and the touch point is kept
 * so that the returned tag lands there, stored as a fraction of the screen width. A tapped tag
 * opens a dialog that flips or deletes it. Done renders the square to a bitmap, saves it as a
 * timestamped PNG on a background executor, and returns the file path. The shared flags
 * isAddTagAniming and isShowingTagsMenu gate input and keep the menu's show and hide calls from
 * repeating.
 */
package com.seltanex.street.BigCircle.UIForPublish;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.BigCircle.models.BigCircleTagInfoBean;
import com.seltanex.street.BigCircle.models.CircleTagBase;
import com.seltanex.street.BigCircle.widget.BigCircleTagLeftView;
import com.seltanex.street.BigCircle.widget.BigCircleTagPointView;
import com.seltanex.street.BigCircle.widget.BigCircleTagRightView;
import com.seltanex.street.BigCircle.widget.BigCircleTagView;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.controls.JumpDialog;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.helper.ImageHelper;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.models.GoodsTagModel;
import com.seltanex.street.views.impl.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import me.garvanor.foundation.io.IOHelper;

import velvenor.freedom.os.executor.NormalEngine;

public class BigCircleUploadActivity extends BaseActivity implements View.OnClickListener,
        BigCircleTagView.TagViewListener, View.OnTouchListener, JumpDialog.JumpDialogItemClickListener{
    /*constants*/
    private final String DCIM_PATH = Environment.getExternalStorageDirectory() + "/DCIM/Timehut/";
    /**
     * Subtracted from both touch coordinates in showTagsMenu to set the point view's left and top
     * margins, so the point view is offset up and left of the touch by 50 dp in pixels.
     */
    private final int HALF_POINT_WIDTH = DeviceUtils.dpToPx(50.0);
    /**
     * The cap checked in addTagByBigCircleTagInfoBean. A flip removes its view before re-adding
     * it, so flipping still works when 25 tags are already present.
     */
    private final int MAX_TAGS_SIZE = 25;
    /**
     * Height of the top text view, read once after the first layout. Adding it turns a Y
     * coordinate inside rootRL into the buttons' translation space.
     */
    private int TOP_TXT_HEIGHT;

    /*views*/
    private ImageView addNormalTagBtn; // 添加标签按钮
    private ImageView addLocationTagBtn; // 添加地点按钮
    private ImageView addPeopleTagBtn; // 添加人物按钮
    private TextView doneBtn; // 完成按钮

    /*待传标签和图片相关*/
    private String photoPath; // 要编辑的图片
    private String photoContent; // 图片描述
    private RelativeLayout rootRL; // 要编辑的图片的父控件
    private ImageView photoIV; // 图片视图
    /**
     * Every tag view currently attached to rootRL, in the order they were added. Its size drives
     * both the empty check on Done and the tag cap.
     */
    private ArrayList<BigCircleTagView> tagViews = new ArrayList<>(5);
    private BigCircleTagPointView pointView; // 点视图
    private RelativeLayout.LayoutParams pointViewParams; // 添加点的父控件的布局参数
    private String resultPhotoPath; // 编辑后的图片保存路径
    /**
     * Last touch position inside rootRL, updated on each touch that arrives while no show
     * animation runs.
     */
    private int pointX, pointY;
    /**
     * Copy of pointX and pointY taken when a search screen opens. The returned tag uses this copy
     * so that later touches cannot move it.
     */
    private int tmpTagX, tmpTagY;
    private BigCircleMediaBean mediaBean;

    /*动画相关*/
    private long LONG_ANIM_TIME;
    private long SHORT_ANIM_TIME;
    private int ADD_TAG_BTN_HALF_WIDTH; // 添加标签按钮宽度的一半
    private int ADD_TAG_Y;
    /**
     * Centres of three columns at 1/6, 1/2 and 5/6 of the screen width. The layout listener later
     * turns them into left edges by subtracting half a button width. For example, at 1080 px wide
     * with a 120 px button: 180, 540 and 900 become 120, 480 and 840.
     */
    private int ADD_TAG1_X = DeviceUtils.screenWPixels / 6;
    private int ADD_TAG2_X = DeviceUtils.screenWPixels / 2;
    private int ADD_TAG3_X = DeviceUtils.screenWPixels - ADD_TAG1_X;
    /**
     * Set when any show animation starts and cleared when one ends or is cancelled. onClick and
     * onTouch ignore input while it is true.
     */
    private boolean isAddTagAniming = false;
    private boolean isShowingTagsMenu = false; // 是否正在显示添加标签菜单？默认隐藏
    private AccelerateInterpolator mAccelerateInterpolator;
    private OvershootInterpolator mOvershootInterpolator;
    private boolean isUploading = false; // 是否正在上传？默认非上传中

    /*android*/
    private ThisHandler thisHandler;
    private String selectedTagId; // 点击标签视图后选中的标签id
    private View selectedTagView; // 点击的标签视图
    private JumpDialog mJumpDialog; // 点击标签视图后弹出对话框：删除 or 翻转
    private int ACTIONBAR_HEIGHT; // actionBar的高度
    private int STATEBAR_HEIGHT; // 状态栏的高度

    @Override
    public void overrideCustomTransitionAnim() {
        super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }

    @Override
    protected void  getIntentDataInActivityBase(Bundle savedInstanceState) {
        // A local file path. It is loaded into photoIV, and onDestroy deletes the file.
        photoPath = getIntent().getStringExtra("tag");
        photoContent = getIntent().getStringExtra("caption");
    }

    @Override
    public int onCreateBase() {
        return R.layout.bigcircle_upload_activity;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ACTIONBAR_HEIGHT =getSupportActionBar().getHeight();
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is taken as the status bar height.
        STATEBAR_HEIGHT = frame.top;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.tag4Photo);
        thisHandler = new ThisHandler();
        LONG_ANIM_TIME = getResources().getInteger(android.R.integer.config_longAnimTime);
        SHORT_ANIM_TIME = getResources().getInteger(android.R.integer.config_shortAnimTime);

        addNormalTagBtn = (ImageView)findViewById(R.id.bigcircle_upload_addTagBtn);
        addLocationTagBtn = (ImageView)findViewById(R.id.bigcircle_upload_addLocationBtn);
        addPeopleTagBtn = (ImageView)findViewById(R.id.bigcircle_upload_addPeopleBtn);
        rootRL = (RelativeLayout)findViewById(R.id.bigcircle_uploadRootRL);
        photoIV = (ImageView)findViewById(R.id.bigcircle_uploadIV);
        // Forces rootRL into a square as wide as the screen. Tag positions divide both x and y by
        // the screen width, which relies on this square.
        ViewGroup.LayoutParams lp = rootRL.getLayoutParams();
        lp.width = DeviceUtils.screenWPixels;
        lp.height = DeviceUtils.screenWPixels;
        rootRL.setLayoutParams(lp);
        doneBtn = (TextView)findViewById(R.id.bigcircle_uploadDoneBtn);
        // The items are string resource ids, and clickJumpDialogItem switches on the same ids.
        mJumpDialog = new JumpDialog(this, new int[]{R.string.overturnTag,
                R.string.deleteTag}, this);

        addNormalTagBtn.setOnClickListener(this);
        addLocationTagBtn.setOnClickListener(this);
        addPeopleTagBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);
        rootRL.setOnTouchListener(this);

        // One point view is built here and reused. showTagsMenu attaches it to rootRL and detaches
        // it on each show and hide.
        pointView = new BigCircleTagPointView(this);
        pointViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final TextView topTV = (TextView)findViewById(R.id.bigcircle_uploadTopTV);
        ViewTreeObserver vto2 = topTV.getViewTreeObserver();
        // Removes itself after the first layout pass, so the height is read only once. The button
        // listener below reads TOP_TXT_HEIGHT and depends on this value already being set.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                topTV.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                TOP_TXT_HEIGHT = topTV.getHeight();
            }
        });

        // 先启动一次布局和测量，再执行后面的逻辑
        addNormalTagBtn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

            @Override
            public void onGlobalLayout() {
                // 移除布局观察者
                addNormalTagBtn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The button is measured while still visible and only then set to GONE. ADD_TAG_Y
                // puts a button's top edge so that the button is centred on the photo's vertical
                // middle. For example, 1080 / 2 + 100 - 60 = 580.
                ADD_TAG_BTN_HALF_WIDTH = addNormalTagBtn.getMeasuredWidth() / 2;
                ADD_TAG_Y = DeviceUtils.screenWPixels / 2 + TOP_TXT_HEIGHT - ADD_TAG_BTN_HALF_WIDTH;
                ADD_TAG1_X = ADD_TAG1_X - ADD_TAG_BTN_HALF_WIDTH;
                ADD_TAG2_X = ADD_TAG2_X - ADD_TAG_BTN_HALF_WIDTH;
                ADD_TAG3_X = ADD_TAG3_X - ADD_TAG_BTN_HALF_WIDTH;
                addNormalTagBtn.setVisibility(View.GONE);
            }
        });

        mOvershootInterpolator = new OvershootInterpolator();
        mAccelerateInterpolator = new AccelerateInterpolator();
    }

    @Override
    protected void loadDataOnCreate() {
        // Loads the photo through a file URI built from photoPath.
        ImageLoaderHelper.getInstance().show(ImageLoaderHelper.getFullFileUri(photoPath), photoIV);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 313 is the tag search started by the three add buttons. The tag view itself is
        // added about 100 ms later through addTag.
        if(requestCode == 313) {
            if(resultCode == RESULT_OK && data != null) {
                // Hides the menu without animation, so the buttons become GONE at once.
                showTagsMenu(false, 0, 0, false);
                // The search hands back its GoodsTagModel as "tag": the name, or the currency in
                // currency mode. A typed tag has no id yet and gets a temporary one.
                GoodsTagModel tag = (GoodsTagModel) data.getSerializableExtra("tag");
                CircleTagBase picked = tag.nameModel != null ? tag.nameModel : tag.currencyModel;
                addTag(picked.id != null ? picked.id : "tmp" + System.currentTimeMillis(), picked.getName(), picked.type);
            }
        }
        else if(requestCode == 314) {
            // For request 314, a successful result is passed on to the caller and this screen
            // closes.
            if(resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
        else {
            // Any other request code closes this screen, whatever its result.
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Every click, Done included, is dropped while a show animation runs.
        if(!isAddTagAniming) {
            switch(view.getId()) {
                // The "id" extra chooses the tag kind for the search screen: 0 for this button, 1
                // for location and 2 for people. All three cases return through request 313.
                case R.id.bigcircle_upload_addTagBtn:
                    Intent intent = new Intent(this, BigCircleSearchTagActivity.class);
                    intent.putExtra("tag", new GoodsTagModel()).putExtra("id", 0);
                    startActivityForResult(intent, 313);
                    tmpTagX = pointX;
                    tmpTagY = pointY;
                    showTagsMenu(false, 0, 0, false);
                    break;
                case R.id.bigcircle_upload_addLocationBtn:
                    intent = new Intent(this, BigCircleSearchTagActivity.class);
                    intent.putExtra("tag", new GoodsTagModel()).putExtra("id", 1);
                    startActivityForResult(intent, 313);
                    tmpTagX = pointX;
                    tmpTagY = pointY;
                    showTagsMenu(false, 0, 0, false);
                    break;
                case R.id.bigcircle_upload_addPeopleBtn:
                    intent = new Intent(this, BigCircleSearchTagActivity.class);
                    intent.putExtra("tag", new GoodsTagModel()).putExtra("id", 2);
                    startActivityForResult(intent, 313);
                    tmpTagX = pointX;
                    tmpTagY = pointY;
                    showTagsMenu(false, 0, 0, false);
                    break;
                case R.id.bigcircle_uploadDoneBtn:
                    // At least one tag is required before saving.
                    if(tagViews.size() < 1)
                        ViewHelper.showToast(Global.getString(R.string.mustNeedATag));
                    else if(!isUploading){
                        // isUploading is set once and is not reset in this method. Repeat taps are
                        // ignored until the activity finishes.
                        isUploading = true; // prevent from singleClick cause many one
                        showDataLoadProgressDialog();
                        resultPhotoPath = DCIM_PATH + Calendar.getInstance().getTimeInMillis() + ".png";
                        // Hiding the menu first detaches the point view from rootRL, so the point
                        // is not drawn into the saved image.
                        showTagsMenu(false, 0, 0, false);
                        // The bitmap covers rootRL, which means the photo plus every attached tag
                        // view.
                        final Bitmap resultBmp = ImageHelper.createViewBitmap(rootRL);
                        if(resultBmp != null && !resultBmp.isRecycled())
                            NormalEngine.getInstance().submit(new Runnable() {
                                @Override
                                public void run() {
                                    ImageHelper.saveBitmapToFile(resultBmp, resultPhotoPath);
                                    resultBmp.recycle();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The caller reads the saved PNG path from the "extra"
                                            // key.
                                            setResult(RESULT_OK, new Intent().putExtra("extra", resultPhotoPath));
                                            finish();
                                        }
                                    });
                                }
                            });
                    }
                    break;
            }
        }
    }

    /**
     * 触摸屏幕，弹出添加标签菜单
     * @param motionEvent 触摸事件对象
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Each accepted touch toggles the menu: a touch while it is hidden opens it at that point,
        // and the next touch closes it with animation. Returning false leaves the event
        // unconsumed.
        if(!isAddTagAniming) {
            pointX = (int)motionEvent.getX();
            pointY = (int)motionEvent.getY();
            showTagsMenu(!isShowingTagsMenu, pointX, pointY, true);
        }
        return false;
    }

    /**
     * 显示或隐藏添加标签菜单
     * @param flag 是否显示
     */
    private void showTagsMenu(boolean flag, int positionX, int positionY, boolean needAnim) {
        // Does nothing when the menu is already in the requested state. This also keeps pointView
        // from being added to rootRL a second time while it still has that parent.
        if(isShowingTagsMenu != flag) {
            if(flag) {
                // 添加点
                pointViewParams.setMargins(positionX - HALF_POINT_WIDTH,
                        positionY - HALF_POINT_WIDTH, 0, 0);
                pointView.show();
                rootRL.addView(pointView, pointViewParams);

                // 显示添加标签按钮
                createUploadMenuShowAnim(0, addNormalTagBtn, positionX, positionY).start();
                createUploadMenuShowAnim(1, addLocationTagBtn, positionX, positionY).start();
                createUploadMenuShowAnim(2, addPeopleTagBtn, positionX, positionY).start();
            }
            else {
                pointView.hide();
                rootRL.removeView(pointView);

                // Touch and back press animate the hide. Opening a search or saving passes false,
                // which hides the buttons at once.
                if(needAnim) {
                    createUploadMenuHideAnim(addNormalTagBtn).start();
                    createUploadMenuHideAnim(addLocationTagBtn).start();
                    createUploadMenuHideAnim(addPeopleTagBtn).start();
                }
                else {
                    addNormalTagBtn.setVisibility(View.GONE);
                    addLocationTagBtn.setVisibility(View.GONE);
                    addPeopleTagBtn.setVisibility(View.GONE);
                }
            }
            // Updated at once, before any animation ends. The hide animation's end listener reads
            // this value.
            isShowingTagsMenu = flag;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if it is still on screen while the activity goes away.
        if(mJumpDialog != null && mJumpDialog.isShowing())
            mJumpDialog.dismiss();
        
        // Deletes the source photo off the UI thread, then asks the media scanner to rescan the
        // same path.
        IOHelper.asyncDeleteFile(photoPath);
        
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(new File(photoPath))));
        thisHandler = null;
    }

    /**
     * 点击标签视图，显示弹出框，删除或者翻转
     */
    @Override
    public void onTagViewClicked(View view, BigCircleTagInfoBean info) {
        // Both the id and the exact view are kept. deleteTagById needs both to match, so when two
        // tags share an id only the tapped one is removed.
        selectedTagId = info.id;
        selectedTagView = view;
        mJumpDialog.show();
    }

    /**
     * 点击弹出框内容后的操作
     * @param rowIndex 所点条目的字符串资源id
     * @param objectTag 条目附带的对象
     */
    @Override
    public void clickJumpDialogItem(int rowIndex, Object... objectTag) {
        // With no selected id, the dialog simply closes.
        if(!TextUtils.isEmpty(selectedTagId)) {
            switch(rowIndex) {
                case R.string.deleteTag:
                    deleteTagById(selectedTagId);
                    break;
                case R.string.overturnTag:
                    // Flipping removes the view and re-adds its bean with isNewCreate false. That
                    // keeps pos_x, reverses the direction, and puts the view at the end of
                    // tagViews.
                    BigCircleTagView clickView = deleteTagById(selectedTagId);
                    BigCircleTagInfoBean bean = clickView.getData();
                    addTagByBigCircleTagInfoBean(bean,false);
                    break;
                default:
                    break;
            }
        }
        mJumpDialog.dismiss();
    }

    /**
     * 新建标签信息，延迟后交给addTagByBigCircleTagInfoBean处理
     * @param tagId HashTag的Id
     * @param tagName HashTag的名字
     * @param type HashTag的类型
     */
    private void addTag(String tagId, String tagName, String type) {
        // A new bean gets only its id, name and type here. Its position is filled in later, from
        // tmpTagX and tmpTagY.
        final BigCircleTagInfoBean bean = new BigCircleTagInfoBean();
        bean.id = tagId;
        bean.setName(tagName);
        bean.type = type;

        // The add runs 100 ms later on the UI thread through thisHandler. After onDestroy the
        // handler is null, so the tag is dropped.
        if(thisHandler != null) {
            thisHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addTagByBigCircleTagInfoBean(bean,true);
                }
            }, 100);
        }
    }

    /**
     * 标签数量已达上限时提示
     * @param bean 标签信息bean
     * @param isNewCreate 是否新建
     */
    private void addTagByBigCircleTagInfoBean(BigCircleTagInfoBean bean, boolean isNewCreate) {
        // Equality is enough because this method is the only place views are added, and it stops
        // at 25.
        if(bean != null && tagViews.size() == MAX_TAGS_SIZE)
            ViewHelper.showToast(Global.getString(R.string.noMoreTags));
        else if(bean != null) {
            // A new tag sits at the touch kept when the search opened; a re-added one is flipped.
            if(isNewCreate) {
                // Both axes are divided by the screen width because the square's side equals that
                // width. For example, a touch at (540, 270) on a 1080 px screen gives (0.5, 0.25).
                bean.pos_x = tmpTagX * 1.0f / DeviceUtils.screenWPixels;
                bean.pos_y = tmpTagY * 1.0f / DeviceUtils.screenWPixels;
            } else
                bean.flipDirection();
            // An angle of 180 produces a right view anchored to the parent's right edge. Any other
            // angle produces a left view placed by its left margin.
            BigCircleTagView tagView = bean.angle == 180 ? new BigCircleTagRightView(this) : new BigCircleTagLeftView(this);
            tagView.setData(bean);
            tagView.setTagViewListener(this);
            RelativeLayout.LayoutParams params = tagView.getTagParams();
            if(bean.angle == 180) {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // The right margin is the distance from the tag point to the right edge. For
                // example, pos_x 0.25 at 1080 px gives 1080 - 270 = 810.
                params.rightMargin = DeviceUtils.screenWPixels - (int) (bean.pos_x * DeviceUtils.screenWPixels);
            } else
                params.leftMargin = (int) (bean.pos_x * DeviceUtils.screenWPixels);
            rootRL.addView(tagView, params);
            tagViews.add(tagView);
        }
    }

    /**
     * 删除标签View，删除标签信息View
     * @param tagId 标签ID
     * @return 找到标签View返回，否则返回null
     */
    private BigCircleTagView deleteTagById(String tagId) {
        // Removes only the clicked view with this id, from both the layout and the list.
        if(!TextUtils.isEmpty(tagId)) {
            // Removing through the iterator keeps the loop valid. The first match is returned, and
            // null is returned when nothing matches.
            Iterator<BigCircleTagView> it = tagViews.iterator();
            while(it.hasNext()) {
                BigCircleTagView view = it.next();
                if(tagId.equals(view.getTagId()) && view == selectedTagView) {
                    rootRL.removeView(view);
                    it.remove();
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * 重写返回键
     */
    @Override
    public void onBackPressed() {
        // While the menu is open, back closes it with animation instead of leaving the screen.
        if(isShowingTagsMenu)
            showTagsMenu(false, pointX, pointY, true);
        else
            super.onBackPressed();
    }

    /**
     * 创建添加标签按钮的显示动画
     * @param btnIndex HashTag按钮下标
     * @param btnIV HashTag按钮
     * @param fromX 显示的起始点X轴
     * @param fromY 显示的起始点Y轴
     * @return AnimatorSet
     */
    private AnimatorSet createUploadMenuShowAnim(int btnIndex, final ImageView btnIV, int fromX, int fromY) {
        // Turns the touch point into the button's top-left starting translation. For example, a
        // touch at (300, 400) with a 60 px half width and a 100 px top text gives (240, 440), and
        // the button moves from there to (toX, ADD_TAG_Y).
        int rightFromX = fromX - ADD_TAG_BTN_HALF_WIDTH;
        int rightFromY = TOP_TXT_HEIGHT + fromY - ADD_TAG_BTN_HALF_WIDTH;

        AnimatorSet animSet = new AnimatorSet();
        // Alpha is zero before the button becomes visible, so delayed buttons stay unseen until
        // their animator starts at 0.6.
        btnIV.setAlpha(0); // 初始化透明度
        btnIV.setVisibility(View.VISIBLE);

        // Index 0 goes to the left column, 1 to the middle and 2 to the right.
        int toX = ADD_TAG1_X;
        if(btnIndex == 1)
            toX = ADD_TAG2_X;
        else if(btnIndex == 2)
            toX = ADD_TAG3_X;
        // 执行动画
        final ObjectAnimator translateXAnim = new ObjectAnimator().ofFloat(btnIV,
                View.TRANSLATION_X, rightFromX, toX);
        final ObjectAnimator translateYAnim = new ObjectAnimator().ofFloat(btnIV,
                View.TRANSLATION_Y, rightFromY, ADD_TAG_Y);
        final ObjectAnimator alphaAnim = new ObjectAnimator().ofFloat(btnIV, View.ALPHA, 0.6f, 1.0f);
        final ObjectAnimator scaleXAnim = new ObjectAnimator().ofFloat(btnIV, View.SCALE_X, 0.1f, 1.0f);
        final ObjectAnimator scaleYAnim = new ObjectAnimator().ofFloat(btnIV, View.SCALE_Y, 0.1f, 1.0f);
        // All five animators play together under the set's duration and delay.
        animSet.play(translateXAnim).with(translateYAnim).with(alphaAnim).with(scaleXAnim).with(scaleYAnim);
        // Translation and scale overshoot their targets and settle back. Alpha keeps its default
        // interpolator.
        translateXAnim.setInterpolator(mOvershootInterpolator);
        translateYAnim.setInterpolator(mOvershootInterpolator);
        scaleXAnim.setInterpolator(mOvershootInterpolator);
        scaleYAnim.setInterpolator(mOvershootInterpolator);
        animSet.setDuration(LONG_ANIM_TIME);
        // 0, 40 or 80 ms, which staggers the three buttons.
        animSet.setStartDelay(btnIndex * 40);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // This flag is shared by all three sets, so whichever set finishes first clears
                // it.
                isAddTagAniming = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAddTagAniming = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                isAddTagAniming = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        return animSet;
    }

    /**
     * 创建添加标签按钮的隐藏动画
     * @param btnIV HashTag按钮
     * @return AnimatorSet
     */
    private AnimatorSet createUploadMenuHideAnim(final ImageView btnIV) {
        // Shrinks the button to zero size while it fades out. The next show animation sets scale
        // and alpha back from its own start values.
        AnimatorSet animSet = new AnimatorSet();

        final ObjectAnimator scaleXAnim = new ObjectAnimator().ofFloat(btnIV, View.SCALE_X, 1.0f, 0.0f);
        final ObjectAnimator scaleYAnim = new ObjectAnimator().ofFloat(btnIV, View.SCALE_Y, 1.0f, 0.0f);
        final ObjectAnimator alpahAnim = new ObjectAnimator().ofFloat(btnIV, View.ALPHA, 1.0f, 0.0f);
        animSet.play(scaleXAnim).with(scaleYAnim).with(alpahAnim);
        animSet.setDuration(SHORT_ANIM_TIME);
        // The set's interpolator is applied to each of its three child animators.
        animSet.setInterpolator(mAccelerateInterpolator);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // GONE only at the normal end while the menu is still closed, so the buttons stop
                // taking clicks. A cancelled hide leaves them visible.
                if(!isShowingTagsMenu)
                    btnIV.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        return animSet;
    }

    /********************NESTED CLASS******************************/
    private class ThisHandler extends Handler {
    }
}
