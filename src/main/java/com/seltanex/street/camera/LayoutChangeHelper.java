package com.seltanex.street.camera;

import android.view.View;

/**
 * Tells a layout-change listener about its view's layout passes: the first one, and later ones
 * only when the layout changed.
 */
public class LayoutChangeHelper implements LayoutChangeNotifier {
    private LayoutChangeNotifier.Listener mListener;
    private boolean mFirstTimeLayout;
    private View mView;

    public LayoutChangeHelper(View v) {
        mView = v;
        mFirstTimeLayout = true;
    }

    @Override
    public void setOnLayoutChangeListener(LayoutChangeNotifier.Listener listener) {
        mListener = listener;
    }

    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mListener == null) return;
        if (mFirstTimeLayout || changed) {
            mFirstTimeLayout = false;
            mListener.onLayoutChange(mView, l, t, r, b);
        }
    }
}
