/*
 * Sizes a relative layout to a camera preview's aspect ratio and forwards layout changes to a
 * listener. setAspectRatio inverts the ratio in portrait, fits it inside the given display size
 * and requests a new layout. onMeasure then measures children at exactly the offered spec size,
 * and onLayout hands each pass to LayoutChangeHelper after the normal layout has placed the
 * children.
 */
package com.seltanex.street.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A view group that notifies a listener when its layout has been changed.
 */
public class PreviewFrameLayout extends RelativeLayout implements LayoutChangeNotifier {

    /**
     * Stored after the portrait inversion; it starts at 0, so the first call that passes the check
     * always applies.
     */
    private double mAspectRatio;
    private LayoutChangeHelper mLayoutChangeHelper = new LayoutChangeHelper(this);

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the aspect ratio of this layout, in width over height. e.g. 
     * 4 / 3 = 1.333.
     */
    public void setAspectRatio(double previewRatio, int displayWidth, int displayHeight) {
        if (previewRatio <= 0.0) throw new IllegalArgumentException();
        double actualRatio = (double) displayWidth / displayHeight;
        
        // In portrait the preview ratio is inverted.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            previewRatio = 1 / previewRatio;
        }

        // A repeated ratio returns without touching the layout params, even if the display size
        // differs from the last call.
        if (mAspectRatio != previewRatio) {
            mAspectRatio = previewRatio;
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if(layoutParams != null) {
                // Fits the preview inside the display: a 4/3 preview in portrait becomes 0.75, and
                // on 1080x1920 the display ratio 0.5625 is smaller, so width is 1080 and height is
                // (int)(1080 / 0.75) = 1440.
                if (actualRatio > previewRatio) {
                    layoutParams.height = displayHeight;
                    layoutParams.width = (int)(layoutParams.height * mAspectRatio);
                }
                else {
                    layoutParams.width = displayWidth;
                    layoutParams.height = (int)(layoutParams.width / mAspectRatio);
                }
                setLayoutParams(layoutParams);
            }
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Get the padding of the border background.
        int hPadding = getPaddingLeft() + getPaddingRight();
        int vPadding = getPaddingTop() + getPaddingBottom();

        // Spec sizes are used whatever their mode, so children are measured EXACTLY at the size
        // the parent offered.
        int previewWidth = MeasureSpec.getSize(widthSpec);
        int previewHeight = MeasureSpec.getSize(heightSpec);

        previewWidth -= hPadding;
        previewHeight -= vPadding;

        previewWidth += hPadding;
        previewHeight += vPadding;

        // Ask children to follow.
        super.onMeasure(MeasureSpec.makeMeasureSpec(previewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(previewHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void setOnLayoutChangeListener(LayoutChangeNotifier.Listener listener) {
        mLayoutChangeHelper.setOnLayoutChangeListener(listener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mLayoutChangeHelper.onLayout(changed, l, t, r, b);
    }
}
