/*
 * A tag view facing left, built on BigCircleTagView: each constructor ends here, where it inflates
 * its own layout into this view, binds the inherited background, text and icon fields, and chooses
 * the background from isActivity. It then starts the point animation and calls show.
 */
package com.seltanex.street.BigCircle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.street.R;
import com.seltanex.street.helper.DeviceUtils;

public class BigCircleTagLeftView extends BigCircleTagView{
	public BigCircleTagLeftView(Context paramContext, boolean isActivity) {
		this(paramContext, null, isActivity);
	}

	public BigCircleTagLeftView(Context paramContext) {
		this(paramContext, null);
	}
	
	public BigCircleTagLeftView(Context paramContext,
			AttributeSet paramAttributeSet) {
		// The one- and two-argument constructors lead here with isActivity false, which selects
		// the normal background.
		this(paramContext, paramAttributeSet, false);
	}

	public BigCircleTagLeftView(Context paramContext,
			AttributeSet paramAttributeSet,
			boolean isActivity) {
		super(paramContext, paramAttributeSet, false);

		LayoutInflater.from(paramContext).inflate(R.layout.bigcircle_tag_left_view, this);
		
		mainBGLL = (LinearLayout) findViewById(R.id.bigcircle_leftTag_mainRL);
		textview = (TextView) findViewById(R.id.bigcircle_leftTag_nameTV);
		typeIcon = (ImageView) findViewById(R.id.bigcircle_leftTag_typeIV);
		if(isActivity) {
			mainBGLL.setBackgroundResource(R.drawable.bg_tag_game);
		}else {
			mainBGLL.setBackgroundResource(R.drawable.bg_tag_normal);
		}
		// Padding is set after the background, because setting a background drawable can replace
		// the view's padding with the drawable's own.
		mainBGLL.setPadding(DeviceUtils.dpToPx(8), 0, DeviceUtils.dpToPx(10), 0);
		findViewById(R.id.bigcircle_leftTag_point).startAnimation(AnimationUtils.loadAnimation(paramContext, R.anim.bigcircle_tag_point));
		
		// Runs only after mainBGLL, textview and typeIcon have been assigned.
		show();
	}
}
