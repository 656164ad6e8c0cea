/*
 * Sends a tag's uri, or a bare uri, to ProcessUriFromWebActivity along with its open_in value. A
 * null bean or empty uri is ignored, and a null context falls back to the application instance.
 */
package com.seltanex.street.BigCircle.helper;

import android.content.Context;
import android.text.TextUtils;

import com.seltanex.street.BigCircle.models.BigCircleTagInfoBean;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.views.web.ProcessUriFromWebActivity;

public class CircleSwitchUriHelper {

    public static void switchToBean(Context context, BigCircleTagInfoBean bean_big){
        if (bean_big == null || TextUtils.isEmpty(bean_big.uri))
            return;
        switchToUri(context, bean_big.uri, bean_big.open_in);
    }

    public static void switchToUri(Context context, String uri, String open_in){
        // Falls back to the application context so the call still works when no activity is
        // available.
        if (context == null)
            context = TimeHutApplication.getInstance();
        ProcessUriFromWebActivity.switchTo(context, uri, open_in);
    }
}
