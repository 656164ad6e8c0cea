/*
 * Right-side variant of BigCircleTagView: it passes true as isRightView so both show and hide
 * scales pivot at the right edge, then inflates its own layout and binds the parent's protected
 * views to it. The isActivity flag picks between two background drawables. The point view starts
 * its own animation at construction. show() runs before any data is attached, so until setData it
 * only sets isShow.
 */
package com.seltanex.street.BigCircle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.street.R;
import com.seltanex.street.helper.DeviceUtils;

public class BigCircleTagRightView extends BigCircleTagView{
    public BigCircleTagRightView(Context paramContext, boolean isActivity)
    {
        this(paramContext, null, isActivity);
    }

    public BigCircleTagRightView(Context paramContext)
    {
        // The one- and two-argument constructors default isActivity to false.
        this(paramContext, null);
    }

    public BigCircleTagRightView(Context context, AttributeSet paramAttributeSet)
    {
        this(context, paramAttributeSet, false);
    }

    public BigCircleTagRightView(Context context, AttributeSet paramAttributeSet, boolean isActivity)
    {
        // The parent constructor builds its animation sets here, before inflation, already using
        // the right-edge pivot.
        super(context, paramAttributeSet, true);
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.bigcircle_tag_right_view, this);

        // These fill the protected fields that show() reads; without textview bound, show() would
        // skip setting the name.
        mainBGLL = (LinearLayout)findViewById(R.id.bigcircle_rightTag_mainRL);
        textview = (TextView)findViewById(R.id.bigcircle_rightTag_nameTV);
        typeIcon = (ImageView)findViewById(R.id.bigcircle_rightTag_typeIV);

        if(isActivity)
            mainBGLL.setBackgroundResource(R.drawable.bg_tag_game);
        else
            mainBGLL.setBackgroundResource(R.drawable.bg_tag_normal);
        // Padding is applied after the background because setting a background can replace the
        // view's padding with the drawable's own; this sets 8 dp on the left and 10 dp on the
        // right.
        mainBGLL.setPadding(DeviceUtils.dpToPx(8), 0, DeviceUtils.dpToPx(10), 0);

        View tagPoint = findViewById(R.id.bigcircle_rightTag_point);
        Animation tagPointAnim = AnimationUtils.loadAnimation(context, R.anim.bigcircle_tag_point);
        tagPoint.startAnimation(tagPointAnim);
        show();
    }
}
