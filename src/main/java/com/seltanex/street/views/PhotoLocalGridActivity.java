/*
 * Shows a local photo and video picker grid. Intent extras choose between several single-pick
 * modes, a calendar multi-pick mode and a default multi-select mode with upload buttons. Once the
 * storage permission is granted, loadImages registers a media receiver and posts LOAD_DATA. rebake
 * then builds the media list on a worker thread and hands it to mHandler, which installs it in
 * mGvsPhoto on the main thread. The grid calls back here through GridViewSpecial.Listener for
 * taps, scrolls and range selection, and through DrawAdapter to paint thumbnails, selection marks
 * and video labels; picks collect in mMultiSelected and go back to the caller through setResult
 * before finish.
 */
package com.seltanex.street.views;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.duanqu.qupai.android.app.QupaiDraftManager;
import com.duanqu.qupai.utils.AppGlobalSetting;
import com.seltanex.street.BigCircle.UIForPublish.CirclePublishYoutubeActivity;
import com.seltanex.street.BigCircle.models.BigCircleImage;
import com.seltanex.street.Global;
import com.seltanex.street.GlobalData;
import com.seltanex.street.ImageLocalGallery.FastScroller;
import com.seltanex.street.ImageLocalGallery.GridViewSpecial;
import com.seltanex.street.ImageLocalGallery.ImageLoader;
import com.seltanex.street.ImageLocalGallery.ImageManager;
import com.seltanex.street.ImageLocalGallery.Model.CameraButtonImage;
import com.seltanex.street.ImageLocalGallery.Model.IImage;
import com.seltanex.street.ImageLocalGallery.Model.IImageList;
import com.seltanex.street.ImageLocalGallery.Model.ImageListUber;
import com.seltanex.street.ImageLocalGallery.Model.ImageListWrapper;
import com.seltanex.street.R;
import com.seltanex.street.controls.ActionBarTitleView;
import com.seltanex.street.controls.DialogLocalPhotoFilter;
import com.seltanex.street.controls.DialogPrivateIntro;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.helper.DateHelper;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.helper.ResourceUtils;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.server.helper.TSServerLoader;
import com.seltanex.street.views.impl.activity.BaseActivity;
import com.sdk.QupaiSdkUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import me.garvanor.foundation.helper.LogHelper;
import me.garvanor.foundation.ui.AnimVisibilityController;

import velvenor.freedom.os.executor.NormalEngine;

