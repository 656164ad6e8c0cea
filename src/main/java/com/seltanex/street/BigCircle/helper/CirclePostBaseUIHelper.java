/*
 * Shared base for circle post screens. It keeps the draft post in mBean, whose images list holds
 * the chosen media, and it holds the adapters that show that list. The pickers started from
 * selectLocalPhotos or onOpenCamera return through onActivityResult, which adds items to
 * mBean.images and calls the subclass's refreshPicturesList. uploadPictures then swaps local paths
 * for remote URLs, and the subclass's publish flow finishes through callbackSuccess or
 * callbackFail, which reset isUploading and re-enable the UI. The constructor registers on the
 * default EventBus, so destroy must be called to unregister it.
 */
package com.seltanex.street.BigCircle.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seltanex.street.BigCircle.adapter.CirclePublishBabyAdapter;
import com.seltanex.street.BigCircle.adapter.PublishFeedPicAdapter;
import com.seltanex.street.BigCircle.models.BigCircleImage;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.R;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.base.BaseUIHelper;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.helper.CalendarHelper;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.helper.ImageHelper;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.models.Baby;
import com.seltanex.street.models.eventbus.PostActivityRemoveAddPhotosEvent;
import com.seltanex.street.moment.helper.UploadFileHelper;
import com.seltanex.street.server.model.Photo;
import com.seltanex.street.views.PhotoLocalGridActivity;
import com.seltanex.street.views.impl.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import me.garvanor.foundation.helper.StringHelper;

