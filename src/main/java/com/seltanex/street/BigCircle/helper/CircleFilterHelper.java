/*
 * Applies image filters to the photo shown by CircleProcessBeforePublishActivity and saves the
 * filtered result. initFilter must run first, because it copies the activity's photo path and
 * views into fields the other methods read. Each filter change runs a background job that loads
 * the photo at preview size and filters it. That job posts the result, or an error toast, back to
 * the UI thread. saveFilterPic filters the photo again at original size, writes a JPEG and asks
 * the media scanner to index it. onDestroy drops the activity reference.
 */
package com.seltanex.street.BigCircle.helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;
import com.linearlistview.LinearListView;
import com.seltanex.street.BigCircle.UIForPublish.CircleProcessBeforePublishActivity;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.SC;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;

import velvenor.freedom.imagefilter.ImageFilterHelper;
import velvenor.freedom.imagefilter.ImageFilterListAdapter;
import velvenor.freedom.imagefilter.ImageFilterModel;
import velvenor.freedom.os.executor.NormalEngine;

@Deprecated
public class CircleFilterHelper implements ImageFilterListAdapter.ImageFilterChangeListener{

    private CircleProcessBeforePublishActivity mActivity;
    //原始图片的地址
    private String originalPicturePath;
    //是否包含拍立得效果
    private boolean mIncludeFilmFilter;
    private ImageView imgPreview;
    private LinearListView thumb_list;
    private HorizontalScrollView thumbs_block;
    private ImageFilterListAdapter imageFilterListAdapter;

    /**
     * A caller can set this to preselect a filter. While positive, it overrides the adapter's
     * selection in filterPicture. It is reset to 0 once the adapter has been told.
     */
    public int selectedFilterIndex;

    public CircleFilterHelper(CircleProcessBeforePublishActivity act){
        this.mActivity = act;
    }

    public void initFilter() {
        originalPicturePath = mActivity.photoPath;
        mIncludeFilmFilter = false;
        imgPreview = mActivity.photoIV;
        thumb_list = mActivity.thumb_list;
        thumbs_block = mActivity.thumbs_block;

        loadDataToUI();
    }

    private void loadDataToUI() {
        // The adapter is created once, without the film filter and with defaultStyle 1. Later
        // calls only refresh it.
        if(imageFilterListAdapter == null){
            imageFilterListAdapter = new ImageFilterListAdapter(mActivity, this, thumb_list, thumbs_block, mIncludeFilmFilter);

            imageFilterListAdapter.defaultStyle = 1;
        }
        imageFilterListAdapter.notifyDataSetChanged();
        refreshPreview();
    }

    private void refreshPreview() {
        if(!TextUtils.isEmpty(originalPicturePath)) {
            mActivity.showFilterProgress(View.VISIBLE);

            // Filtering runs off the UI thread, and two separate posts follow. The first shows the
            // bitmap. The second reports failure, or moves a pending selectedFilterIndex into the
            // adapter and hides the progress.
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    Bitmap bmp = filterPicture();
                    boolean success = bmp != null && !bmp.isRecycled() ? true : false;
                    TimeHutApplication.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if(success) {
                                hideProgressDialog();
                                imgPreview.setImageBitmap(bmp);
                            }
                        }
                    });
                    TimeHutApplication.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if(!success) {
                                ViewHelper.showToast(Global.getString(R.string.selectImageFilterFailure));
                            }else if(selectedFilterIndex > 0){
                                imageFilterListAdapter.setSelectedFilterIndex(selectedFilterIndex);
                                imageFilterListAdapter.notifyDataSetChanged();
                                selectedFilterIndex = 0;
                            }
                            hideProgressDialog();
                        }
                    });
                }
            });
        }
        else {
            // With no photo path, the preview is cleared and no progress is shown.
            imgPreview.setImageBitmap(null);
        }
    }

    public Bitmap filterPicture(){
        // Loads up to three times, and for each loaded bitmap tries the filter up to three times.
        // That is at most 9 filter calls before null is returned. The preview view's current size
        // is used as the load size.
        for(int i=3;i>0;i--) {
            Bitmap bmp = ImageLoaderHelper.getInstance().get(ImageLoaderHelper.getFullFileUri(originalPicturePath), imgPreview.getWidth(), imgPreview.getHeight());
            if(bmp != null) {
                for(int j=3;j>0;j--){
                    Bitmap fBmp = bmp;
                    // With no adapter, the unfiltered bitmap is returned as the result.
                    if(imageFilterListAdapter != null) {
                        if(selectedFilterIndex>0)
                            fBmp = ImageFilterHelper.filterImage(bmp, imageFilterListAdapter.getFilterByIndex(selectedFilterIndex));
                        else
                            fBmp = ImageFilterHelper.filterImage(bmp, imageFilterListAdapter.getSelectedFilter());
                    }

                    if(fBmp != null && !fBmp.isRecycled())
                        return fBmp;
                }
            }
        }

        return null;
    }

    public void hideProgressDialog(){
        if(mActivity != null)
            mActivity.showFilterProgress(View.GONE);
    }

    @Override
    public void onFilterChang(ImageFilterModel.FILTER filter) {
        refreshPreview();
    }

    public String saveFilterPic(){
        String savePath = null;
        if(imageFilterListAdapter != null){
            ImageFilterModel.FILTER filter = imageFilterListAdapter.getSelectedFilter();
            // The NORMAL filter returns the original path and writes no file.
            if(filter == ImageFilterModel.FILTER.NORMAL)
                savePath = originalPicturePath;
            else {
                Bitmap src = ImageLoaderHelper.getInstance().get(ImageLoaderHelper.getFullFileUri(originalPicturePath), Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                Bitmap bmp = src != null ? ImageFilterHelper.filterImage(src, filter) : null;
                if(bmp != null && !bmp.isRecycled()) {
                    // The file name is built from "pkb", the current time in milliseconds and the
                    // filter name, so repeated saves do not collide.
                    String newFilePath = SC.getDCIMPath("pkb"+System.currentTimeMillis()+filter.name()+".jpg", false);
                    savePath = ViewHelper.compressBitmap(true, bmp, newFilePath);
                    if(!TextUtils.isEmpty(savePath)) {
                        //刷新相册
                        TimeHutApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(ImageLoaderHelper.getFullFileUri(savePath))));
                    }
                }
            }
        }
        // Null when there is no adapter or when loading, filtering or compressing fails.
        return savePath;
    }

    public void onDestroy() {
        // hideProgressDialog checks for null, so a late background callback skips the progress
        // call after this.
        mActivity = null;
    }
}