public class PhotoLocalGridActivity extends BaseActivity
		implements GridViewSpecial.Listener, GridViewSpecial.DrawAdapter, View.OnClickListener{
	
	/**
	 * Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
	 */
	private static final String STATE_SELECTED_INDEX = "first_index";
	private static final String STATE_SCROLL_POSITION = "scroll_position";
	private static final String STATE_SELECTED_INDEX_VIDEO = "first_index_VIDEO";
	private static final String STATE_SCROLL_POSITION_VIDEO = "scroll_position_VIDEO";

	//tab页
	private static final int TAB_PICTURE		= 0;
	private static final int TAB_VIDEO			= 1;

	/**
	 * Request codes passed to startActivityForResult and requestPermissions; onActivityResult and
	 * onRequestPermissionsResult branch on them.
	 */
	private static final int REQUEST_CODE_FULL_SCREEN = 888;
	private static final int REQUEST_CODE_PERMISSION = 3;
	public static final int REQUEST_CODE_CAMERA_PERMISSION = 4;

	public static final Date STANDARD_TIME = new Date(102, 0, 0);
	public static final long STANDARD_TIME_LONG = new Date(102, 0, 0).getTime();

	@Bind(R.id.local_Local_youtubeBtn)
	RelativeLayout youtubeBtn;

	private Drawable mPrivateMode;
	/**
	 * Set of currently picked items; it is created in init, so it is null until init runs, which
	 * is why drawDecoration checks it.
	 */
	private HashSet<IImage> mMultiSelected = null;
	/**
	 * Indices of items whose thumbnail failed to draw; drawImage fills it, each reload clears it,
	 * and taps and range selection reject the items it holds.
	 */
	private ArrayList<Integer> mBrokenImage = new ArrayList<Integer>();
	/**
	 * Passed to ImageManager.makeImageList only when browsing all folders; a chosen folder is
	 * listed without this filter.
	 */
	private boolean mCouldFilterSmallPic = ( Build.VERSION.SDK_INT >= 14 );	//4.0以上
	/**
	 * Folder path being shown, or null for all folders; rebake reads it and resets it to null when
	 * the folder turns out empty.
	 */
	private String mCurrentPath = null;
	private ImageLoader mLoader;
	private View.OnClickListener onFilterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Ignored while a reload runs; the dialog is created once and reused, and the title
			// stays disabled until the dialog is dismissed.
			if (!mImageLoading) {
				if (mPhotoFilterDialog == null) {
					mPhotoFilterDialog = new DialogLocalPhotoFilter(PhotoLocalGridActivity.this, mLoader, onFolderClickListener);
					mPhotoFilterDialog.setOnDismissListener(onDialogDismissListener);
				}
				mActionBarTitleView.setTitleEnabled(false);
				mPhotoFilterDialog.show();
			}
		}
	};

	private DialogLocalPhotoFilter.OnFolderClickListener onFolderClickListener = new DialogLocalPhotoFilter.OnFolderClickListener() {
		@Override
		public void onClick(String folder, String path) {
			// Picking the folder already shown does nothing; otherwise the selection is cleared,
			// the path persisted, and the scroll position reset to -1 so onLayoutComplete starts
			// at the first image.
			if (!TextUtils.equals(mCurrentPath, path)) {
				deselectAll();
				mCurrentPath = path;
				Global.setAlbumFolderPath(path);
				refreshFolderName(folder);
				mScrollPositionPhoto = -1;
				rebake(false, false);
			}
		}
	};

	private DialogInterface.OnDismissListener onDialogDismissListener = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			mActionBarTitleView.setTitleEnabled(true);
		}
	};

	private boolean mLongPressed;	// is the item long pressed before?

	/**
	 * Passed as the inclusion argument of ImageManager.getImageListParam; setupInclusion sets it
	 * to 1.
	 */
	private int mInclusionImage;

	private Drawable mVideoMark;
	private Drawable mIsUploadedFalse;
	private Drawable mIsUploadedTrue;
	private Drawable mMultiSelectFalse;
	private Drawable mMultiSelectTrue;
	private Drawable mMultiSelectFalsePress;
	private Drawable mMultiSelectTruePress;
	private Drawable mCameraIcon;

	/**
	 * Mode flags read from intent extras; calendar single, Lomo and gallery single modes return
	 * one item on tap, while calendar multi returns the sorted selection from the done button.
	 */
	private boolean mCalendarSingleMode = false;
	private boolean mCalendarMultiMode = false;
	private boolean mNormalGallerySigleMode = false;				//图片发再多也只需要选取一张的情形
	private boolean mLomoSingleMode = false;
	private boolean showOnlineGallery = false;
	private boolean showCameraButton = false;
	private int mSelectedTabIndex = TAB_PICTURE;
	private boolean supportYoutubeVideo = false;
	private View mUploadModeHelp;
	private TextView btnDeselect;
	private TextView mSelectedCount;
	private String btnDoneText = null;
	private boolean justGetVideo = false;
	private String folder = null;
	private ActionBarTitleView mActionBarTitleView;
	private DialogLocalPhotoFilter mPhotoFilterDialog;

	private RelativeLayout tipsRL;
	private FrameLayout contentLayout;
	
	private boolean isUploading;

	/**
	 * Default upper limit on the selection when the caller gives no max_image_number extra.
	 */
	private static final int MAX_IMAGE_SIZE = 300;
	private TextView mUploadModeText;

	private TextView mBtnUpload;
	private TextView mBtnDone;
	
	private boolean mIsPrivate;

	private TextView rightTitleView;


	@Override
	public void overrideCustomTransitionAnim(){
		super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
	}

	@Override
	protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
		mCalendarSingleMode = getIntent().getBooleanExtra("calendar_single", false);	//单选
		mCalendarMultiMode = getIntent().getBooleanExtra("calendar_multi", false);		//社区多图
		mLomoSingleMode = getIntent().getBooleanExtra("lomo_card", false);				//Lomo单选
		btnDoneText = getIntent().getStringExtra("KEY_DONE_BUTTON_TEXT");
		supportYoutubeVideo = getIntent().getBooleanExtra("KEY_PICK_YOUTUBE_VIDEO", false);
		mMinImageSize = getIntent().getIntExtra("min_image_number", 0);
		mMaxImageSize = getIntent().getIntExtra("max_image_number", MAX_IMAGE_SIZE);
		showOnlineGallery = getIntent().getBooleanExtra("show_online_gallery", false);
		mNormalGallerySigleMode = getIntent().getBooleanExtra("pick_from_gallery_single", false);
		showCameraButton = getIntent().getBooleanExtra("show_camera_button", false);
		justGetVideo = getIntent().getBooleanExtra("just_get_video", false);

		// The title is the last path segment of the saved folder, for example /sdcard/DCIM/Camera
		// gives Camera; with no saved folder the all-folders label is used.
		mCurrentPath = Global.getAlbumFolderPath();
		if(mCurrentPath == null)
			folder = getString(R.string.all_folders);
		else {
			int index = mCurrentPath.lastIndexOf("/") + 1;
			if(mCurrentPath.length() >= index){
				folder = mCurrentPath.substring(index);
			}
		}

		// When the caller only wants a video, the recorder opens right away instead of waiting for
		// a tap.
		checkGotoVideo();
	}

	@Override
	public int onCreateBase() {
		return R.layout.photo_local_grid_view;
	}

	@Override
	protected void initActivityBaseView() {
		init();
	}

	@Override
	public View customActionBar(ActionBar actionBar) {
		// The title doubles as a button that opens the folder filter dialog.
		mActionBarTitleView = new ActionBarTitleView(this, folder)
				.setTitleColor(R.color.btn_change_album)
				.setTitleBackground(R.drawable.btn_change_album)
				.setTitleOnClickListener(onFilterClickListener);

		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		actionBar.setCustomView(mActionBarTitleView);

		return mActionBarTitleView;
	}

	@Override
	protected void loadDataOnCreate(){
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		if(requestCode == REQUEST_CODE_PERMISSION){
			// Storage access is required to list media, so a denial closes the picker.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// Permission Granted
				loadImages();
			} else {// Permission Denied
				finish();
			}
		}else if(requestCode == REQUEST_CODE_CAMERA_PERMISSION){
			// The recorder opens only if every requested permission was granted; any denial just
			// returns and leaves the grid as it is.
			if (grantResults != null && grantResults.length > 0) {
				for (int grant : grantResults) {
					if (grant != PackageManager.PERMISSION_GRANTED) {
						return;
					}
				}
				onOpenCamera();
			}
		}
	}

	private void checkGotoVideo(){
		if(justGetVideo){
			onOpenCamera();
		}
	}

	protected void init(){
		tipsRL = (RelativeLayout) findViewById(R.id.upload_pc_tips);
		contentLayout = (FrameLayout) findViewById(android.R.id.tabcontent);

		getLocalImageList();

		//显示从PC上传的提示
		if(!mCalendarSingleMode && !mCalendarMultiMode && !mLomoSingleMode && !Global.isAlbumTipsShown() && !mNormalGallerySigleMode){
			// Reached only in the default multi-select mode and only until the user has removed
			// the tip once.
			TextView tvSubTitle = (TextView) findViewById(R.id.txt_upload_pc_tips);
			// The web address is shown without its http or https scheme.
			String web = TSServerLoader.getWeb().replaceFirst("https?://","");
			String tips = String.format(getString(R.string.hint_upload_from_pc), web);
			tvSubTitle.setText(tips);
			tipsRL.setVisibility(View.VISIBLE);

			//设置content的margin top
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
			// The 51dp top margin moves the grid below the tip bar; removing the tip in onClick
			// sets it back to zero.
			lp.setMargins(0, DeviceUtils.dpToPx(51), 0, 0);
			contentLayout.setLayoutParams(lp);
			//删掉这个Tips
			findViewById(R.id.btn_remove_tips).setOnClickListener(this);
		}

		mUploadMode = (ImageView) findViewById(R.id.btn_upload_mode);
		mUploadModeText = (TextView) findViewById(R.id.text_upload_mode);
		mUploadModeHelp = (View) findViewById(R.id.upload_mode_help);
		mBtnUpload = (TextView) findViewById(R.id.btn_upload);
		mBtnDone = (TextView) findViewById(R.id.gallery_done);
		mSelectedCount = (TextView) findViewById(R.id.gallery_text_selected_count);
		btnDeselect = (TextView) findViewById(R.id.btnDeselect);

		if(!TextUtils.isEmpty(btnDoneText))
			mBtnDone.setText(btnDoneText);

		tvHeaderCurrentDatePicture = (TextView)findViewById(R.id.tvHeaderCurrentDatePicture);
		
		animVisibilityControllerPicture = new AnimVisibilityController(tvHeaderCurrentDatePicture, R.anim.fade_in, R.anim.fade_out);
		animVisibilityControllerPicture.setVisibilityWhenHide(View.INVISIBLE);

		mUploadMode.setOnClickListener(this);
		mUploadModeText.setOnClickListener(this);
		mUploadModeHelp.setOnClickListener(this);
		mBtnUpload.setOnClickListener(this);
		mBtnDone.setOnClickListener(this);
		btnDeselect.setOnClickListener(this);

		mNoImagesView = (View) findViewById(R.id.layoutNoPhoto);

		mGvsPhoto = (GridViewSpecial) findViewById(R.id.gridPicture);

		FastScroller fastScroller = new FastScroller(this);
		mGvsPhoto.setFastScroller(fastScroller);

		// The baby id defaults to the last one known to BabyHelper when the caller passes none.
		long babyId = getIntent().getLongExtra("baby_id", BabyHelper.getInstance().getLastBabyId());
		mGvsPhoto.setBabyId(babyId);
		mGvsPhoto.setListener(this);
		// Single-pick and calendar modes hide the grid's select-all control.
		if(mCalendarSingleMode || mCalendarMultiMode || mLomoSingleMode || mNormalGallerySigleMode)
			mGvsPhoto.hideSelectAll(true);

		mGvsPhoto.hideAge(getIntent().getBooleanExtra("hide_age", false));

		// Created before setupInclusion, whose refreshButton call and posted selectTab both read
		// it.
		mMultiSelected = new HashSet<IImage>();

		setupInclusion();

		// The loader reports through mHandler and is handed to the grid by initCurrentList and to
		// the folder dialog.
		mLoader = new ImageLoader(this, getContentResolver(), mHandler);
		
		// With storage permission already held, loading starts now; otherwise
		// onRequestPermissionsResult either starts it or finishes the activity.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			loadImages();
		} else {
			ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
		}
		
		// The long-press hint toast keeps appearing until onFullScreen records that a long press
		// happened.
		mLongPressed = Global.isAlbumLongPressed();
		if (!mLongPressed && !mCalendarSingleMode) {
			showToastHint();
		}
		
		refreshPrivateView();
		
		// The YouTube button appears only for overseas accounts, and only when the caller allows
		// YouTube videos.
		if(Global.isOverseaAccount() && supportYoutubeVideo){
			youtubeBtn.setVisibility(View.VISIBLE);
			youtubeBtn.setOnClickListener(youtubeListener);
		}else{
			youtubeBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Records the tab even while loading, but refreshes the grid only when no load is running; the
	 * progress dialog shown here is hidden through the HIDE_DIALOG message.
	 */
	private void selectTab(int index) {
		mSelectedTabIndex = index;

		if(!mImageLoading){
			showDataLoadProgressDialog();
			mBrokenImage.clear();
			getCurrentList().requestFocus();
			if(!isCurrentPhoto())
				mGvsPhoto.stop();
			countSelectedImagesAfterRelayout();
			initCurrentList();
			
			mHandler.sendEmptyMessage(HIDE_DIALOG);
		}
	}
	
	/**
	 * Defers the count and redraw until the grid's next global layout; the listener removes itself
	 * first so it fires once per call.
	 */
	private void countSelectedImagesAfterRelayout() {  
		getCurrentList().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
	        @Override  
	        public void onGlobalLayout() {  
	        	getCurrentList().getViewTreeObserver().removeGlobalOnLayoutListener(this);  
	        	countSelectedImages();  
	        	invalidateList();
	        	
	        	// restore the scroll position handed over by the caller, only once
	        	float position = getIntent().getFloatExtra("local_gallery_last_y_position", -1);
	    		if (position != -1) {
	    			getCurrentList().scrollTo(position);
	    			// Also stored so onLayoutComplete and the result intents keep this position.
	    			mScrollPositionPhoto = position;
	    			// Overwriting the extra with -1 keeps later layouts from jumping back to the
	    			// caller's position.
	    			getIntent().putExtra("local_gallery_last_y_position", -1f);
	    		}
	        }  
		});
	}  
	
	private void refreshFolderName(String folder){
		// A null path means all folders, so the passed name is ignored in that case.
		if(mCurrentPath == null)
			mActionBarTitleView.setTitleString(getString(R.string.all_folders));
		else
			mActionBarTitleView.setTitleString(folder);
	}

	private void hideHeader() {
		// The visibility flag keeps repeated scroll events from queueing duplicate show or hide
		// messages.
		if(tvHeaderCurrentDateVisiblePicture){
			mHandler.sendEmptyMessage(PICTURE_INVISIBLE);
			tvHeaderCurrentDateVisiblePicture = false;
		}
	}

	private void showHeader() {
		// The text is refreshed before the header fades in, so it shows the date at the current
		// top position.
		if(isCurrentPhoto() && !tvHeaderCurrentDateVisiblePicture){
			refreshHeader(getCurrentList().getId(),currentPositionPhoto);
			mHandler.sendEmptyMessage(PICTURE_VISIBLE);
			tvHeaderCurrentDateVisiblePicture = true;
		}
	}


	//-------------

	public String initType;
	private TextView tvHeaderCurrentDatePicture;
	private AnimVisibilityController animVisibilityControllerPicture;
	private boolean tvHeaderCurrentDateVisiblePicture = false;
	private boolean mImageLoading = false;
	private boolean mDestroyed = false;
	private BroadcastReceiver mReceiver = null;
	private View mNoImagesView;
	private ImageView mUploadMode;
	private GridViewSpecial mGvsPhoto;
	private IImageList mAllImages;
	private int mSelectedIndexPhoto = -1;

	/**
	 * Any failure reading the type extra leaves initType null.
	 */
	private void getLocalImageList() {
		try{
			initType = getIntent().getStringExtra("type");
		}catch(Exception e){}
	}
	
	private int mMinImageSize;
	/**
	 * Permissions the recorder needs; onOpenCamera requests only those not yet granted.
	 */
	public static final String[] NeedPermissions = {
			Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO
	};
	
	/**
	 * Icon and label follow mIsPrivate, and the grid is redrawn because drawDecoration adds the
	 * private mark to selected items.
	 */
	private void refreshPrivateView() {		
		mUploadMode.setImageResource(mIsPrivate ? R.drawable.icon_upload_private : R.drawable.icon_upload_public);
		mUploadModeText.setText(mIsPrivate ? R.string.rdo_visibility_private : R.string.rdo_visibility_public);

		invalidateList();
	}

	View.OnClickListener youtubeListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The result comes back to onActivityResult under request code 318, which passes it on
			// when it carries a big_circle_image extra.
			startActivityForResult(new Intent(PhotoLocalGridActivity.this, CirclePublishYoutubeActivity.class), 318);
		}
	};

	@Override
	public void onClick(View view) {
		
		// All clicks are ignored while isUploading is set; onActivityResult clears it when request
		// 309 is cancelled.
		if (isUploading)
			return;
		
		DialogPrivateIntro dialog;
		switch (view.getId()) {
			case R.id.tab_1:
				selectTab(TAB_PICTURE);
				break;

			case R.id.tab_2:
				selectTab(TAB_VIDEO);
				break;

			case R.id.btnCancel:
				onBackPressed();
				break;
				
			case R.id.btn_upload_mode:
			case R.id.text_upload_mode:
				// Toggles private mode for the whole selection.
				mIsPrivate = !mIsPrivate;
				refreshPrivateView();
				break;
				
			case R.id.upload_mode_help:
				dialog = new DialogPrivateIntro(this);
				dialog.show();
				break;
				
			case R.id.btn_upload:
			case R.id.gallery_done:
			case R.id.btnSelect:
				// An empty selection closes with RESULT_OK and no data when no minimum is set, and
				// is refused with a toast otherwise.
				if(mMultiSelected.size() == 0) {
					if(mMinImageSize == 0){
						setResult(Activity.RESULT_OK);
						finish();
					}else{
						ViewHelper.showToast(this, R.string.prompt_choose_null_img);
					}
				}else if(mCalendarMultiMode){
					// Past this point the selection is non-empty and the mode is calendar multi;
					// other modes with a selection return nothing from this click.
					if(mMultiSelected.size() < mMinImageSize){
						ViewHelper.showToast(Global.getString(R.string.prompt_upload_photo_not_enough_num, mMinImageSize));
						return;
					}
					IImage[] images = mMultiSelected.toArray(new IImage[mMultiSelected.size()]);
					// Sorting oldest first makes the loop below end on the latest non-zero date
					// taken, or the current time if every date is zero; for dates 100, 0 and 300
					// the result is 300.
					Arrays.sort(images, new Comparator<IImage>() {
						@Override
						public int compare(IImage lhs, IImage rhs) {
							return lhs.getDateTaken() < rhs.getDateTaken() ? -1 : lhs.getDateTaken() > rhs.getDateTaken() ? 1 : 0;
						}
					});
					List<Uri> uris = new ArrayList<Uri>();
					long date = System.currentTimeMillis();
					for (IImage image : images) {
						uris.add(image.fullSizeImageUri());
						if (image.getDateTaken() != 0)
							date = image.getDateTaken();
					}
					Intent intent = new Intent();
					intent.putExtra("uris", (Parcelable[]) uris.toArray(new Uri[uris.size()]));
					intent.putExtra("date", date);
					// The scroll position lets the caller reopen the gallery where the user left
					// it, through the same extra read in countSelectedImagesAfterRelayout.
					intent.putExtra("local_gallery_last_y_position", mScrollPositionPhoto);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				break;
			case R.id.btn_remove_tips:
				tipsRL.setVisibility(View.GONE);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
				lp.setMargins(0, 0, 0, 0);
				contentLayout.setLayoutParams(lp);
				// Recording the tip as shown keeps init from displaying it again.
				Global.setAlbumTipsShown();
				break;
		}
	}

	/**
	 * Clears the selection, then refreshes day marks, grid and buttons in one step.
	 */
	private void deselectAll() {
		mMultiSelected.clear();
		refreshAfterClick();
	}

	private void invalidateList() {
		getCurrentList().invalidate();
	}


	/**
	 * Shows the count after the upload label, for example label(3) for three items; checkImg is
	 * the caller's count, while the calendar counter reads mMultiSelected directly.
	 */
	public void refreshButton(int checkImg) {
		String str = Global.getString(R.string.btn_upload);
		if(checkImg > 0)
			str = str + "(" + checkImg + ")";
		mBtnUpload.setText(str);
		if(mCalendarSingleMode || mCalendarMultiMode){
			mSelectedCount.setText(Global.getString(R.string.gallery_selected_count, mMultiSelected.size(), mMaxImageSize));
		}

		// A custom done text stands only while nothing is selected; with a selection the standard
		// done label replaces it.
		if(!TextUtils.isEmpty(btnDoneText)){
			if(checkImg == 0)
				mBtnDone.setText(btnDoneText);
			else
				mBtnDone.setText(R.string.btn_done);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set first so an INITCURRENT_LIST message arriving later closes its list instead of
		// installing it.
		mDestroyed = true;

		mLoader.stop();
		mGvsPhoto.stop();
		// The receiver is registered by loadImages, so it is null if storage permission was never
		// granted.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}

		if (mAllImages != null) {
			mAllImages.close();
			mAllImages = null;
		}
	}

	/**
	 * LOAD_DATA makes mHandler call rebake on the main thread; LOAD_DATA_DONE only hides the
	 * progress dialog.
	 */
	static final int LOAD_DATA = 10;
	static final int LOAD_DATA_DONE = 8;
	private ProgressDialog mMediaScanningDialog;

	/**
	 * Reloads the media list off the main thread and posts the result to mHandler as
	 * INITCURRENT_LIST; unmounted or scanning storage yields an empty parameter set. Calls made
	 * while a load runs are dropped, and mImageLoading stays set until the handler installs the
	 * list or the empty case finishes.
	 */
	private void rebake(final boolean unmounted, final boolean scanning) {
		if(!mImageLoading){
			showDataLoadProgressDialog();
			mBrokenImage.clear();
			mImageLoading = true;
			if (mMediaScanningDialog != null) {
				mMediaScanningDialog.cancel();
				mMediaScanningDialog = null;
			}
			// The scanning dialog is cancelable and replaced on each reload.
			if (scanning) {
				mMediaScanningDialog = ProgressDialog.show(PhotoLocalGridActivity.this, null,
						getResources().getString(R.string.dlg_waiting_for_deleting), true, true);
			}

			// Copied so the worker thread uses the path as it was when the reload started.
			final String currentPath = mCurrentPath;

			new Thread(new Runnable() {
				@Override
				public void run() {
					ImageManager.ImageListParam mParamImage = allImages(!unmounted && !scanning);

					List<IImageList> allMedias = new ArrayList<IImageList>();

					IImageList allImages;
					if(currentPath == null)
						allImages = ImageManager.makeImageList(getContentResolver(), mParamImage, mCouldFilterSmallPic, null);
					else
						allImages = ImageManager.makeImageList(getContentResolver(), mParamImage, false, currentPath);

					// nothing found: fall back to all folders
					if(allImages.getCount() == 0){
						// The persisted folder is cleared here, while mCurrentPath and the title
						// change on the main thread.
						Global.setAlbumFolderPath(null);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mCurrentPath = null;
								refreshFolderName(null);
							}
						});

						allImages.close();
						// The fallback lists all folders without the small-picture filter.
						allImages = ImageManager.makeImageList(getContentResolver(), mParamImage, false, null);
					}
					if (allImages != null)
						allMedias.add(allImages);

					// Empty sublists are closed before removal so their resources are released.
					for (Iterator<IImageList> iter = allMedias.iterator(); iter.hasNext();) {
						IImageList sublist = iter.next();
						if (sublist.isEmpty()) {
							sublist.close();
							iter.remove();
						}
					}
					// With nothing to show, the user is told and the picker closes.
					if (allMedias.size() == 0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ViewHelper.showToast(PhotoLocalGridActivity.this, Global.getString(R.string.prompt_media_empty));
							}
						});
						mImageLoading = false;
						finish();
					} else {
						IImageList mergedImages;
						// A single source is used as is; several are merged by ImageListUber in
						// the parameter's sort order.
						if (allMedias.size() == 1) {
							mergedImages = allMedias.get(0);
						} else {
							mergedImages = new ImageListUber(allMedias.toArray(new IImageList[allMedias.size()]), mParamImage.mSort);
						}
						// The wrapper, built with showCameraButton, is what the grid shows; the
						// merged list becomes mAllImages for index lookups.
						ImageListWrapper mImageListWrapper = new ImageListWrapper(mergedImages, showCameraButton);

						Message msg = mHandler.obtainMessage();
						msg.what = INITCURRENT_LIST;
						msg.obj = new Object[] { mergedImages, mImageListWrapper };
						mHandler.sendMessage(msg);
					}

				}
			}).start();
		}
	}

	/**
	 * Codes handled by mHandler; they are compared only for equality.
	 */
	static final int INITCURRENT_LIST = 7;
	static final int REFRESH_BUTTON = 9;

	static final int PICTURE_VISIBLE = 1;
	static final int PICTURE_INVISIBLE = 2;
	static final int HIDE_DIALOG = 5;

	/**
	 * Created while the activity is constructed on the main thread, so list installation, header
	 * fades and dialog hiding all run there.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA:
				rebake(false, false);
				break;
			case PICTURE_VISIBLE:
				animVisibilityControllerPicture.show();
				break;
			case PICTURE_INVISIBLE:
				animVisibilityControllerPicture.hide();
				break;
			case REFRESH_BUTTON:
				int checkImg = msg.arg1;
				refreshButton(checkImg);
				break;
			case INITCURRENT_LIST:
				if (mDestroyed) {
					((IImageList) ((Object[]) msg.obj)[0]).close();
					break;
				}
				// The grid is stopped and the old list closed before the new one is installed.
				mGvsPhoto.stop();
				if (mAllImages != null) {
					mAllImages.close();
					mAllImages = null;
				}
				Object[] objs = (Object[])msg.obj;
				mAllImages = (IImageList) objs[0];
				ImageListWrapper mImageListWrapper = (ImageListWrapper)objs[1];
				mGvsPhoto.setImageList(mImageListWrapper);

				countSelectedImagesAfterRelayout();
				initCurrentList();

				// Any exception from restoring the scroll is printed, so the dialog is still
				// hidden and mImageLoading still cleared.
				try{
					getCurrentList().scrollTo(mScrollPositionPhoto);
				}catch (Exception e) {
					e.printStackTrace();
				}

				hideProgressDialog();
				mImageLoading = false;
				break;
			case HIDE_DIALOG:
				hideProgressDialog();
				break;
			case LOAD_DATA_DONE:
				hideProgressDialog();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onBackPressed() {
		// Back is ignored while uploading or loading; otherwise the caller gets RESULT_CANCELED
		// with the scroll position.
		if (isUploading || mImageLoading)
			return;

		Intent intent = new Intent();
		intent.putExtra("local_gallery_last_y_position", mScrollPositionPhoto);
		setResult(Activity.RESULT_CANCELED, intent);
		super.onBackPressed();
	}

	/**
	 * Attaches this activity as draw adapter and the shared loader, starts the grid, and shows the
	 * empty view only when the installed list has no items.
	 */
	private void initCurrentList(){
		GridViewSpecial currentViewSpecial = getCurrentList();
		if(currentViewSpecial != null){
			currentViewSpecial.setDrawAdapter(this);

			currentViewSpecial.setLoader(mLoader);
			if(mCalendarSingleMode || mCalendarMultiMode || mLomoSingleMode || mNormalGallerySigleMode)
				currentViewSpecial.hideTabWidget();
			currentViewSpecial.start();

			if(getCurrentIImageList() != null)
				getCurrentNoView().setVisibility(getCurrentIImageList().getCount() > 0 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		state.putFloat(STATE_SCROLL_POSITION, mScrollPositionPhoto);
		state.putInt(STATE_SELECTED_INDEX, mSelectedIndexPhoto);
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		// Defaults of -1 and 0 apply when the keys are absent.
		mScrollPositionPhoto = state.getFloat(STATE_SCROLL_POSITION,-1);
		mSelectedIndexPhoto = state.getInt(STATE_SELECTED_INDEX,0);
	}

	/**
	 * Scroll offset of the grid, where -1 means none, so onLayoutComplete scrolls to the first
	 * image.
	 */
	private float mScrollPositionPhoto = -1;
	
	private float getCurrentListPostion() {
		return mScrollPositionPhoto;
	}

	private View getCurrentNoView() {
		return mNoImagesView;
	}
	
	public GridViewSpecial getCurrentList() {
		return mGvsPhoto;
	}

	private IImageList getCurrentIImageList() {
		return mAllImages;
	}
	
	/**
	 * Registers the storage receiver and schedules the first load 250 ms later through LOAD_DATA.
	 */
	private void loadImages() {

		GridViewSpecial currentViewSpecial = getCurrentList();
		currentViewSpecial.requestFocus();

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media broadcasts carry a file URI, so without the file scheme the filter would match
		// none of them.
		intentFilter.addDataScheme("file");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// mount and scanner start are ignored; reload once scanning finishes
				if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
					rebake(false, false);
				} else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
					rebake(true, false);
				} else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
					rebake(true, false);
				}
			}
		};
		registerReceiver(mReceiver, intentFilter);
		mHandler.sendEmptyMessageDelayed(LOAD_DATA, 250);
	}

	private void showToastHint() {
		LayoutInflater inflater = getLayoutInflater();
		// Inflates the custom hint layout and shows it as a short toast 45dp above the bottom.
		View layout = inflater.inflate(R.layout.photo_local_grid_toast, (ViewGroup) findViewById(R.id.album_toast_layout_root));

		Toast toast = new Toast(this);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, DeviceUtils.dpToPx(45));
		toast.show();
	}
	
	/**
	 * In the default mode the photo tab is selected after init returns, through a posted runnable.
	 * Calendar and gallery single modes hide the main button bar, and calendar multi mode shows
	 * its own bar with a zero count.
	 */
	private void setupInclusion() {
		mInclusionImage = 1;
		
		if(!mCalendarSingleMode && !mCalendarMultiMode && !mLomoSingleMode && !mNormalGallerySigleMode){
		    mHandler.post(new Runnable() {
		        @Override
				public void run() {
		        	selectTab(TAB_PICTURE);
		        }
		    });
		}else if(mCalendarSingleMode || mCalendarMultiMode || mNormalGallerySigleMode){
			findViewById(R.id.layoutButtonMain).setVisibility(View.GONE);

			if(mCalendarMultiMode){
				findViewById(R.id.layoutButtonShopMode).setVisibility(View.VISIBLE);
				refreshButton(0);
			}
		}
	}

	/**
	 * Returns an empty parameter when storage cannot be read; otherwise lists external media,
	 * narrowed to the bucketId query of the intent URI when present.
	 */
	private ImageManager.ImageListParam allImages(boolean storageAvailable) {
		if (!storageAvailable) {
			return ImageManager.getEmptyImageListParam();
		}
		
		Uri uri = getIntent().getData();

		String bucketId = null;
		if (uri != null) {
			bucketId = uri.getQueryParameter("bucketId");
		}

		return ImageManager.getImageListParam(ImageManager.DataLocation.EXTERNAL, mInclusionImage, 2, bucketId);
	}

	/**
	 * HashSet.add returns false for an item already present, so a second tap removes it.
	 */
	private void toggleMultiSelected(IImage image) {
		if (!mMultiSelected.add(image)) {
			deleteIImage(image);
		}
		refreshAfterClick();
	}
	
	private void refreshAfterClick() {
		countSelectedImages();
		invalidateList();
		int original = mMultiSelected.size();
		refreshButton(original);
	}

	/**
	 * Marks days whose every image is selected: selections are counted per yyyymmdd key, and a
	 * day's milestone index is added only when its count equals that day's total. For example,
	 * three selected items from a day with three images mark the day, while two of three do not.
	 */
	private void countSelectedImages() {
		Date date = new Date();
		SparseIntArray countArray = new SparseIntArray();
		for (IImage image : mMultiSelected) {
			date.setTime(image.getDateTaken());
			int ymd = DateHelper.notThreadSafetyGetYYYYMMDD(date);
			int count = countArray.get(ymd) + 1;
			countArray.put(ymd, count);
		}
		List<Integer> allSelectedMilestones = new ArrayList<Integer>();
		ImageListWrapper allImages = (ImageListWrapper) getCurrentList().getImageList();
		for (int i = 0; i < countArray.size(); i++) {
			int ymd = countArray.keyAt(i);
			int count = countArray.valueAt(i);
			if (allImages.getImageCountByDay(ymd) == count)
				allSelectedMilestones.add(allImages.getMilestoneIndex(ymd));
		}
		getCurrentList().setAllSelectedMilestones(allSelectedMilestones);
	}

	private void deleteIImage(IImage image) {
		mMultiSelected.remove(image);
	}

	private static final float INVALID_POSITION = -1.0F;
	private int currentPositionPhoto = -1;
	private final Rect mSrcRect = new Rect();
	private final Rect mDstRect = new Rect();
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);


	/**
	 * Taps are ignored during upload or when they come from another grid.
	 */
	@Override
	public void onImageTapped(int viewId, int index) {
		if (isUploading || viewId != getCurrentList().getId()) {
			return;
		}

		if (getCurrentList() != null && mAllImages != null) {
			getCurrentList().setSelectedIndex(index);

			IImage iImage = mAllImages.getImageAt(index);

			if (iImage == null) {
				return;
			}

			File file = new File(iImage.getDataPath());
			// Items whose thumbnail failed, or whose file is missing or empty, cannot be picked;
			// the toast names photo or video.
			if (mBrokenImage.contains(index) || !file.exists() || file.length() == 0) {
				if (iImage.isVideo()) {
					ViewHelper.showToast(PhotoLocalGridActivity.this, R.string.prompt_upload_video_fault);
				} else {
					ViewHelper.showToast(PhotoLocalGridActivity.this, R.string.prompt_upload_photo_fault);
				}

			} else if(mCalendarSingleMode || mLomoSingleMode || mNormalGallerySigleMode) {
				// Single-pick modes return the tapped item right away.
				Intent intent = new Intent();
				intent.setData(iImage.fullSizeImageUri());
				intent.putExtra("local_gallery_last_y_position", mScrollPositionPhoto);
				setResult(Activity.RESULT_OK, intent);
				finish();

			} else {
				boolean returnNow = false;
				// The maximum is checked only when adding, so deselecting always works even at the
				// limit.
				if (!mMultiSelected.contains(iImage)) {
					if (mMultiSelected.size() >= mMaxImageSize) {
						ViewHelper.showToast(PhotoLocalGridActivity.this, Global.getString(R.string.prompt_upload_photo_toomany_num, mMaxImageSize));
						returnNow = true;
					}
				}

				if (returnNow) {
					return;
				}

				toggleMultiSelected(iImage);
			}
		}
	}

	private int mMaxImageSize;

	/**
	 * Range select is all or nothing against the limit, and new items in the inclusive range are
	 * counted first. With 298 selected, a max of 300 and five items of which two are already
	 * selected, 298 + 3 exceeds 300, so nothing is added. Otherwise items with broken or missing
	 * files are skipped.
	 */
	@Override
	public void onSelectAll(int startIndex, int endIndex) {
		IImageList allMedias = getCurrentIImageList();
		int addCount = 0;
		long addDuration = 0;
		for (int i = startIndex; i <= endIndex; i++) {
			IImage iImage = allMedias.getImageAt(i);
			if (!mMultiSelected.contains(iImage)) {
				addCount++;
			}
			addDuration += iImage.getDuratation();
		}

		if (mMultiSelected.size() + addCount > mMaxImageSize) {
			ViewHelper.showToast(PhotoLocalGridActivity.this, Global.getString(R.string.prompt_upload_photo_toomany_num, mMaxImageSize));
		} else {
			for (int i = startIndex; i <= endIndex; i++) {
				IImage iImage = allMedias.getImageAt(i);
				File file = new File(iImage.getDataPath());
				if (!mBrokenImage.contains(i) && file.exists() && file.length() != 0) {
					mMultiSelected.add(iImage);
					refreshAfterClick();

				}
			}
		}
	}

	/**
	 * Removes each item in the inclusive range from the selection, refreshing after each removal.
	 */
	@Override
	public void onDeselectAll(int startIndex, int endIndex) {
		IImageList allMedias = mAllImages;
		for (int i = startIndex; i <= endIndex; i++) {
			IImage iImage = allMedias.getImageAt(i);
			mMultiSelected.remove(iImage);
			refreshAfterClick();
		}
	}

	/**
	 * A long press opens the full-screen viewer; the list and the selection set are handed over
	 * through GlobalData fields rather than the intent.
	 */
	@Override
	public void onFullScreen(int index) {
		//判断长按状态
		if (!mLongPressed) {
			// Recorded once, so the long-press hint toast is no longer shown.
			Global.setAlbumLongPressed();
		}

		Vibrator vibrator = (Vibrator) getSystemService (VIBRATOR_SERVICE);
		vibrator.vibrate(50);
		GlobalData.allMedias = getCurrentIImageList();
		GlobalData.selectedMedias = mMultiSelected;

		Intent intent = new Intent(this, PhotoLocalFullscreenActivity.class);
		intent.putExtra("num", index);
		intent.putExtra("max_image_size", mMaxImageSize);
		if(mCalendarSingleMode || mLomoSingleMode || mNormalGallerySigleMode)
			intent.putExtra("single_mode", true);
		intent.putIntegerArrayListExtra("broken_image", mBrokenImage);
		startActivityForResult(intent, REQUEST_CODE_FULL_SCREEN);
	}

	/**
	 * Opens the recorder with request code 320 when all NeedPermissions are held; otherwise asks
	 * for the missing ones, and onRequestPermissionsResult calls back here once all are granted.
	 */
	@Override
	public void onOpenCamera() {
		AppGlobalSetting appGlobalSetting = new AppGlobalSetting(this);
		// Stores the SDK client info flag when it is not yet set.
		boolean isloadInfo = appGlobalSetting.getBooleanGlobalItem("qupai.minisdk.client.info",false);
		if (!isloadInfo) {
			appGlobalSetting.saveGlobalConfigItem("qupai.minisdk.client.info", true);
		}

		List<String> needpermissions = new ArrayList<String>();
		for(String permission : NeedPermissions){
			if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
				needpermissions.add(permission);
			}
		}

		if(needpermissions.size() ==0){
			QupaiSdkUtil.generateQupaiService(this).showRecordPage(PhotoLocalGridActivity.this, 320);
		}else{
			ActivityCompat.requestPermissions(this, needpermissions.toArray(new String[needpermissions.size()]), REQUEST_CODE_CAMERA_PERMISSION);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == REQUEST_CODE_FULL_SCREEN) {
			// In single-pick modes an OK from the viewer returns an item from the selection set,
			// if any, as the picked result.
			if (resultCode == Activity.RESULT_OK && (mCalendarSingleMode || mLomoSingleMode || mNormalGallerySigleMode)) {
				IImage iImage = null;
				Iterator<IImage> iterator = mMultiSelected.iterator();
				if (iterator.hasNext()) {
					iImage = iterator.next();
				}
				if (iImage != null) {
					Intent intentResult = new Intent();
					intentResult.setData(iImage.fullSizeImageUri());
					intentResult.putExtra("local_gallery_last_y_position", mScrollPositionPhoto);
					setResult(Activity.RESULT_OK, intentResult);
					finish();
				}
			} else {
				// Otherwise counts, day marks and buttons are rebuilt from mMultiSelected, the set
				// handed to the viewer.
				refreshAfterClick();
			}
		} else if (requestCode == 309) {
			// Request 309 closes the picker on success; a cancel clears isUploading so clicks work
			// again.
			if (resultCode == Activity.RESULT_OK) {
				finish();
			} else if(resultCode == Activity.RESULT_CANCELED) {
				isUploading = false;
			}
		}else if(requestCode == 318){
			if(resultCode == RESULT_OK && data != null && data.hasExtra("big_circle_image")){
				setResult(RESULT_OK, data);
				finish();
			}
		} else if(requestCode == 320){
			// The recorder result is converted and its draft deleted on a NormalEngine worker;
			// success returns the data with a big_circle_image extra, and a null image shows a
			// load error.
			if (resultCode == RESULT_OK) {
				showDataLoadProgressDialog();
				NormalEngine.getInstance().submit(new Runnable() {
					@Override
					public void run() {
						BigCircleImage image = QupaiSdkUtil.onActivityResult(requestCode, resultCode, data);
						QupaiDraftManager draftManager = new QupaiDraftManager();
						draftManager.deleteDraft(data);
						if(image == null){
							hideProgressDialog();
							ViewHelper.showToast(R.string.load_failed);
						}else{
							data.putExtra("big_circle_image", (Parcelable) image);
							hideProgressDialog();
							setResult(RESULT_OK, data);
							finish();
						}
					}
				});
			}
			else if(justGetVideo){
				// When the picker was opened only to record, cancelling the recorder also closes
				// the picker.
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	public void onLayoutComplete(int viewId, boolean changed) {
		if (viewId == getCurrentList().getId()) {
			// A position of -1 means none was saved, so the grid starts at its first image.
			if (getCurrentListPostion() == INVALID_POSITION) {
				getCurrentList().scrollToImage(0);
			} else {
				getCurrentList().scrollTo(getCurrentListPostion());
			}
		}
	}

	private boolean isCurrentPhoto(){
		return mSelectedTabIndex == TAB_PICTURE;
	}

	@Override
	public void refreshHeader(int viewId, int position) {
		if (viewId == getCurrentList().getId() && isCurrentPhoto()) {
			// Updates the date text only when the top position changes and a list is installed;
			// errors are logged and the old text is kept.
			if (currentPositionPhoto != position && position >= 0 && mAllImages != null) {
				try {
					IImage tmpIImage = getCurrentList().getImageList().getImageAt(position);
					if (tmpIImage != null) {
						Date tmpDate = new Date(tmpIImage.getDateTaken());
						tvHeaderCurrentDatePicture.setText(DateHelper.prettifyDate(tmpDate));
						currentPositionPhoto = position;
					}
				} catch (Exception e) {
					LogHelper.e("refreshHeader", e.getMessage());
				}
			}
		}
	}

	@Override
	public void onScroll(int viewId, float scrollPosition, boolean byFastScroll) {
		if (viewId == getCurrentList().getId()) {
			mScrollPositionPhoto = scrollPosition;
			// The date header appears only for finger scrolling past the top; fast-scroller drags
			// do not show it.
			if (!byFastScroll && scrollPosition>0) {
				showHeader();
			}
		}
	}

	@Override
	public void onScrollStopped() {
		hideHeader();
	}

	@Override
	public void onGestureScroll(float scrollByY) {
	}

	/**
	 * Paints one grid cell in one of three ways: a loaded bitmap, the camera button cell, or a
	 * placeholder for a missing thumbnail; video items then get a duration mark on top.
	 */
	@Override
	public void drawImage(Canvas canvas, IImage image, Bitmap b, int xPos, int yPos, int w, int h) {
		// draw the real photo
		if (b != null) {
			if (ImageManager.isVideo(image)) {
                LogHelper.v("drawImage", image.getDataPath());
			}
			int bw = b.getWidth();
			int bh = b.getHeight();
			int deltaW = bw - w;
			int deltaH = bh - h;
			// A bitmap up to 9 pixels larger than the cell in each direction is center-cropped and
			// drawn unscaled without filtering. A 104x100 bitmap in a 100x100 cell gives deltaW 4,
			// so the source is 2,0 to 102,100. Other sizes are scaled into the cell with the
			// filtering paint.
			if (deltaW >= 0 && deltaW < 10 && deltaH >= 0 && deltaH < 10) {
				int halfDeltaW = deltaW / 2;
				int halfDeltaH = deltaH / 2;
				mSrcRect.set(halfDeltaW, halfDeltaH, bw - halfDeltaW, bh - halfDeltaH);
				mDstRect.set(xPos, yPos, xPos + w, yPos + h);
				canvas.drawBitmap(b, mSrcRect, mDstRect, null);
			} else {
				mSrcRect.set(0, 0, bw, bh);
				mDstRect.set(xPos, yPos, xPos + w, yPos + h);
				canvas.drawBitmap(b, mSrcRect, mDstRect, mPaint);
			}
		} else if (image instanceof CameraButtonImage) {
			// draw a camera button
			mPaint.setColor(ContextCompat.getColor(this, R.color.timehut_blue));
			canvas.drawRect(xPos, yPos, xPos + w, yPos + h, mPaint);

			if(mCameraIcon == null){
				mCameraIcon = ContextCompat.getDrawable(this, R.drawable.icon_street_post_video);
			}

			// The icon is centered in the cell and raised by offset, and the label is centered
			// horizontally with its baseline divider plus the text height below the icon.
			int offset = DeviceUtils.dpToPx(6), divider = DeviceUtils.dpToPx(6),
					width = mCameraIcon.getIntrinsicWidth(), height = mCameraIcon.getIntrinsicHeight(),
					left = xPos + (w - width) / 2, top = yPos + (h - height) / 2 - offset;
			mSrcRect.set(left, top, left + width, top + height);
			mCameraIcon.setBounds(mSrcRect);
			mCameraIcon.draw(canvas);

			if(mTextPaint == null)
				initTextPaint();

			String text = getString(R.string.circle_video);
			Rect bounds = new Rect();
			mTextPaint.getTextBounds(text, 0, text.length(), bounds);
			canvas.drawText(text, (w - bounds.width()) / 2 + xPos, top + height + bounds.height() + divider, mTextPaint);
		} else {
			// draw error bitmap
			Bitmap error = getErrorBitmap(image);
			int width = error.getWidth();
			int height = error.getHeight();
			mSrcRect.set(0, 0, width, height);
			mDstRect.set(xPos, yPos, xPos + w, yPos + h);
			canvas.drawBitmap(error, mSrcRect, mDstRect, null);

			// Remembering the failed index lets taps and range selection reject this item until
			// the next reload clears mBrokenImage.
			ImageListWrapper allImages = ((ImageListWrapper) getCurrentList().getImageList());
			int index = allImages.getRealImageIndex(allImages.getImageIndex(image));
			if (!mBrokenImage.contains(index)) {
				mBrokenImage.add(index);
			}
		}

		// Videos get a mark 4dp in from the bottom-left corner, with the duration text to its
		// right.
		if (ImageManager.isVideo(image)) {
			if (mVideoMark == null) {
				mVideoMark = getResources().getDrawable(R.drawable.icon_home_video);
			}
			long size = image.getDuratation();
			String duration = DateHelper.getDurationFromMill(size);

			int height = mVideoMark.getIntrinsicHeight(), width = mVideoMark.getIntrinsicWidth();
			int left = xPos + DeviceUtils.dpToPx(4), top = yPos + h - height - DeviceUtils.dpToPx(4);

			mSrcRect.set(left, top, left + width, top + height);
			mVideoMark.setBounds(mSrcRect);
			mVideoMark.draw(canvas);

			if (mTextPaint == null) {
				mTextPaint = new Paint(Paint.LINEAR_TEXT_FLAG);
				mTextPaint.setColor(ResourceUtils.getColorResource(R.color.white));
				mTextPaint.setTextSize(DeviceUtils.getDimension(R.dimen.font_size_12sp));
				mTextPaint.setAntiAlias(true);

				Rect bounds = new Rect();
				mTextPaint.getTextBounds(duration, 0, duration.length(), bounds);
				// When the text paint is first made here, the line height comes from this duration
				// string rather than from initTextPaint's sample.
				TEXT_HEIGHT = bounds.height();
			}
			// Placing the baseline at top plus half of text height plus icon height centers the
			// text on the icon. With an icon 24 high and text 12 high the baseline is top + 18, so
			// the text spans top + 6 to top + 18, centered at top + 12.
			canvas.drawText(duration, left + width + DeviceUtils.dpToPx(4), (TEXT_HEIGHT + height) / 2 + top, mTextPaint);
		}
	}

	private int TEXT_HEIGHT;
	private Paint mTextPaint;
	/**
	 * Builds the white, antialiased 12sp paint shared by the camera label and the video durations.
	 */
	private void initTextPaint(){
		mTextPaint = new Paint(Paint.LINEAR_TEXT_FLAG);
		mTextPaint.setColor(ResourceUtils.getColorResource(R.color.white));
		mTextPaint.setTextSize(DeviceUtils.getDimension(R.dimen.font_size_12sp));
		mTextPaint.setAntiAlias(true);

		// measure a sample text to get the line height
		Rect bounds = new Rect();
		mTextPaint.getTextBounds("Harbor",0, "Harbor".length(), bounds);
		TEXT_HEIGHT = bounds.height();
	}

	@Override
	public void drawDecorationFlag(Canvas canvas, boolean isVisible, IImage image, int xPos, int yPos, int w, int h) {
		// Only the default multi-select mode draws the uploaded mark, at the top-right corner of
		// visible items.
		if(isVisible && !mCalendarSingleMode && !mCalendarMultiMode && !mLomoSingleMode && !mNormalGallerySigleMode){
			initializeMultiSelectDrawables();

			Drawable mIsUploadedTrue = this.mIsUploadedTrue;
			int width = mIsUploadedTrue.getIntrinsicWidth(),
					height = mIsUploadedTrue.getIntrinsicHeight();
			int left = xPos + w - width, top = yPos;

			mSrcRect.set(left, top, left + width, top + height);
			mIsUploadedTrue.setBounds(mSrcRect);
			mIsUploadedTrue.draw(canvas);
		}
	}

	@Override
	public void drawDecoration(Canvas canvas, int pressType, IImage image, int xPos, int yPos, int w, int h) {
		// highlight selected photos
		if (mMultiSelected != null && mMultiSelected.contains(image)) {
			initializeMultiSelectDrawables();

			// Selected items get a check mark 4dp in from the top-left, drawn in its pressed
			// variant when pressType is non-zero, and in private mode a private mark 4dp in from
			// the bottom-right.
			int padding = DeviceUtils.dpToPx(4);

			Drawable mMultiSelectTrue;
			//显示状态随着pressType的变动修改
			if(pressType == 0){
				mMultiSelectTrue = this.mMultiSelectTrue;
			}else{
				mMultiSelectTrue = this.mMultiSelectTruePress;
			}
			int width = mMultiSelectTrue.getIntrinsicWidth(), height = mMultiSelectTrue.getIntrinsicHeight(),
				left = xPos + padding, top = yPos + padding;

			mSrcRect.set(left, top, left + width, top + height);
			mMultiSelectTrue.setBounds(mSrcRect);
			mMultiSelectTrue.draw(canvas);

			if (mIsPrivate) {
				width = mPrivateMode.getIntrinsicWidth();
				height = mPrivateMode.getIntrinsicHeight();
				left = xPos + w - width - padding;
				top = yPos + h - height - padding;
				mSrcRect.set(left, top, left + width, top + height);
				mPrivateMode.setBounds(mSrcRect);
				mPrivateMode.draw(canvas);
			}
		}
	}

	/**
	 * Loads each decoration drawable on first draw and keeps it for later frames.
	 */
	private void initializeMultiSelectDrawables() {
		if (mIsUploadedTrue == null) {
			mIsUploadedTrue = getResources().getDrawable(R.drawable.icon_mark_uploaded);
		}
		if (mIsUploadedFalse == null) {
			mIsUploadedFalse = getResources().getDrawable(R.drawable.transparent);
		}
		if (mMultiSelectTrue == null) {
			mMultiSelectTrue = getResources().getDrawable(R.drawable.btn_select_photo_normal);
		}
		if (mMultiSelectTruePress == null) {
			mMultiSelectTruePress = getResources().getDrawable(R.drawable.btn_select_photo_pressed);
		}
		if (mMultiSelectFalse == null) {
			mMultiSelectFalse = getResources().getDrawable(R.drawable.btn_unselect_photo_normal);
		}
		if (mMultiSelectFalsePress == null) {
			mMultiSelectFalsePress = getResources().getDrawable(R.drawable.btn_unselect_photo_pressed);
		}
		if (mPrivateMode == null) {
			mPrivateMode = getResources().getDrawable(R.drawable.icon_sign_private);
		}
	}

	/**
	 * Placeholder bitmaps are held softly, so memory pressure may clear them, and getErrorBitmap
	 * then decodes them again.
	 */
	private SoftReference<Bitmap> mMissingImageThumbnailBitmap, mMissingVideoThumbnailBitmap;

	/**
	 * Returns the cached placeholder for images or for other media, decoding it again when it was
	 * never loaded, has been cleared or is recycled; both kinds use the same drawable but separate
	 * caches.
	 */
	public Bitmap getErrorBitmap(IImage image) {
		Bitmap tmpBmp;
		if (ImageManager.isImage(image)) {
			if (mMissingImageThumbnailBitmap == null || (tmpBmp = mMissingImageThumbnailBitmap.get()) == null || tmpBmp.isRecycled()) {
				tmpBmp = BitmapFactory.decodeResource(getResources(), R.drawable.photo_template_disable);
				mMissingImageThumbnailBitmap = new SoftReference<Bitmap>(tmpBmp);
			}
		} else {
			if (mMissingVideoThumbnailBitmap == null || (tmpBmp = mMissingVideoThumbnailBitmap.get()) == null || tmpBmp.isRecycled()) {
				tmpBmp = BitmapFactory.decodeResource(getResources(), R.drawable.photo_template_disable);
				mMissingVideoThumbnailBitmap = new SoftReference<Bitmap>(tmpBmp);
			}
		}
		return tmpBmp;
	}
}
