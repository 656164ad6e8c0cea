/*
 * Drives the filter-preview screen of a circle post. initFilter takes the source path and views
 * from the activity, creates the thumbnail adapter once, and registers this helper as its change
 * listener. Each filter change from the adapter calls refreshPreview. refreshPreview runs
 * filterPicture on a background executor and posts the bitmap back to the UI thread, where it also
 * hides the progress indicator. saveFilterPic filters again on the caller's thread and writes a
 * temporary JPEG, except for the NORMAL filter, which keeps the original path. onDestroy drops the
 * activity, after which hideProgressDialog does nothing.
 */
package com.seltanex.street.BigCircle.helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.linearlistview.LinearListView;
import com.seltanex.street.BigCircle.UIForPublish.CircleImageFilterActivity;
import com.seltanex.street.Global;
import com.seltanex.street.GlobalData;
import com.seltanex.street.R;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;

import java.io.File;

import velvenor.freedom.imagefilter.ImageFilterHelper;
import velvenor.freedom.imagefilter.ImageFilterListAdapter;
import velvenor.freedom.imagefilter.ImageFilterModel;
import velvenor.freedom.os.executor.NormalEngine;

public class CircleFilterPublishHelper implements ImageFilterListAdapter.ImageFilterChangeListener {

    private CircleImageFilterActivity mActivity;

	private String originalPicturePath;
	private ImageFilterListAdapter imageFilterListAdapter;
    private LinearListView thumb_list;
    private HorizontalScrollView thumbs_block;
    private ImageView imgPreview;

	private boolean mIncludeFilmFilter;

	public CircleFilterPublishHelper(CircleImageFilterActivity activity) {
		mActivity = activity;
	}

	/**
	 * Must run before the other methods, because it fills the path and view fields they read. The
	 * adapter is built only on the first call, so a later filterIndex is ignored and the existing
	 * list is only redrawn.
	 */
	public void initFilter(int filterIndex) {
		originalPicturePath = mActivity.originalPicturePath;
		mIncludeFilmFilter = false;
		imgPreview = mActivity.imageView;
        thumb_list = mActivity.thumbList;
        thumbs_block = mActivity.thumbsblock;

		if(imageFilterListAdapter == null) {
			imageFilterListAdapter = new ImageFilterListAdapter(mActivity, this, thumb_list, thumbs_block, mIncludeFilmFilter);
			imageFilterListAdapter.defaultStyle = 1;
			imageFilterListAdapter.setSelectedFilterIndex(filterIndex);
			imageFilterListAdapter.scrollToForPosition(filterIndex);
		}
		imageFilterListAdapter.notifyDataSetChanged();

		refreshPreview();
	}

	public int getFilterIndex() {
		// Falls back to index 0 when initFilter has not yet created the adapter.
		return imageFilterListAdapter == null ? 0 : imageFilterListAdapter.getSelectedFilterIndex();
	}

	/** 刷新预览图片 */
	private void refreshPreview() {
		if (!TextUtils.isEmpty(originalPicturePath)) {
			mActivity.showFilterProgress(View.VISIBLE);
			// Decoding and filtering happen off the UI thread, and only the results are posted
			// back. On success the first post shows the bitmap. The second post always runs, but
			// it shows the failure toast only when no usable bitmap came back.
			NormalEngine.getInstance().submit(new Runnable() {
				@Override
				public void run() {
					Bitmap destBmp = filterPicture();
					final boolean hasBitmap = destBmp != null && !destBmp.isRecycled();
					if (hasBitmap)
						TimeHutApplication.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								hideProgressDialog();
								imgPreview.setImageBitmap(destBmp);
							}
						});
					TimeHutApplication.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							if (!hasBitmap) {
								ViewHelper.showToast(Global.getString(R.string.selectImageFilterFailure));
							}
							hideProgressDialog();
						}
					});
				}
			});
		} else {
			// With no source path, the preview is cleared and no progress indicator is shown.
			imgPreview.setImageBitmap(null);
		}
	}

	/** 对图片进行滤镜处理 */
	public Bitmap filterPicture() {
		Bitmap destBmp = null;
		Bitmap srcBmp;

		int plNum = 3;
		while (plNum > 0) {
			srcBmp = ImageLoaderHelper.getInstance().get(ImageLoaderHelper.getFullFileUri(originalPicturePath), imgPreview.getWidth(), imgPreview.getHeight());

			if (srcBmp != null) {
				int srcNum = 3;
				while (srcNum > 0) {
					if (imageFilterListAdapter != null)
						destBmp = ImageFilterHelper.filterImage(srcBmp, imageFilterListAdapter.getSelectedFilter());
					else
						destBmp = srcBmp;

					if (destBmp != null && !destBmp.isRecycled()) {
						break;
					}

					srcNum--;
				}

				if (destBmp != null && !destBmp.isRecycled()) {
					break;
				}
			}

			plNum--;
		}

		return destBmp != null && !destBmp.isRecycled() ? destBmp : null;
	}

	public void hideProgressDialog() {
		if(mActivity != null)
		    mActivity.showFilterProgress(View.GONE);
	}

	/**
	 * After this, the UI-thread callbacks of a pending refresh find mActivity null, so
	 * hideProgressDialog skips its work.
	 */
	public void onDestroy() {
		mActivity = null;
	}

	@Override
	public void onFilterChang(ImageFilterModel.FILTER filter) {
		refreshPreview();
	}

	/** 保存滤镜图片 */
	public String saveFilterPic() {
		String filterPicPath = null;

		if(imageFilterListAdapter != null) {
			ImageFilterModel.FILTER selectedFilter = imageFilterListAdapter.getSelectedFilter();

			if (selectedFilter == ImageFilterModel.FILTER.NORMAL) {
				filterPicPath = originalPicturePath;
			} else {
				Bitmap filterBmp = filterPicture();
				if (filterBmp != null && !filterBmp.isRecycled()) {
					String tempPath = new File(GlobalData.getAppTmpCache(), "FILTER_TMP_" + System.currentTimeMillis() + ".jpg").getPath();
					filterPicPath = ViewHelper.compressBitmap(true, filterBmp, tempPath);

					if (!TextUtils.isEmpty(filterPicPath))
						TimeHutApplication.getInstance().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(ImageLoaderHelper.getFullFileUri(filterPicPath))));
				}
			}
		}

		return filterPicPath;
	}
}
