/*
 * Builds a title bar row from the actionbar_title layout, holding a back icon and a title text,
 * and lets callers restyle it through chained setters that return the same view. Every constructor
 * ends in init, which inflates the layout, finds both children, applies the stored title and text
 * style, and attaches one shared click handler to both children. That handler forwards taps to the
 * listener set by setBackOnClickListener, or calls onBackPressed on the hosting Activity when none
 * is set, so a listener set later still takes effect without rebinding.
 */
package com.seltanex.street.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.street.R;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.helper.ResourceUtils;

public class ActionBarTitleView extends LinearLayout {

	/**
	 * Used by the default click handler to call onBackPressed, and passed to setTextAppearance as
	 * its Context.
	 */
	Activity context;
	private TextView actionTitle;
	private ImageView actionBackImg;
	private String title;
	public OnClickListener mOnClickListener;
	private int showTitle;
	private int showActionBack;
	
	/**
	 * The inflation constructor never assigns a style, so views built from XML keep NORMAL_STYLE.
	 */
	private ACTION_BAR_TITLE_STYLE state = ACTION_BAR_TITLE_STYLE.NORMAL_STYLE;
	
	/**
	 * The Context is cast to Activity, and no title has been set, so setTitleString in init starts
	 * the title hidden.
	 */
	public ActionBarTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init((Activity)context);
	}

	public ActionBarTitleView(Activity context, String title) {
		this(context, title, ACTION_BAR_TITLE_STYLE.NORMAL_STYLE);
	}
	
	public ActionBarTitleView(Activity context, String title, ACTION_BAR_TITLE_STYLE state) {
		super(context, null);
		this.title = title;
		this.state = state;
		init(context);
	}
	
	public void setBackOnClickListener(OnClickListener listener) {
		mOnClickListener = listener;
	}
	
	/**
	 * showFlag goes straight to setVisibility, so it takes View.VISIBLE, INVISIBLE or GONE; a
	 * later setTitleString call overrides it based on whether the text is empty.
	 */
	public ActionBarTitleView setTitleVisible(int showFlag) {
		showTitle = showFlag;
		refreshTitle(showFlag);
		return this;
	}
	
	public ActionBarTitleView setActionBackVisible(int showFlag) {
		showActionBack = showFlag;
		refreshActionBack(showActionBack);
		return this;
	}
	
	private void refreshTitle(int showFlag) {
		actionTitle.setVisibility(showFlag);
	}
	
	/**
	 * With the back icon visible the title sits right against it; otherwise the title gets a 16dp
	 * left inset where the icon was.
	 */
	private void refreshActionBack(int showFlag) {
		actionBackImg.setVisibility(showFlag);
		if( showFlag == View.VISIBLE )
			actionTitle.setPadding(0, 0, 0, 0);
		else
			actionTitle.setPadding(DeviceUtils.dpToPx(16.0), 0, 0, 0);
		
	}
	
	private void init(Activity context) {
		LayoutInflater.from(context).inflate(R.layout.actionbar_title, this, true);
		
		setGravity(Gravity.CENTER_VERTICAL|Gravity.FILL_HORIZONTAL);
		setBackgroundResource(R.color.transparent);
		setOrientation(HORIZONTAL);
		
		this.context = context;
		
		actionTitle = (TextView) findViewById(R.id.actionTitle);
		actionBackImg = (ImageView) findViewById(R.id.actionBackImg);
		setTitleString(title);
		
		// Field initializers run after super() returns and before init, so mOnBackClickListener is
		// already built when it is attached here.
		actionBackImg.setOnClickListener(mOnBackClickListener);
		actionTitle.setOnClickListener(mOnBackClickListener);
		
		setActionBarTitleStyle(state);
	}
	
	/**
	 * The external listener is read on each tap, not when the handler is attached, so
	 * setBackOnClickListener may be called before or after init.
	 */
	private OnClickListener mOnBackClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if( mOnClickListener != null )
				mOnClickListener.onClick(v);
			else
				context.onBackPressed();
		}
	};
	
	public ActionBarTitleView setTitle(String tmpTitle) {
		setTitleString(tmpTitle);
		return this;
	}
	
	/**
	 * Both null and "" hide the title; any other text shows it, undoing a GONE set through
	 * setTitleVisible.
	 */
	public void setTitleString(String tmpTitle) {
		title = tmpTitle;
		if (TextUtils.isEmpty(title)) {
			actionTitle.setVisibility(View.GONE);
		} else {
			actionTitle.setVisibility(View.VISIBLE);
			actionTitle.setText(title);
		}
	}
	
	/**
	 * Applies one of three text appearances without updating the state field, so the stored style
	 * only matters inside init.
	 */
	public ActionBarTitleView setActionBarTitleStyle(ACTION_BAR_TITLE_STYLE state) {
		switch(state) {
		case NORMAL_STYLE:
			actionTitle.setTextAppearance(context, R.style.actionbar_title_normal_text_style);
			break;
		case BLACK_STYLE:
			actionTitle.setTextAppearance(context, R.style.actionbar_title_black_text_style);
			break;
		case WHITE_STYLE:
			actionTitle.setTextAppearance(context, R.style.actionbar_title_white_text_style);
			break;
		}
		return this;
	}
	
	/**
	 * resId is a color resource id resolved through ResourceUtils, not a color value.
	 */
	public ActionBarTitleView setTitleColor(int resId) {
		actionTitle.setTextColor(ResourceUtils.getColorResource(resId));
		return this;
	}
	
	public ActionBarTitleView setUpDrawable(int resId) {
		actionBackImg.setImageResource(resId);
		return this;
	}
	
	/**
	 * size is read in scaled pixels (sp).
	 */
	public ActionBarTitleView setTitleSize(int size) {
		actionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		return this;
	}
	
	public ActionBarTitleView setTitleTypeface(Typeface tf) {
		actionTitle.setTypeface(tf);
		return this;
	}
	
	/**
	 * Replaces the shared back handler on the title only, so title taps no longer reach the back
	 * listener while icon taps still do.
	 */
	public ActionBarTitleView setTitleOnClickListener(OnClickListener listener) {
		actionTitle.setOnClickListener(listener);
		return this;
	}
	
	public ActionBarTitleView setTitleBackground(int resId) {
		actionTitle.setBackgroundResource(resId);
		return this;
	}
	
	public ActionBarTitleView setTitleEnabled(boolean enable) {
		actionTitle.setEnabled(enable);
		return this;
	}
	
	public enum ACTION_BAR_TITLE_STYLE {
		NORMAL_STYLE,
		BLACK_STYLE,
		WHITE_STYLE
	}
	
}
