/*
 * When a radius is set, each draw rebuilds a rounded-rectangle path over the whole view bounds,
 * clips the canvas to it and lets ImageView draw inside the clip. The path and rectangle are
 * reused from one draw to the next.
 */
package com.seltanex.street.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content is clipped to a rectangle with rounded corners.
 */
public class RoundImageView extends ImageView {
    private int mRadius = 0;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();


    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Corner radius in pixels; 0 draws square corners.
     */
    public void setRectAdius(int radius) {
        mRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Restoring to this count removes the clip again, so anything drawn after the image
        // content is not clipped.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
