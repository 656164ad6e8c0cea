/*
 * Adds third-party sign-in to BaseActivity: Facebook through a UiLifecycleHelper and an off-screen
 * LoginButton, Weibo through an SsoHandler, QQ through a Tencent login listener, and WeChat
 * through an IWXAPI whose auth code is exchanged with the server. Facebook is set up only when
 * Global.isMainland() is false, and its helper is driven from each lifecycle method and from
 * onActivityResult. Each provider's result ends in a hook (onSessionStateChangeOnFacebook,
 * onSessionStateChangeOnQQ, onSessionStateChangeOnWeibo, onWechatLoginSuccess) that does nothing
 * here, so a subclass must override it to use the login.
 */
package com.seltanex.street.views.impl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.DataCallback;
import com.seltanex.street.client.MiMessageReceiver;
import com.seltanex.street.helper.SNSShareHelper;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.server.factory.UserServerFactory;
import com.seltanex.street.server.model.AuthUserModel;
import com.seltanex.street.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.Arrays;
import java.util.Date;

import me.garvanor.foundation.helper.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSNSActivity extends BaseActivity
        implements IWXAPIEventHandler{

    private UiLifecycleHelper facebookTools;
    /**
     * Held per instance, so authorizeOnFacebook clicks the button inflated by this activity.
     */
    private LoginButton parentBtnFBUS;
    private SsoHandler mSsoHandler;
    protected IWXAPI mIwxapi;

    private boolean canPresentShareDialog;
    /**
     * Set by authorizeOnFacebook and cleared on the next opened session, so only a login this
     * activity started forwards its token.
     */
    private boolean needAuthFacebook = false;

    public UiLifecycleHelper getFacebookTools() {
        return facebookTools;
    }

    /**
     * Region switch: Facebook when Global.isMainland() is false, the three Chinese providers when
     * it is true; a subclass may override these.
     */
    public boolean initFBShare(){
        return !Global.isMainland();
    }

    public boolean initWechatShare(){
        return Global.isMainland();
    }

    public boolean initQQShare(){
        return Global.isMainland();
    }

    public boolean initWeiboShare(){
        return Global.isMainland();
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Runs from BaseActivity.onCreate before any view exists, so a subclass overriding this
        // must call super to keep Facebook set up; onPause, onResume, onActivityResult,
        // authorizeOnFacebook and refreshFBPermission use these objects without null checks.
        if(initFBShare()){
            facebookTools= new UiLifecycleHelper(BaseSNSActivity.this, callback);
            facebookTools.onCreate(savedInstanceState);

            // Inflated but never attached to the window; it serves only as the target for
            // performClick in authorizeOnFacebook.
            parentBtnFBUS = (LoginButton)LayoutInflater.from(this).inflate(R.layout.fb_login, null);
            refreshFBPermission();
            Settings.setPlatformCompatibilityEnabled(true);
        }
    }
    // 第三方登录 ----------------------------start------------------------------------------------
    // QQ
    private String SCOPE = "get_simple_userinfo";
    // Facebook
    protected Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, final Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };
    // 第三方登录 ----------------------------end--------------------------------------------------

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //微信分享初始化
        mIwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        mIwxapi.registerApp("YOUR_WECHAT_APP_ID");
        // The WeChat API is created whatever initWechatShare returns; this activity implements
        // IWXAPIEventHandler, whose onResp handles the login response.
        WXEntryActivity.registerWXAPIEventHandler(this);

        if(initFBShare())
            canPresentShareDialog = FacebookDialog.canPresentShareDialog(this,FacebookDialog.ShareDialogFeature.SHARE_DIALOG);
    }

    //region BindImpl
    //fb
    protected void onSessionStateChange(Session session, SessionState state, final Exception exception) {
        // Cancellation is ignored; an authorization error forwards a null token with expiration 0
        // and shows its message; an opened session forwards token and expiration in milliseconds
        // only when needAuthFacebook is set; any other state forwards null and 0.
        if(exception instanceof FacebookOperationCanceledException) {

        } else if (exception instanceof FacebookAuthorizationException) {
            LogHelper.v("onSessionStateChangeOnFacebook", "exception" + exception.getMessage());
            onSessionStateChangeOnFacebook(null, 0, exception);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewHelper.showToast(BaseSNSActivity.this, "Facebook:" + exception.getMessage());
                }
            });

        } else if (state.isOpened()) {
            Date expiration = session.getExpirationDate();
            String accessToken = session.getAccessToken();
            LogHelper.v("onSessionStateChangeOnFacebook", "session");
            // Clearing the flag first means repeated opened callbacks, such as the replay from
            // onResume, forward the token only once.
            if (needAuthFacebook) {
                needAuthFacebook = false;
                onSessionStateChangeOnFacebook(accessToken, expiration.getTime(), exception);
            }

        } else {
            onSessionStateChangeOnFacebook(null, 0, exception);
            if(exception != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    }
    public void onSessionStateChangeOnQQ(JSONObject response){}
    /**
     * Empty here; token is null and expirationDate 0 whenever the session was not freshly opened
     * by a requested login.
     */
    protected void onSessionStateChangeOnFacebook(String token, long expirationDate, Exception exception){

    }

    protected void onSessionStateChangeOnWeibo(Oauth2AccessToken accessToken){}

    @Override
    protected void onPause() {
        super.onPause();
        if(initFBShare())
            facebookTools.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An already opened or closed active session is fed back through onSessionStateChange on
        // resume; with needAuthFacebook false an opened one is not forwarded, but a closed one
        // forwards null.
        if(initFBShare()) {
            Session session = Session.getActiveSession();
            if (session != null && (session.isOpened() || session.isClosed())) {
                onSessionStateChange(session, session.getState(), null);
            }
            facebookTools.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy and onSaveInstanceState check facebookTools for null; onPause, onResume and
        // onActivityResult do not, so they rely on initFBShare() returning the same value as when
        // getIntentDataInActivityBase ran.
        if(initFBShare() && facebookTools != null)
            facebookTools.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(initFBShare() && facebookTools != null)
            facebookTools.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to both the Facebook helper and, once authorizeOnWeibo has created it, the
        // Weibo SSO handler.
        if(initFBShare())
            facebookTools.onActivityResult(requestCode, resultCode, data, null);
        if (mSsoHandler != null)
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
    //endregion

    //第三方授权
    public void authorizeOnWeibo()
    {
        // Created on the first Weibo login and reused afterwards, so onActivityResult can route
        // the SSO result to it.
        if (mSsoHandler == null)
            mSsoHandler = new SsoHandler(this, SNSShareHelper.getWeibo());

        mSsoHandler.authorize(new AuthDialogListener());
    }

    public void authorizeOnQQ()
    {
        SNSShareHelper.getTencent().login(this, SCOPE, new BaseUiListener());
    }

    public void authorizeOnWechat()
    {
        SNSShareHelper.wechatLogin(this);
    }

    public void authorizeOnFacebook()
    {
        // Permissions are reset to read email before every login; the flag is then set so the
        // resulting opened session is forwarded.
        refreshFBPermission();
        parentBtnFBUS.performClick();
        needAuthFacebook = true;
    }
    public void refreshFBPermission()
    {
        parentBtnFBUS.clearPermissions();
        parentBtnFBUS.setReadPermissions(Arrays.asList("email"));
    }

    @Override
    public void onReq(BaseReq request) {
        LogHelper.e("R1");
    }

    @Override
    public void onResp(BaseResp response) {
        if(response instanceof SendAuth.Resp){
            SendAuth.Resp resp = (SendAuth.Resp)response;
            // Only SendAuth responses carrying this state are treated as login; any other response
            // just reaches the final log line.
            if("street_wechat_login".equals(resp.state)){//登陆
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        //拿到code，去换取用户access_token
                        showDataLoadProgressDialog();
                        // The authorization code and the device token are exchanged with the
                        // server; the progress dialog shown above is hidden on both success and
                        // failure.
                        UserServerFactory.loginWithWechatAccountAuth(resp.code, MiMessageReceiver.diviceToken, new DataCallback<AuthUserModel>() {
                            @Override
                            public void dataLoadSuccess(AuthUserModel user, Object... obj) {
                                hideProgressDialog();
                                onWechatLoginSuccess(user);
                            }

                            @Override
                            public void dataLoadFail(Object... obj) {
                                hideProgressDialog();
                                ViewHelper.showToast(R.string.loginFail);
                            }
                        });
                        break;
                    // Any error code other than ERR_OK, including user cancel, is only logged.
                    default:
                        LogHelper.e("微信登录失败");
                        break;
                }
            }
        }
        LogHelper.e("R2");
    }

    /**
     * Empty here; receives the server's user after a successful WeChat exchange.
     */
    public void onWechatLoginSuccess(AuthUserModel user){

    }

    //region QQLoginImpl
    private class BaseUiListener implements IUiListener
    {
        @Override
        public void onComplete(Object response) {
            // Forwards only a JSONObject with a non-empty access_token; a missing key makes
            // getString throw, which is caught and dropped, so no hook runs.
            try {
                if(response != null)
                    if(response instanceof JSONObject)
                        if(!TextUtils.isEmpty(((JSONObject)response).getString("access_token")))
                            onSessionStateChangeOnQQ((JSONObject)response);
            } catch (JSONException e) {

            }
        }

        @Override
        public void onError(final UiError e) {
            // Posted to the UI thread so the toast shows whichever thread reports the error; a
            // null error shows nothing.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (e != null) {
                        ViewHelper.showToast(BaseSNSActivity.this, "QQ:code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
                    }
                }
            });
        }

        @Override
        public void onCancel() {
        }
    }
    //endregion

    //region WeiboLoginImpl
    class AuthDialogListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // The token is forwarded only when parsing produced one and it is still valid;
            // otherwise the result is dropped without a message.
            Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
            if (token != null && token.isSessionValid()) {
                onSessionStateChangeOnWeibo(token);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // Unlike the QQ error, this toast is not posted through runOnUiThread.
            ViewHelper.showToast(BaseSNSActivity.this, e.getMessage());
        }

        @Override
        public void onCancel() {
        }
    }
    //endregion
}
