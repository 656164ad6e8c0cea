package com.seltanex.street.BigCircle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.seltanex.street.R;
import com.seltanex.street.helper.ResourceUtils;

/**
 * Anchor point of a tag group: a white dot in a dark ring that pulses while it is shown. The pulse
 * stops while the group is dragged (pauseAnim) and starts again when the finger lifts (resumeAnim).
 */
public class TagGroupPointView extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Animation pulseAnim;

    public TagGroupPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pulseAnim = AnimationUtils.loadAnimation(context, R.anim.bigcircle_tag_point);
    }

    public void pauseAnim() {
        clearAnimation();
    }

    public void resumeAnim() {
        if (getVisibility() == View.VISIBLE) {
            startAnimation(pulseAnim);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resumeAnim();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view's own visibility starts or stops the pulse.
        if (changedView == this && pulseAnim != null) {
            if (visibility == View.VISIBLE) {
                resumeAnim();
            } else {
                pauseAnim();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The pulse scales up to 1.3, so the ring stays inside the view at its largest.
        float radius = Math.min(cx, cy) / 1.3f;
        mPaint.setColor(ResourceUtils.getColorResource(R.color.black_50));
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(ResourceUtils.getColorResource(R.color.white));
        canvas.drawCircle(cx, cy, radius * 0.6f, mPaint);
    }
}
