/*
 * Drives a draggable scroll thumb and a date popup over the activity's current image list. A touch
 * that lands on the shown thumb starts a drag, and each move turns the finger's Y into a 0..1
 * fraction of the container rect, places the thumb there and scrolls the list to it. When the list
 * scrolls on its own, scrollTo shows and places the thumb but leaves a drag in progress alone. A
 * runnable posted on the list hides the thumb after a timeout, and each new post or touch-down
 * cancels the pending one.
 */
package com.seltanex.street.ImageLocalGallery;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.street.ImageLocalGallery.Model.IImage;
import com.seltanex.street.R;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.helper.DateHelper;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.views.PhotoLocalGridActivity;

import java.util.Date;

import me.garvanor.foundation.ui.AnimVisibilityController;

public class FastScroller {

	/**
	 * Milliseconds the thumb stays shown after the last scroll or drag end before it auto-hides.
	 */
	private static final long FADE_TIMEOUT = 1500;

	private static final int STATE_NONE = 0;
	private static final int STATE_VISIBLE = 1;
	private static final int STATE_DRAGGING = 2;

	private static final int TOP_MARGIN = DeviceUtils.dpToPx(44);
	private static final int BOTTOM_MARGIN = DeviceUtils.dpToPx(10);

	private int mState = STATE_NONE;

	/**
	 * The tab content's drawing bounds, shrunk by TOP_MARGIN and BOTTOM_MARGIN; all position math
	 * is relative to this rect.
	 */
	private Rect mContainerRect = new Rect();

	private ImageView mThumbImage;
	private float mLastY;

	private LinearLayout mPopupDate;
	private TextView mDate1;
	private TextView mDate2;

	private AnimVisibilityController mThumbAnimController;

	private final Runnable mDeferHide = new Runnable() {
		@Override
		public void run() {
			setState(FastScroller.STATE_NONE);
		}
	};

	private PhotoLocalGridActivity mActivity;

	public FastScroller(PhotoLocalGridActivity activity) {
		this.mActivity = activity;

		ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.tabcontent);
		content.getDrawingRect(mContainerRect);
		mContainerRect.top += TOP_MARGIN;
		mContainerRect.bottom -= BOTTOM_MARGIN;

		mThumbImage = (ImageView) mActivity.findViewById(R.id.scroll_bar);

		mPopupDate = (LinearLayout)mActivity.findViewById(R.id.popupDate);
		mDate1 = (TextView)mActivity.findViewById(R.id.date1);
		mDate2 = (TextView)mActivity.findViewById(R.id.date2);

		mThumbAnimController = new AnimVisibilityController(mThumbImage,
				R.anim.scroll_bar_slide_in, R.anim.scroll_bar_slide_out);
	}

	/**
	 * Recomputes the container rect the same way the constructor does, so the math follows the
	 * content view's current size.
	 */
	public void initContainerRect() {
		ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.tabcontent);
		content.getDrawingRect(mContainerRect);
		mContainerRect.top += TOP_MARGIN;
		mContainerRect.bottom -= BOTTOM_MARGIN;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// isPointInside is false while the thumb is hidden, so a touch where it would be
				// is not consumed.
				if (isPointInside(event.getX(), event.getY())) {
					setState(STATE_DRAGGING);
					mLastY = event.getY();
					// Cancels any pending hide so the thumb cannot vanish in the middle of a drag.
					mActivity.getCurrentList().removeCallbacks(mDeferHide);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mState == STATE_DRAGGING) {
					setState(STATE_VISIBLE);
					postAutoHide();
					mPopupDate.setVisibility(View.INVISIBLE);
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mState == STATE_DRAGGING) {
					// ignore tiny movements relative to the initial touch point
					if (Math.abs(mLastY - event.getY()) > 5) {
						float pos = getPosFromMotionEvent(event.getY());
						setThumbPos(pos);
						mActivity.getCurrentList().scrollTo(pos);
						mPopupDate.setVisibility(View.VISIBLE);
					}
					// Move events during a drag are consumed even when they fall under the
					// threshold.
					return true;
				}
				break;
		}
		return false;
	}

	private boolean isPointInside(float x, float y) {
		return mState != STATE_NONE
				&& x >= mThumbImage.getLeft() && x <= mThumbImage.getRight()
				&& y >= mThumbImage.getTop() && y <= mThumbImage.getBottom();
	}

	private float getPosFromMotionEvent(float y) {
		// Example: with a rect top of 100 and a height of 800, y=500 gives 0.5, and a y above the
		// top clamps to 0.
		return constrain((y - mContainerRect.top) / (float) mContainerRect.height(), 0, 1);
	}

	private void setThumbPos(float pos) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mThumbImage.getLayoutParams();
		// Centres the thumb on the fraction and clamps it inside the rect, then adds TOP_MARGIN to
		// get the parent margin; with a height of 800, a 60px thumb and pos 0.5 this gives 370
		// plus TOP_MARGIN, and pos 0 gives -30, clamped to 0.
		lp.topMargin =
				constrain(Math.round(mContainerRect.height() * pos - mThumbImage.getHeight() / 2), 0,
						mContainerRect.height() - mThumbImage.getHeight()) + TOP_MARGIN;
		mThumbImage.setLayoutParams(lp);
	}

	public void scrollTo(float pos) {
		// List-driven scrolls are ignored while the user drags, so they cannot move the thumb away
		// from the finger.
		if (mState != STATE_DRAGGING) {
			if (mState == STATE_NONE) {
				setState(STATE_VISIBLE);
			}
			setThumbPos(pos);
			postAutoHide();
		}
	}

	public void refreshDate(int targetPos) {
		IImage image = mActivity.getCurrentList().getImageList().getImageAt(targetPos);
		// A null image leaves both date labels unchanged.
		if(image != null) {
			Date d = new Date(image.getDateTaken());
			Date birthday = null;
			if(BabyHelper.getInstance().getCurrentBaby() != null)
				birthday = BabyHelper.getInstance().getCurrentBaby().getBirthday();
			// Without a birthday, mDate1 keeps whatever text it had before.
			if(birthday != null)
				mDate1.setText(DateHelper.ymddayFromBirthday(birthday, d));
			mDate2.setText(DateHelper.prettifyDate(d));
		}
	}

	/**
	 * Skips the hide animation and sets the state directly, bypassing setState.
	 */
	public void hideImmediately() {
		mThumbAnimController.hideImmediately();
		mState = STATE_NONE;
	}

	/**
	 * DRAGGING starts no animation, and VISIBLE animates in only when coming from NONE, so leaving
	 * a drag just updates the state.
	 */
	private void setState(int state) {
		if (mState != state) {
			switch (state) {
				case STATE_NONE:
					transitionToHidden();
					break;
				case STATE_VISIBLE:
					if (mState == STATE_NONE) {
						transitionToVisible();
					}
					break;
			}
			mState = state;
		}
	}

	/**
	 * Removing before posting keeps at most one hide pending and restarts the full timeout.
	 */
	private void postAutoHide() {
		mActivity.getCurrentList().removeCallbacks(mDeferHide);
		mActivity.getCurrentList().postDelayed(mDeferHide, FADE_TIMEOUT);
	}

	private void transitionToVisible() {
		mThumbAnimController.show();
	}

	private void transitionToHidden() {
		mThumbAnimController.hide();
	}

	/**
	 * Clamps val into [min, max]; the int overload is used for pixel margins.
	 */
	private static float constrain(float val, float min, float max) {
		return val < min ? min : (val > max ? max : val);
	}

	private static int constrain(int val, int min, int max) {
		return val < min ? min : (val > max ? max : val);
	}
}
