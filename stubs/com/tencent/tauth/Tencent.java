// Stand-in for the QQ SDK (com.tencent.tauth.Tencent). No QQ app is involved: login answers its listener on the
// main thread with the JSON QQ returns (ret 0, openid, access_token, expires_in seconds from now); shares answer
// {"ret":0}.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private static final long EXPIRES_IN = 90L * 24 * 3600;

    private final String appId;
    private String accessToken;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * The activity and scope are ignored, and onError and onCancel are never called; the real
     * login opens QQ or a web page for the user.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", openId);
            response.put("access_token", accessToken);
            response.put("pay_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            response.put("expires_in", EXPIRES_IN);
            response.put("msg", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer(listener, response);
        return 0;
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
    }

    /**
     * The params bundle is neither read nor checked, so every share succeeds; the real SDK can
     * report a bad share through onError.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, shareAnswer());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener, shareAnswer());
    }

    private static JSONObject shareAnswer() {
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return response;
    }

    private static void answer(final IUiListener listener, final JSONObject response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }
}
