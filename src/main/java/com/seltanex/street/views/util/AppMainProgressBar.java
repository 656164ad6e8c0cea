/*
 * Indeterminate progress bar whose spinner drawable is tinted by a MULTIPLY color filter, using
 * the app main color from ResourceUtils at construction.
 */
package com.seltanex.street.views.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.seltanex.street.helper.ResourceUtils;

public class AppMainProgressBar extends ProgressBar {

	public AppMainProgressBar(Context context) {
		super(context);
		init();
	}

	public AppMainProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public void setProgressBarColor(int colorID) {
		Drawable drawable = this.getIndeterminateDrawable();
		// The argument is used directly as a color value, so a color resource id must be resolved
		// before it is passed.
		drawable.setColorFilter(colorID, PorterDuff.Mode.MULTIPLY);
	}
	
	private void init()
	{
		Drawable drawable = this.getIndeterminateDrawable();
		drawable.setColorFilter(ResourceUtils.getAppMainColor(), PorterDuff.Mode.MULTIPLY);
	}
}
