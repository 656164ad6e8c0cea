/*
 * Receives Weibo share results and forwards them to the handler registered last, then finishes
 * without showing anything. The caller registers before starting the share. When the result
 * arrives, onCreate or onNewIntent passes the intent to handleWeiboResponse, which calls
 * onResponse here.
 */
package com.seltanex.street.wbapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seltanex.street.helper.SNSShareHelper;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.lang.ref.WeakReference;

/**
 * Weibo returns share results to this activity; it hands them to the handler registered before
 * the share started and closes.
 */
public class WBEntryActivity extends Activity implements IWeiboHandler.Response {

    /**
     * Static, so it outlives each short-lived instance. Weak, so a closed screen is not kept in
     * memory by its registration.
     */
    private static WeakReference<IWeiboHandler.Response> handlerRef;

    private IWeiboShareAPI api;

    public static void registerWBAPIEventHandler(IWeiboHandler.Response handler) {
        handlerRef = new WeakReference<>(handler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WeiboShareSDK.createWeiboAPI(this, SNSShareHelper.APPKEY_WEIBO);
        api.registerApp();
        api.handleWeiboResponse(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the result being handled when an existing instance is
        // reused.
        setIntent(intent);
        api.handleWeiboResponse(intent, this);
        finish();
    }

    @Override
    public void onResponse(BaseResponse response) {
        // A result that arrives after the registered screen has been collected is dropped
        // silently.
        IWeiboHandler.Response handler = handlerRef == null ? null : handlerRef.get();
        if (handler != null)
            handler.onResponse(response);
    }
}
