/*
 * Lets the user take the image whose path arrives in the "path" extra, either cropped to a square
 * by ClipSquareImageView or as the whole photo in a screen-width square ImageView, and hands it
 * back to the caller as a JPEG temp file. getIntentDataInActivityBase reads the path,
 * initActivityBaseView wires the views only when that path is non-empty, and loadDataOnCreate
 * decodes the bitmap on a worker into mBmp, which both display modes share. The cut button flips
 * isFullPhotoMode, and when done is pressed that flag decides whether the result comes from the
 * clip view or from a snapshot of fullImageView. The written file's path goes back under the
 * "bitmap" extra with RESULT_OK, or RESULT_CANCELED is set when nothing could be produced.
 */
package com.fenneMex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.street.Global;
import com.seltanex.street.GlobalData;
import com.seltanex.street.R;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.helper.ImageHelper;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.views.impl.activity.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import me.garvanor.foundation.io.IOHelper;

import velvenor.freedom.os.executor.NormalEngine;

public class ClipSquareActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Source image path from the launching intent; when it is null or empty, initActivityBaseView
	 * looks up no views.
	 */
	private String clipPhotoSrcPath;

	private TextView cancelBtn;
	private ImageView cutBtn;
	private TextView doneBtn;
	private ClipSquareImageView clipSquareImageView;

	private ImageView fullImageView;
	/**
	 * Decoded source bitmap, written by the worker in loadDataOnCreate and read later on the UI
	 * thread and in onDestroy.
	 */
	private Bitmap mBmp;
	/**
	 * False means square-crop mode. Flipped only through setFullPhotoMode and read on the worker
	 * thread when done is pressed.
	 */
	private boolean isFullPhotoMode = false;
    @Override
    public void overrideCustomTransitionAnim(){
        super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }
    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        clipPhotoSrcPath = getIntent().getStringExtra("path");
    }

    @Override
    public int onCreateBase() {
        return R.layout.clip_square_activity;
    }

    @Override
    protected void initActivityBaseView() {
        setPrimaryDarkColor(0xff000000);
        // With no path, no view is looked up and no listener is set, so every view field stays
        // null.
        if (!TextUtils.isEmpty(clipPhotoSrcPath)) {
            clipSquareImageView = (ClipSquareImageView) findViewById(R.id.clipSquare_clipView);
            fullImageView = (ImageView) findViewById(R.id.clipSquare_IV);
            cancelBtn = (TextView) findViewById(R.id.clipSquare_cancelIV);
            cutBtn = (ImageView) findViewById(R.id.clipSquare_cutBtn);
            doneBtn = (TextView) findViewById(R.id.clipSquare_doneBtn);

            cancelBtn.setOnClickListener(this);
            cutBtn.setOnClickListener(this);
            doneBtn.setOnClickListener(this);

            // Makes the full-photo view as tall as the screen is wide, so on a 1080-pixel-wide
            // screen its height becomes 1080.
            ViewGroup.LayoutParams lp = fullImageView.getLayoutParams();
            lp.height = DeviceUtils.screenWPixels;
            fullImageView.setLayoutParams(lp);
        }
    }

    @Override
    protected void loadDataOnCreate() {
        // The dialog is hidden only after a successful decode; on failure the activity finishes
        // instead.
        showDataLoadProgressDialog();
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Decoding runs off the UI thread so a large file does not block it, and every
                // view update is posted back with runOnUiThread.
                mBmp = ViewHelper.getBitmapFromPath(clipPhotoSrcPath);

                // A null or recycled bitmap counts as a failed load: a toast is shown and the
                // screen closes.
                if (mBmp == null || mBmp.isRecycled()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ViewHelper.showToast(Global.getString(R.string.prompt_loading_picture_failed));
                            finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            clipSquareImageView.setImageBitmap(mBmp);
                            hideProgressDialog();
                        }
                    });
                }
            }
        });

    }

    private int exifToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()){
			case R.id.clipSquare_cancelIV:
				finish();
				break;
			case R.id.clipSquare_cutBtn:
				setFullPhotoMode(!isFullPhotoMode);
				break;
			case R.id.clipSquare_doneBtn:
                showDataLoadProgressDialog();
                // Save the chosen bitmap to a temp file and return its path as the result
                NormalEngine.getInstance().submit(new Runnable() {
					@Override
					public void run() {
                        Bitmap resultBmp;
                        // Full mode renders fullImageView itself into a bitmap; crop mode takes
                        // the square region from the clip view.
                        if (isFullPhotoMode) {
                            resultBmp = ImageHelper.createViewBitmap(fullImageView);
                        } else {
                            resultBmp = clipSquareImageView.clip();
                        }
                        // No usable bitmap means the caller gets RESULT_CANCELED and no extra.
                        if(resultBmp == null || resultBmp.isRecycled()){
                            setResult(Activity.RESULT_CANCELED);
                        }else {
                            ByteArrayOutputStream baos = null;
                            try {
                                baos = new ByteArrayOutputStream();
                                // Quality 100 JPEG, with the whole encoded image held in memory
                                // before it is written to a new file in the app's temp cache.
                                resultBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                byte[] bitmapByte = baos.toByteArray();
                                String shareThumbImagePath = GlobalData.createAPhotoFile(GlobalData.getAppTmpCache()).getAbsolutePath();
                                IOHelper.saveByteToFile(shareThumbImagePath, bitmapByte);

                                Intent intent = new Intent();
                                intent.putExtra("bitmap", shareThumbImagePath);
                                setResult(Activity.RESULT_OK, intent);

                            } catch (Exception e) {
                                setResult(Activity.RESULT_CANCELED);
                            } finally {
                                if (baos != null) {
                                    try {
                                        baos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The result bitmap is recycled once its bytes are written,
                                // whether or not the write succeeded.
                                if (resultBmp != null) {
                                    resultBmp.recycle();
                                }
                            }
                        }

                        // Only hiding the dialog is posted to the UI thread; finish is called
                        // straight from the worker after the result is set.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                            }
                        });
                        finish();
					}
				});
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pixels of the decoded source, which fullImageView may also be showing in full
		// mode.
		if (mBmp != null)
			mBmp.recycle();
	}

	/**
	 * Does nothing when the requested mode is already active, so the button icon and view swap
	 * happen once per real change.
	 */
	private void setFullPhotoMode(boolean flag) {
		if (isFullPhotoMode != flag) {
			isFullPhotoMode = flag;
			if (isFullPhotoMode) {
				cutBtn.setImageResource(R.drawable.btn_cuted);
				// Full mode shows mBmp in the square full view and hides the clip view; leaving it
				// clears that view's bitmap and shows the clip view again.
				fullImageView.setImageBitmap(mBmp);
				fullImageView.setVisibility(View.VISIBLE);
				clipSquareImageView.setVisibility(View.GONE);
			} else {
				cutBtn.setImageResource(R.drawable.btn_not_cut);
				fullImageView.setImageBitmap(null);
				fullImageView.setVisibility(View.GONE);
				clipSquareImageView.setVisibility(View.VISIBLE);
			}
		}
	}

}
