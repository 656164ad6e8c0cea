// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.share.WeiboShareSDK). It acts as an installed Weibo client
// that supports multi-message shares: a share is accepted and answered OK through the app's activity with action
// com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY (wbapi.WBEntryActivity).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    public static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    private static final int SUPPORT_API = 10351;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new StandInApi(appKey);
    }

    private static class StandInApi implements IWeiboShareAPI {
        private final String appKey;

        StandInApi(String appKey) {
            this.appKey = appKey;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            // Always true here, whatever is installed, unlike the SDK, which checks the device for
            // the Weibo client.
            return true;
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            return true;
        }

        @Override
        public int getWeiboAppSupportAPI() {
            return SUPPORT_API;
        }

        @Override
        public boolean registerApp() {
            return true;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            // Never opens Weibo: the stub at once sends the app its own OK answer, where the SDK
            // hands the share to the Weibo client.
            Intent intent = new Intent(ACTION_SDK_REQ_ACTIVITY);
            intent.setPackage(activity.getPackageName());
            intent.putExtra("_weibo_appKey", appKey);
            intent.putExtra("_weibo_resp_errcode", 0);
            intent.putExtra("_weibo_transaction", request.transaction);
            activity.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra("_weibo_resp_errcode"))
                return false;
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra("_weibo_resp_errcode", 0);
            response.errMsg = intent.getStringExtra("_weibo_resp_errstr");
            response.transaction = intent.getStringExtra("_weibo_transaction");
            handler.onResponse(response);
            return true;
        }
    }
}
