/*
 * Gives an image pressed feedback by tinting it while the view is in the pressed state.
 */
package com.seltanex.street.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that darkens its image while pressed, as touch feedback for image buttons.
 */
public class PressImageView extends ImageView {
    private static final int PRESSED_SHADE = 0x55000000;


    public PressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on every drawable state change. SRC_ATOP paints the semi-transparent black only
        // over the image's own pixels, and the filter is cleared once the press ends.
        if (isPressed())
            setColorFilter(PRESSED_SHADE, PorterDuff.Mode.SRC_ATOP);
        else
            clearColorFilter();
    }
}
