package velvenor.freedom.controller;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * A layout floating in its own WindowManager window. The subclass sets mLayoutParams and calls
 * addTargetView; the window then stays attached, hidden, and show/hide only toggle it until
 * onDestroy removes it.
 */
public class FloatViewBase {
    protected View mLayout;
    protected WindowManager.LayoutParams mLayoutParams;

    private final Handler mHandler;
    private final WindowManager mWindowManager;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public FloatViewBase(Context context, Handler handler, int layoutRes) throws Exception {
        mHandler = handler;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mLayout = LayoutInflater.from(context).inflate(layoutRes, null);
    }

    public void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        mLayoutParams = layoutParams;
    }

    /**
     * Attaches mLayout, hidden, to the window manager.
     */
    public void addTargetView() {
        mLayout.setVisibility(View.GONE);
        mWindowManager.addView(mLayout, mLayoutParams);
    }

    /**
     * @return false when the view is no longer attached (removed, or its window is gone), so the
     * caller builds a new one.
     */
    public boolean show() {
        if (mLayout == null || mLayout.getParent() == null)
            return false;
        mHandler.removeCallbacks(hideRunnable);
        mLayout.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Shows, then hides after ms milliseconds.
     */
    public void show(long ms) {
        if (show())
            mHandler.postDelayed(hideRunnable, ms);
    }

    public void hide() {
        mHandler.removeCallbacks(hideRunnable);
        if (mLayout != null)
            mLayout.setVisibility(View.GONE);
    }

    public void onDestroy() {
        mHandler.removeCallbacks(hideRunnable);
        if (mLayout != null && mLayout.getParent() != null) {
            try {
                mWindowManager.removeView(mLayout);
            } catch (IllegalArgumentException e) {
                // The window manager had already dropped it together with its activity window.
            }
        }
        mLayout = null;
    }
}
