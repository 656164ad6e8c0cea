package com.seltanex.street.BigCircle.models;

import android.widget.RelativeLayout;

/**
 * Where a direction view of a tag group goes: its layout params in the group, and the side
 * (Gravity.LEFT or Gravity.RIGHT) its tags grow towards from the anchor.
 */
public class TagViewLayoutParamResult {
    public RelativeLayout.LayoutParams layoutParams;
    public int gravity;

    public TagViewLayoutParamResult(RelativeLayout.LayoutParams layoutParams, int gravity) {
        this.layoutParams = layoutParams;
        this.gravity = gravity;
    }
}
