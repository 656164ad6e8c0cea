/*
 * Keeps at most one cancelable dialog, one non-cancelable dialog and one loading view per activity
 * in static tables keyed by the context. Each is created on its first show and reused afterwards.
 * Failures to show or dismiss are swallowed. removeDialog is the one call that clears all three
 * entries for a context.
 */
package velvenor.freedom.os.helper;

import android.app.Activity;
import android.content.Context;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.controls.DialogLoadingProcess;
import com.seltanex.street.helper.ViewHelper;

import java.util.Hashtable;

import velvenor.freedom.controller.WaitingCircleView;

/**
 * 通过freedom框架，设计BaseActivity可以实现一些常用基类
 *
 */
public class ActivityBaseHelper {

    /**
     * Hashtable rejects null keys, so passing a null context to the lookups here throws
     * NullPointerException.
     */
    public static Hashtable<Object, DialogLoadingProcess> cancelableDialogTable = new Hashtable<>();
    public static Hashtable<Object, DialogLoadingProcess> unCancelableDialogTable = new Hashtable<>();
    public static Hashtable<Object, WaitingCircleView> dataloadingViewTable = new Hashtable<>();

    /**
     * 关闭dailog
     *
     * @param context
     */
    public static void removeDialog(Context context) {
        // Hides the loading view and dismisses a showing non-cancelable dialog first; the later
        // removals then drop the entries whether or not those dialogs were showing.
        hideDataLoadProgressDialog(context);
        hideWaitingUncancelDialog(context);
        DialogLoadingProcess cancelableDialog = cancelableDialogTable.remove(context);
        try {
            if (cancelableDialog != null && cancelableDialog.isShowing()) {
                cancelableDialog.dismiss();
            }
        } catch (Exception e) {
        }
        unCancelableDialogTable.remove(context);
        removeDataloadingView(context);
    }

    private static void removeDataloadingView(Context context) {
        WaitingCircleView waitingCircleView = dataloadingViewTable.remove(context);
        if (waitingCircleView != null) {
            waitingCircleView.hide();
            waitingCircleView.onDestroy();
        }
    }

    public static void showWaitingDialog(Activity context, boolean fulScreen) {
        DialogLoadingProcess dialog;
        // A cached dialog is reused, so fulScreen only takes effect when the dialog is first
        // created for this activity.
        if (cancelableDialogTable.containsKey(context)) {
            dialog = cancelableDialogTable.get(context);
        } else {
            dialog = ViewHelper.getDialog(context, Global.getString(R.string.dlg_waiting_for_deleting), true);
            dialog.setFullScreen(fulScreen);
            cancelableDialogTable.put(context, dialog);
        }
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    public static void showWaitingUncancelDialog(Activity context) {
        showWaitingUncancelDialog(context, false);
    }

    public static void showWaitingUncancelDialog(Activity context, boolean fulScreen) {
        DialogLoadingProcess dialog;
        if (unCancelableDialogTable.containsKey(context)) {
            dialog = unCancelableDialogTable.get(context);
        } else {
            // Uses the same text as the cancelable dialog; only the false flag passed to getDialog
            // and the table differ.
            dialog = ViewHelper.getDialog(context, Global.getString(R.string.dlg_waiting_for_deleting), false);
            dialog.setFullScreen(fulScreen);
            unCancelableDialogTable.put(context, dialog);
        }
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 显示加载进度对话框
     */
    public static void showDataLoadProgressDialog(Activity context) {
        showDataLoadProgressDialog(context, false);
    }

    public static void showDataLoadProgressDialog(final Activity context, boolean fulScreen) {
        // The lookup and any creation run on the activity's UI thread, so the view is built there
        // even when this is called from a worker.
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A new view is built when none is cached or the cached view's show() returns
                // false. If construction throws or the new view's show() returns false, the entry
                // is removed so the next call tries again.
                if (dataloadingViewTable.get(context) == null
                        || !dataloadingViewTable.get(context).show()) {
                    WaitingCircleView mWaitingCircleView = null;
                    try {
                        mWaitingCircleView = new WaitingCircleView(context);
                    } catch (Exception e) {

                    }
                    if (mWaitingCircleView != null && mWaitingCircleView.show()) {
                        dataloadingViewTable.put(context, mWaitingCircleView);
                    } else {
                        dataloadingViewTable.remove(context);
                    }
                }
            }
        });
    }

    public static void hideDataLoadProgressDialog(Context context) {
        // Only hides the view; the entry stays so the next show reuses the same view.
        if (dataloadingViewTable.get(context) != null) {
            dataloadingViewTable.get(context).hide();
        }
    }

    /**
     * 隐藏对话框
     */
    public static void hideWaitingUncancelDialog(Context context) {
        try {
            // The dialog is dismissed and removed only when it is showing; a cached dialog that is
            // not showing stays in the table.
            if (unCancelableDialogTable.containsKey(context) && unCancelableDialogTable.get(context).isShowing()) {
                unCancelableDialogTable.get(context).dismiss();
                unCancelableDialogTable.remove(context);
            }
        } catch (Exception e) {

        }
    }

}
