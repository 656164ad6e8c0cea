/*
 * Receives Tencent QQ SDK callbacks and forwards a successful login response to the hosting
 * activity. On completion, a JSONObject with a non-empty access_token goes to
 * onSessionStateChangeOnQQ, but only when the activity is a BaseSNSActivity. Errors are shown as a
 * toast, and cancellation does nothing.
 */
package com.seltanex.street.sns;

import android.app.Activity;
import android.text.TextUtils;

import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.views.impl.activity.BaseSNSActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUiListener implements IUiListener {
    private Activity snsActivityFlurry;

    public BaseUiListener(Activity activity){
        this.snsActivityFlurry = activity;
    }

    @Override
    public void onComplete(Object o) {
        try {
            if(o != null && o instanceof JSONObject){
                JSONObject data = (JSONObject)o;
                // getString throws JSONException when access_token is absent, and the catch below
                // swallows it, so such a response is dropped silently.
                String token = data.getString("access_token");
                if(!TextUtils.isEmpty(token) && snsActivityFlurry instanceof BaseSNSActivity){
                    ((BaseSNSActivity)snsActivityFlurry).onSessionStateChangeOnQQ(data);
                }
            }
        }catch (JSONException ignored){}
    }

    @Override
    public void onError(final UiError uiError) {
        // Posting through runOnUIThread shows the toast from the UI thread, whichever thread calls
        // onError.
        TimeHutApplication.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if(uiError!=null){
                    ViewHelper.showToast(snsActivityFlurry, "QQ:code:" + uiError.errorCode+", msg:" + uiError.errorMessage+", detail:" + uiError.errorDetail);
                }
            }
        });
    }

    @Override
    public void onCancel() {

    }
}