import velvenor.freedom.media.recorder.GetMediaContent.helper.GetContentHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CirclePostBaseUIHelper<T> extends BaseUIHelper<T> {

	public CirclePublishBabyAdapter mBabyAdapter;
	public PublishFeedPicAdapter mAdapter;
	
	public BigCircleMediaBean mBean;

	public boolean isUploading;

	/**
	 * Request codes that onActivityResult switches on. The picker is started with
	 * REQUEST_ADD_PHOTO_FROM_LOCAL.
	 */
	public static final int REQUEST_ADD_PHOTO_FROM_LOCAL = 400;
	public static final int REQUEST_ADD_PHOTO_FROM_TIMEHUT = 401;
	public static final int REQUEST_IMAGE_FILTER = 402;

	public CirclePostBaseUIHelper(T mUI) {
		super(mUI);

		EventBus.getDefault().register(this);
	}
	
	@Override
	public void destroy() {
		EventBus.getDefault().unregister(this);
	}

	public abstract void initView();
	public abstract void refreshPicturesList();
	protected abstract void setAllEnable(boolean enable);
	
	public void toUploadPhoto() {
		selectLocalPhotos(false);
	}

	public void toUploadVideo() {
		onOpenCamera();
	}

	/** 打开相机 */
	public void onOpenCamera() {
		List<String> needpermissions = new ArrayList<>();
		String[] permissionArrayNew = PhotoLocalGridActivity.NeedPermissions;
		for (String permission : permissionArrayNew) {
			if (ContextCompat.checkSelfPermission(((BaseActivity) getUI()), permission) != PackageManager.PERMISSION_GRANTED) {
				needpermissions.add(permission);
			}
		}

		if (needpermissions.size() == 0) {
			selectLocalPhotos(true);
		} else {
			ActivityCompat.requestPermissions(((BaseActivity) getUI()),
					needpermissions.toArray(new String[needpermissions.size()]),
					4);
		}
	}

	/**
	 * Does nothing when the bean or its list is null. The picker's limit keeps the total at 9:
	 * with 3 images already chosen, max_image_number is 6. Video picking and the camera button are
	 * offered only while the list is empty.
	 */
	public void selectLocalPhotos(boolean justGetVideo) {
		if(mBean != null && mBean.images != null) {
			int size = mBean.images.size();
			Intent intent = new Intent(((BaseActivity) getUI()), PhotoLocalGridActivity.class);
			intent.putExtra("baby_id", BabyHelper.getInstance().getCurrentBabyId());
			intent.putExtra("type", "picture");
			intent.putExtra("calendar_multi", true);
			intent.putExtra("min_image_number", 0);
			intent.putExtra("max_image_number", 9 - size);
			intent.putExtra("show_online_gallery", false);
			intent.putExtra("KEY_PICK_YOUTUBE_VIDEO", size == 0);//有图片了就不再显示视频了

			intent.putExtra("show_camera_button", size == 0);//有图片时不显示相机
			intent.putExtra("just_get_video", justGetVideo);//直接录视频
			((BaseActivity) getUI()).startActivityForResult(intent, REQUEST_ADD_PHOTO_FROM_LOCAL);
		}
	}

	/**
	 * Uploads synchronously, in list order. Null or invalid entries are removed in place, and i--
	 * stops the next entry from being skipped. A local short video uploads its cover and then its
	 * video, each only while the field is still empty, so a repeat call skips the parts already
	 * done. isLocal is cleared only after the video is uploaded. The first failure returns false
	 * and leaves earlier entries converted. A null bean or list also returns false.
	 */
	public boolean uploadPictures() {
		if(mBean != null && mBean.images != null) {
			for(int i = 0; i < mBean.images.size(); i++) {
				BigCircleImage bci = mBean.images.get(i);
				if(bci != null && bci.checkValid()) {
					if(bci.isLocal && !bci.isRemoteVideo()) {
						if (bci.isLocalShortVideo) {
							if (TextUtils.isEmpty(bci.picture)) {
								String uploadUrl = uploadFile(bci.originPath, false, "pictures");
								if (!TextUtils.isEmpty(uploadUrl))
									bci.picture = uploadUrl;
								else
									return false;
							}

							if (TextUtils.isEmpty(bci.video)) {
								String uploadUrl = uploadFile(bci.video_local_path, false, "videos");
								if (!TextUtils.isEmpty(uploadUrl)) {
									bci.isLocal = false;
									bci.video = uploadUrl;
								} else
									return false;
							}
						} else {
							// Only the first image (i == 0) is compressed before upload. The
							// others are sent from their own path.
							String uploadUrl = uploadFile(bci.picture, i == 0, "pictures");
							if (!TextUtils.isEmpty(uploadUrl)) {
								bci.isLocal = false;
								bci.picture = uploadUrl;
							} else
								return false;
						}
					}
				} else {
					mBean.images.remove(i);
					i--;
				}
			}
			return true;
		}
		return false;
	}

	/** 压缩图片并上传图片 */
	private String uploadFile(String path, boolean push, String type) {
		String returnUrl = null;

		int count = 3;
		String uploadUrl;
		String filePressedPath = null;
		String tempThumbPath = null;

		while (count > 0) {
			if(push) {
				int degrees = ImageHelper.getImageRotateDegrees(path);
				tempThumbPath = ViewHelper.getPressedImgFromoldImg(TimeHutApplication.getInstance(), path, degrees, StringHelper.MD5(path) + System.currentTimeMillis(), false);
			}

			if(!ViewHelper.isFileExist(tempThumbPath)) { //没有压缩图时使用原图
				filePressedPath = path;
			} else {
				filePressedPath = tempThumbPath; //压缩过的路径
			}

			if (ViewHelper.isFileExist(filePressedPath)) {
				uploadUrl = UploadFileHelper.uploadFileDirect(filePressedPath, type, null);
			} else {
				uploadUrl = null;
			}

			if (!TextUtils.isEmpty(uploadUrl)) {
				returnUrl = uploadUrl;
				break;
			}

			count--;
		}

		return returnUrl;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case CirclePostBaseUIHelper.REQUEST_IMAGE_FILTER:
				if (resultCode == Activity.RESULT_OK && data != null) {
					String filterRemotePath = data.getStringExtra("result");
					int filterId = data.getIntExtra("id", -1);
					int filterIndex = data.getIntExtra("index", 0); //滤镜索引
					String filterOriginPath = data.getStringExtra("extra");

					// The result is dropped unless the index is in range and the returned origin
					// path matches that entry's originPath, ignoring case. This guards against the
					// list having changed while the filter screen was open.
					if(mBean == null  ||mBean.images == null || mAdapter == null || (filterId < 0 || filterId >= mBean.images.size())) {
						return;
					}
					if (!TextUtils.isEmpty(filterOriginPath) && filterOriginPath.equalsIgnoreCase(mBean.images.get(filterId).originPath)) {
						mBean.images.get(filterId).picture = filterRemotePath;
						// Width and height are replaced only when positive, so a missing extra
						// keeps the old size.
						int width = data.getIntExtra("width", 0);
						if (width > 0) {
							mBean.images.get(filterId).picture_width = width;
						}
						int height = data.getIntExtra("height", 0);
						if (height > 0) {
							mBean.images.get(filterId).picture_height = height;
						}

						mBean.images.get(filterId).imageFilterIndex = filterIndex;
						//滤镜处理结束的时候通知有变化
						mAdapter.notifyDataSetChanged();
					}
				}
				break;

			case CirclePostBaseUIHelper.REQUEST_ADD_PHOTO_FROM_LOCAL:
				if (resultCode == Activity.RESULT_OK && data != null) {
					// A single large-image result replaces the whole list. Otherwise an array of
					// picked URIs is appended.
					if(data.hasExtra("big_circle_image")) {//获取到一张大图的bean
						BigCircleImage bci = data.getParcelableExtra("big_circle_image");
						loadNewPhotos(bci);
					}
					else {
						Parcelable[] uris;
						uris = data.getParcelableArrayExtra("uris");
						loadNewPhotos(uris);
					}
				}
				break;

			case CirclePostBaseUIHelper.REQUEST_ADD_PHOTO_FROM_TIMEHUT:
				if (resultCode == Activity.RESULT_OK) {
					Parcelable[] uris;
					uris = data.getParcelableArrayExtra("photos");

					loadNewPhotos(uris);
				} else if (resultCode == 1) {
					selectLocalPhotos(false);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Uri entries are resolved to a file path and skipped when resolution fails. Every other entry
	 * is treated as a Photo. When a resolved image becomes the only list entry, its date taken, if
	 * positive, becomes the feed date. For example, the first file picked into an empty list sets
	 * the date.
	 */
	private void loadNewPhotos(Parcelable[] uris) {
		for(int i = 0; i < uris.length; i++) {
			if(uris[i] instanceof Uri) {
				Uri uri = (Uri) uris[i];
				String realPath = GetContentHelper.getRealPathFromURI(uri);
				if (!TextUtils.isEmpty(realPath)) {
					BigCircleImage bImg = new BigCircleImage(realPath);

					int[] sizes = CalendarHelper.getImageSizeOnOritation(realPath);
					bImg.picture_width = sizes[0];
					bImg.picture_height = sizes[1];

					mBean.images.add(bImg);

					//自动获取最添加照片的时间
					if (mBean.images.size() == 1) {
						long dateTaken = ViewHelper.getDateTakenFromPath(realPath);
						if (dateTaken > 0) {
							mBabyAdapter.setFeedDate(dateTaken);
							mBabyAdapter.notifyDataSetChanged();
						}
					}
				}
			} else {
				BigCircleImage bImg = new BigCircleImage((Photo)uris[i]);
				mBean.images.add(bImg);
			}
		}

		mAdapter.notifyDataSetChanged();
		refreshPicturesList();
	}

	/**
	 * Replaces any existing media with this one item, which matches the single large-image case
	 * above.
	 */
	private void loadNewPhotos(BigCircleImage bci) {
		if(mBean == null || mBean.images == null)
			return;

		mBean.images.clear();
		mBean.images.add(bci);
		mAdapter.notifyDataSetChanged();
		refreshPicturesList();
	}

	/**
	 * Runs on the main thread, so refreshPicturesList can touch views safely.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PostActivityRemoveAddPhotosEvent event) {
		refreshPicturesList();
	}

	public abstract void clickPublish();

	/**
	 * Hands the published bean back to the calling activity with RESULT_OK and closes the screen.
	 * Nothing is returned when the UI is not a BaseActivity.
	 */
	protected void callbackSuccess(BigCircleMediaBean bean) {
		isUploading = false;

		setAllEnable(true);
		ViewHelper.showToast(R.string.postSuccess);

		if(getUI() != null && getUI() instanceof BaseActivity) {
			BaseActivity act = (BaseActivity) getUI();
			Intent retData = new Intent();
			retData.putExtra("extra", bean);
			act.setResult(Activity.RESULT_OK, retData);
			act.finish();
		}
	}

	/**
	 * Unlike success, this keeps the screen open and only hides its progress dialog, so the user
	 * can try again.
	 */
	protected void callbackFail() {
		setAllEnable(true);

		isUploading = false;

		if(getUI() != null && getUI() instanceof BaseActivity)
			((BaseActivity) getUI()).hideProgressDialog();
	}

	/**
	 * Prefers the first baby already tagged on the bean. Otherwise it uses the last used baby, if
	 * that id is positive and still resolves to a Baby.
	 */
	protected void refreshBabySelect() {
		if(mBabyAdapter != null) {
			if(mBean.babies_in_photo != null && mBean.babies_in_photo.size() > 0)
				mBabyAdapter.selectBaby(mBean.babies_in_photo.get(0));
			else if(BabyHelper.getInstance().getLastBabyId() > 0) {
				Baby b = BabyHelper.getInstance().getBabyById(BabyHelper.getInstance().getLastBabyId());
				if(b != null) {
					mBabyAdapter.selectBaby(b);
				}
			}
		}
	}
	
	/**
	 * The thumbnail is 60dp tall, with its width scaled by the picture's aspect ratio. A 1920x1080
	 * picture gives a ratio of about 1.78, so the width is about 107dp. When either dimension is
	 * 0, the thumbnail is a 60dp square. It loads picture, or originPath when picture is empty.
	 */
	protected void showVideo(BigCircleImage video, ImageView videoIV) {
		if(video != null) {
			FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) videoIV.getLayoutParams();
			if (video.picture_height != 0 && video.picture_width != 0) {
				float aspectRatio = (float) video.picture_width / video.picture_height;
				fl.width = (int) (DeviceUtils.dpToPx(60) * aspectRatio);
				fl.height = DeviceUtils.dpToPx(60);
			} else {
				fl.width = DeviceUtils.dpToPx(60);
				fl.height = DeviceUtils.dpToPx(60);
			}
			videoIV.setLayoutParams(fl);

			String local = video.picture;
			if(TextUtils.isEmpty(local))
				local = video.originPath;
			if(!TextUtils.isEmpty(local)) {
				ImageLoaderHelper.getInstance().show(local, videoIV);
			}
		}
	}

	/**
	 * A post holds a video as its only item, so deleting it empties the whole list.
	 */
	public void deleteVideo() {
		if(mBean.images != null) {
			mBean.images.clear();
		}
		refreshPicturesList();
	}

	/**
	 * A link is returned only when the list holds exactly one item and that item is a video.
	 * Otherwise the result is null.
	 */
	protected String getVideoLink() {
		String videoLink = null;
		if(mBean != null && mBean.images != null && mBean.images.size() == 1 && mBean.images.get(0).isVideo()) {
			videoLink = mBean.images.get(0).getVideoUrl();
		}
		return videoLink;
	}
}
