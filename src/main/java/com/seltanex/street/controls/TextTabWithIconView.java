/*
 * A tab that stacks a text label, with its icon above the text, over an image that starts hidden.
 * showPlus swaps which of the two is visible, either at once or by scaling one out and then the
 * other in. setTabStatus chooses a badge bitmap, which onDraw paints just right of centre.
 */
package com.seltanex.street.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.street.R;
import com.seltanex.street.helper.DeviceUtils;

import me.garvanor.foundation.helper.LogHelper;
import me.garvanor.foundation.ui.AnimVisibilityController;

public class TextTabWithIconView extends FrameLayout {

	public enum TAB_STATUS {
		UPLOADING, NEW_TIP, NORMAL,
	}

	private TextView mTextView;
	private ImageView mImageView;
	private TAB_STATUS mStatus;

	/**
	 * title and iconId are resource ids for the label string and the drawable shown above it, and
	 * imageId is the image that can replace the label.
	 */
	public TextTabWithIconView(Context context, int title, int iconId,
			int imageId) {
		super(context);
		mTextView = new TextView(context);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setTextColor(context.getResources().getColorStateList(R.color.btn_home_tab_color));
		mTextView.setText(title);
		mTextView.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
		mImageView = new ImageView(context);
		mImageView.setImageResource(imageId);
		mImageView.setVisibility(View.INVISIBLE);
		mImageView.setScaleType(ImageView.ScaleType.CENTER);
		addView(mTextView);
		addView(mImageView);
		// FrameLayout skips onDraw by default, and without this line the badge would never be
		// painted.
		setWillNotDraw(false);
	}

	public void showPlus(boolean show, boolean isAnim) {
		if (isAnim) {
			showPlusWithAnimation(show);
		} else {
			showPlusWithoutAnimation(show);
		}
	}

	private void showPlusWithAnimation(final boolean show) {
		View hideView = null;
		View showView = null;
		// Only a real change is animated: asking to show while the image is already visible, or to
		// hide while it is already invisible, does nothing.
		if (show && mImageView.getVisibility() == View.INVISIBLE) {
			hideView = mTextView;
			showView = mImageView;
		} else if (!show && mImageView.getVisibility() == View.VISIBLE) {
			hideView = mImageView;
			showView = mTextView;
		}
		if (hideView != null && showView != null) {
			AnimVisibilityController hideController = new AnimVisibilityController(
					hideView, R.anim.scale_in, R.anim.scale_out);
			hideController.setVisibilityWhenHide(View.INVISIBLE);

			final AnimVisibilityController showController = new AnimVisibilityController(
					showView, R.anim.scale_in, R.anim.scale_out);
			showController.setVisibilityWhenHide(View.INVISIBLE);
			// The second view starts scaling in from the first animation's end callback, so the
			// two views never animate at the same time.
			hideController
					.addAnimationOutListener(new AnimVisibilityController.OnTimeHutAnimationListener() {

						@Override
						public void onAnimationStart() {
						}

						@Override
						public void onAnimationEnd() {
							showController.show();
						}
					});
			hideController.hide();
		}
	}

	private void showPlusWithoutAnimation(boolean show) {
		mImageView.setVisibility(show ? VISIBLE : INVISIBLE);
		mTextView.setVisibility(!show ? VISIBLE : INVISIBLE);
		invalidate();
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		mTextView.setSelected(selected);
	}

	/**
	 * NEW_TIP is ignored while UPLOADING is showing, and only NORMAL or another UPLOADING replaces
	 * it. The old bitmap is recycled before the new one is decoded, so at most one badge bitmap is
	 * held.
	 */
	public synchronized void setTabStatus(TAB_STATUS status) {
		switch (status) {
		case UPLOADING:
			mStatus = status;
			recycleStatusBitmap();
			mStatusBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.image_tab_tips_uploading);
			this.invalidate();
			break;
		case NEW_TIP:
			if (mStatus != TAB_STATUS.UPLOADING) {
				mStatus = status;
				recycleStatusBitmap();
				mStatusBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.image_tab_tips);
				this.invalidate();
			}
			break;
		case NORMAL:
			mStatus = status;
			recycleStatusBitmap();
			this.invalidate();
			break;
		}
	}

	private Bitmap mStatusBitmap;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// mStatus starts as null, which also counts as not NORMAL, so the bitmap check is what
		// stops drawing before any status is set.
		if (mStatus != TAB_STATUS.NORMAL && mStatusBitmap != null
				&& !mStatusBitmap.isRecycled()) {
			int width = canvas.getWidth();
			try {
				// For example, on a canvas 200 px wide the badge's left edge sits at 100 px plus 6
				// dp converted to pixels, with its top at dpToPx(0.0).
				canvas.drawBitmap(mStatusBitmap, width / 2
						+ DeviceUtils.dpToPx(6.0), DeviceUtils.dpToPx(0.0), null);
			} catch (Exception e) {
				LogHelper.e("velvenor", "msg = " + e.getMessage());
			}
		}
	}

	private void recycleStatusBitmap() {
		if (mStatusBitmap != null) {
			mStatusBitmap.recycle();
		}
		mStatusBitmap = null;
	}
}
