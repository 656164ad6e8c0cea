/*
 * Helpers that pick the server region and check for a login token. Both region methods compare
 * TSServerLoader.api with Global.isMainland(): a mainland device on the global host, or a
 * non-mainland device on the cn host, counts as a mismatch. showSelectAreaDialog asks the user to
 * choose, while setApiWithLocale switches straight to the matching region. Either way, the change
 * goes through Global.setAreaInfoWithHello, keeping the current web and log values.
 */
package com.seltanex.street.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.controls.DialogForTimeHut;
import com.seltanex.street.controls.SimpleDialogTwoBtn;
import com.seltanex.street.server.helper.TSServerLoader;
import com.seltanex.street.views.impl.activity.BaseActivity;

public class LoginHelper {

    //returns true if showing select area dialog.
    public static boolean showSelectAreaDialog(BaseActivity activityFlurry) {
        return showSelectAreaDialog(activityFlurry, false);
    }

    //returns true if showing select area dialog.
    public static boolean showSelectAreaDialog(BaseActivity activityFlurry, boolean isForceShow) {
        // Returns true as soon as the dialog is shown, before the user chooses; the chosen region
        // is applied later, in the click listener.
        boolean isShow = false;
        if ((Global.isMainland() && TSServerLoader.api.indexOf("globalapp") >= 0) ||       //mainland
                (!Global.isMainland() && TSServerLoader.api.indexOf("cnapp") >= 0) ||    //internation
                isForceShow)
        {
            isShow = true;
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm button, labelled for the international option, selects the
                    // global endpoints. Any other click, including the cancel button wired to this
                    // same listener, selects the cn endpoints.
                    if (v.getId() == DialogForTimeHut.getBtnConfirmId()) {
                        Global.setAreaInfoWithHello("https://api.globalapp.example",
                                "https://token.globalapp.example",
                                "global", TSServerLoader.getWeb(), TSServerLoader.log, null);
                    } else {
                        Global.setAreaInfoWithHello("https://api.cnapp.example",
                                "https://api.cnapp.example",
                                "cn", TSServerLoader.getWeb(), TSServerLoader.log, null);
                    }
                }
            };
            SimpleDialogTwoBtn dlg = new SimpleDialogTwoBtn(activityFlurry, clickListener);
            dlg.setCancelListener(clickListener);
            dlg.setCancelContent(Global.getString(R.string.btn_select_china));
            dlg.setConfirmContent(Global.getString(R.string.btn_select_inter));
            dlg.setDefMsgContent(Global.getString(R.string.btn_select_content));
            dlg.show();
        }

        return isShow;
    }


    //根据语言切换Api
    public static boolean setApiWithLocale() {
        // Returns false and changes nothing when the host already matches the device's region, for
        // example a mainland device already on the cnapp host.
        boolean isChanged=false;
        if (Global.isMainland() && TSServerLoader.api.contains("globalapp")) {
            isChanged=true;
            Global.setAreaInfoWithHello("https://api.cnapp.example", "https://api.cnapp.example",
                    "cn", TSServerLoader.getWeb(), TSServerLoader.log, null);
        } else if (!Global.isMainland() && TSServerLoader.api.contains("cnapp")) {
            isChanged=true;
            Global.setAreaInfoWithHello("https://api.globalapp.example",
                    "https://token.globalapp.example",
                    "global", TSServerLoader.getWeb(), TSServerLoader.log, null);
        }

        return isChanged;
    }

    /**
     * 检查是否验证信息是否过期
     * 是否需要重新登录
     */
    public static boolean checkAuth(Activity context) {
        // A non-empty auth token counts as logged in. Without one, the login screen is started and
        // false tells the caller to stop.
        if (!TextUtils.isEmpty(TSServerLoader.authToken))
            return true;
        else {
            Global.toLogin(context);
            return false;
        }
    }
}
