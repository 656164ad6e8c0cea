package com.seltanex.street.controls;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Dialog base whose window animation can be switched off and whose window can span the screen
 * width with a given height. Both settings are kept and applied on every show.
 */
public class DialogBaseForTimeHut extends Dialog {
    private boolean animation = true;
    private Integer windowHeight;

    public DialogBaseForTimeHut(Context context, int theme) {
        super(context, theme);
    }

    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    /**
     * The window becomes MATCH_PARENT wide and height tall (a pixel size or a
     * ViewGroup.LayoutParams constant).
     */
    public void setWindowMatchParentHeight(int height) {
        windowHeight = height;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!animation)
            getWindow().setWindowAnimations(0);
        if (windowHeight != null)
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, windowHeight);
    }
}
