/*
 * Receives WeChat sign-in and share callbacks and forwards them to the handler registered last,
 * then finishes without showing anything. The caller registers before launching WeChat. When
 * WeChat returns, onCreate or onNewIntent hands the intent to handleIntent, which calls onReq for
 * requests coming from WeChat and onResp for results of the app's own requests.
 */
package com.seltanex.street.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seltanex.street.helper.SNSShareHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

/**
 * WeChat returns sign-in and share results to this activity; it hands them to the handler
 * registered last (the screen that started the request) and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Registering again replaces the previous handler, so only one screen receives callbacks at a
     * time. The weak reference lets a destroyed screen be collected.
     */
    private static WeakReference<IWXAPIEventHandler> handlerRef;

    private IWXAPI api;

    public static void registerWXAPIEventHandler(IWXAPIEventHandler handler) {
        handlerRef = new WeakReference<>(handler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, SNSShareHelper.APPKEY_WX, false);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Handled here as well as in onCreate, because a reused instance receives the next result
        // as a new intent.
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        // Both callbacks drop the event when no handler is registered or it has been collected.
        IWXAPIEventHandler handler = handlerRef == null ? null : handlerRef.get();
        if (handler != null)
            handler.onReq(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        IWXAPIEventHandler handler = handlerRef == null ? null : handlerRef.get();
        if (handler != null)
            handler.onResp(resp);
    }
}
