package com.seltanex.street.camera;

import android.view.View;

/**
 * Interface for a View that can notify a {@code Listener} when its layout
 * changes.
 */
public interface LayoutChangeNotifier {

    public interface Listener {
        /**
         * Receives the view and the edges passed on from its layout pass.
         */
        void onLayoutChange(View view, int left, int top, int right, int bottom);
    }

    public void setOnLayoutChangeListener(Listener listener);
}
