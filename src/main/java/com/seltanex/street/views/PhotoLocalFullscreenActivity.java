/*
 * Displays one local picture, or a frame of a video, at screen size and edits the selection set it
 * shares with the grid. onCreate resolves the item from the extras and the global list, then
 * loadPicture decodes it on a worker thread and posts the bitmap back to the UI thread. Every
 * select or Done click changes GlobalData.selectedMedias in place, so the grid sees the new
 * selection when this screen returns, whatever the result code. isBroken is the one check before
 * an item is added, and it shows its own toast.
 */
package com.seltanex.street.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.seltanex.street.Global;
import com.seltanex.street.GlobalData;
import com.seltanex.street.ImageLocalGallery.Model.IImage;
import com.seltanex.street.R;
import com.seltanex.street.helper.ViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Shows one item of the local gallery large (long press on a grid cell). The list and the selection
 * are shared with PhotoLocalGridActivity through GlobalData.allMedias / selectedMedias; "num" is the
 * item's index in that list. The corner button adds or removes it from the selection within
 * "max_image_size"; in "single_mode" Done picks this item alone and returns RESULT_OK. Items listed
 * in "broken_image", missing or empty files cannot be chosen.
 */
public class PhotoLocalFullscreenActivity extends Activity implements View.OnClickListener {

    private IImage mImage;
    private int mIndex;
    private int mMaxImageSize;
    private boolean mSingleMode;
    private ArrayList<Integer> mBrokenImage;
    /**
     * The same set object as GlobalData.selectedMedias, not a copy, so every add, remove or clear
     * here changes the grid's selection too.
     */
    private HashSet<IImage> mSelected;

    private ImageView mPictureView;
    private ImageView mSelectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "num" falls back to 0, the first item of the shared list.
        mIndex = getIntent().getIntExtra("num", 0);
        // Without the extra there is no limit in practice, because size() can never reach
        // Integer.MAX_VALUE.
        mMaxImageSize = getIntent().getIntExtra("max_image_size", Integer.MAX_VALUE);
        mSingleMode = getIntent().getBooleanExtra("single_mode", false);
        mBrokenImage = getIntent().getIntegerArrayListExtra("broken_image");
        // An absent extra becomes an empty list, so the contains call in isBroken never sees null.
        if (mBrokenImage == null) mBrokenImage = new ArrayList<Integer>();
        mSelected = GlobalData.selectedMedias;
        mImage = GlobalData.allMedias == null ? null : GlobalData.allMedias.getImageAt(mIndex);
        // With no list, no item for the index or no selection set there is nothing to show, so the
        // screen closes before any layout is set.
        if (mImage == null || mSelected == null) {
            finish();
            return;
        }

        setContentView(R.layout.photo_local_fullscreen);
        mPictureView = (ImageView) findViewById(R.id.fullscreen_image);
        mSelectView = (ImageView) findViewById(R.id.fullscreen_select);
        mSelectView.setOnClickListener(this);
        // Single mode has no multi-selection, so only Done is offered.
        mSelectView.setVisibility(mSingleMode ? View.GONE : View.VISIBLE);
        findViewById(R.id.fullscreen_done).setOnClickListener(this);
        refreshSelectView();
        loadPicture();
    }

    private void loadPicture() {
        final String path = mImage.getDataPath();
        final boolean video = mImage.isVideo();
        // Read on the UI thread before the worker starts. The larger screen side bounds the
        // decoded size in either orientation.
        final int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Videos show a frame from ThumbnailUtils instead of a decoded file. Both branches
                // can give null, which leads to the failure toast.
                final Bitmap bitmap = video
                        ? ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.FULL_SCREEN_KIND)
                        : decode(path, maxSide);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The decode may finish after the user has left, and views of a finishing
                        // activity are then left alone.
                        if (isFinishing()) return;
                        if (bitmap == null) {
                            ViewHelper.showToast(PhotoLocalFullscreenActivity.this, R.string.prompt_loading_picture_failed);
                        } else {
                            mPictureView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Two-pass decode: the first pass reads only the dimensions, the second decodes with the
     * smallest power-of-two sample that brings the longer side to maxSide or below. For a
     * 4000×3000 photo on a 1920-pixel screen, 4000/1 and 4000/2 = 2000 both exceed 1920 and 4000/4
     * = 1000 does not, so sample is 4. When the bounds cannot be read the sizes stay negative, the
     * loop stops at once and the second decode returns null.
     */
    private static Bitmap decode(String path, int maxSide) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** The same rule as the grid: broken cells, missing and empty files cannot be chosen. */
    private boolean isBroken() {
        File file = new File(mImage.getDataPath());
        // mIndex is boxed here, so contains compares index values with equals.
        if (mBrokenImage.contains(mIndex) || !file.exists() || file.length() == 0) {
            // Callers get this toast as a side effect, so isBroken is only called when the user
            // tries to pick this item.
            ViewHelper.showToast(this, mImage.isVideo() ? R.string.prompt_upload_video_fault : R.string.prompt_upload_photo_fault);
            return true;
        }
        return false;
    }

    private void refreshSelectView() {
        mSelectView.setImageResource(mSelected.contains(mImage)
                ? R.drawable.btn_select_photo_normal : R.drawable.btn_unselect_photo_normal);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fullscreen_select:
                // Deselecting skips the broken check, so an unusable item that is already in the
                // set can still be removed.
                if (mSelected.contains(mImage)) {
                    mSelected.remove(mImage);
                } else if (!isBroken()) {
                    // The limit applies only when adding: with a maximum of 9 and 9 already
                    // chosen, a tenth is refused with a toast.
                    if (mSelected.size() >= mMaxImageSize) {
                        ViewHelper.showToast(this, Global.getString(R.string.prompt_upload_photo_toomany_num, mMaxImageSize));
                    } else {
                        mSelected.add(mImage);
                    }
                }
                // Runs after every branch, refusals included, so the icon always matches the set.
                refreshSelectView();
                break;
            case R.id.fullscreen_done:
                // Single mode replaces the whole selection with this item, even if others were
                // chosen in the grid.
                if (mSingleMode) {
                    if (isBroken()) return;
                    mSelected.clear();
                    mSelected.add(mImage);
                }
                // In multi mode the set already holds the user's choices, so Done only reports
                // RESULT_OK.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
