package com.seltanex.street.login.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.base.BaseRxSubscriber;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.login.LoginActivity;
import com.seltanex.street.server.factory.UserServerFactory;
import com.seltanex.street.server.helper.TSServerLoader;
import com.seltanex.street.server.model.AuthSNSPlatformModel;
import com.seltanex.street.server.model.AuthUserModel;
import com.seltanex.street.views.home.TSActionBar;
import com.seltanex.street.views.impl.fragment.FragmentBase;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginWithWebFragment extends FragmentBase {

    @Bind(R.id.login_with_web)
    WebView webView;
    @Bind(R.id.webview_ab)
    TSActionBar actionbar;

    /**
     * These are the values of the 'type' argument; they pick the path in loadUrl, and WEB_LOGIN_QQ
     * also shows the action bar.
     */
    public static final int WEB_LOGIN_DEFAULT = 0;
    public static final int WEB_LOGIN_QQ = 1;
    public static final int WEB_LOGIN_WEIBO = 2;
    public static final int WEB_LOGIN_FACEBOOK = 3;
    int loginType = WEB_LOGIN_DEFAULT;

    /**
     * Time in ms of the last back press handled here or through the action bar; onBackPressed
     * compares against it.
     */
    long lastPressBackTime = 0;

    public static LoginWithWebFragment newInstance(){
        return newInstance(WEB_LOGIN_DEFAULT);
    }

    /**
     * The type travels in the fragment arguments, so it survives recreation;
     * getIntentDataInActivityBase reads it back.
     */
    public static LoginWithWebFragment newInstance(int loginType) {
        LoginWithWebFragment fragment = new LoginWithWebFragment();
        Bundle args = new Bundle();
        args.putInt("type", loginType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState){
        // A missing 'type' key yields 0, which is WEB_LOGIN_DEFAULT.
        loginType = getArguments().getInt("type");
    }

    @Override
    public int onCreateBase() {
        return R.layout.login_with_web_fragment;
    }

    @Override
    protected void initActivityBaseView(){
        // Only the QQ flow shows the action bar. Its item at index 0 records the press time and
        // then asks the activity to go back.
        if(loginType == WEB_LOGIN_QQ){
            actionbar.setTitle(R.string.qqLogin);
            actionbar.setListener(new TSActionBar.TSActionBarListener() {
                @Override
                public void onActionBarClickListener(int index) {
                    if(index == 0){
                        lastPressBackTime = System.currentTimeMillis();
                        getActivity().onBackPressed();
                    }
                }
            });

            actionbar.setVisibility(View.VISIBLE);
        }

        // The dialog stays up until onPageFinished runs or a back press hides it.
        showDataLoadProgressDialog();

        // Cache, history, cookies, saved form data and saved passwords are all discarded, so the
        // page does not reuse an earlier web session.
        webView.clearCache(true);
        webView.clearHistory();
        ClearCookies(getContext());
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Images load automatically only on KitKat or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

        // Remote WebView debugging is turned on only for debuggable builds on KitKat or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is handled here and true is returned, so the WebView never
                // follows a URL on its own. Callback URLs go to loginSuccess and are never loaded;
                // any other URL is loaded explicitly in the same view.
                if(isCallbackUrl(url)) { // 这是我的回调地址
                    loginSuccess(url);
                }else if(webView != null){
                    webView.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgressDialog();
            }
        });
        loadUrl();
    }

    @Override
    protected void loadDataOnCreate(){

    }

    private static boolean isCallbackUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "http".equalsIgnoreCase(uri.getScheme()) && "localhost".equalsIgnoreCase(uri.getHost());
    }

    /**
     * For example, WEB_LOGIN_WEIBO yields
     * '/authentications/new?provider=weibo&callback=http%3A%2F%2Flocalhost', and the default
     * yields '/users/sign_in?callback=http%3A%2F%2Flocalhost'. Both are prefixed with
     * TSServerLoader.api.
     */
    private void loadUrl(){
        String url = "/users/sign_in";
        switch (loginType) {
            case WEB_LOGIN_QQ:
                url = "/authentications/new?provider=qq_connect";
                break;
            case WEB_LOGIN_WEIBO:
                url = "/authentications/new?provider=weibo";
                break;
            case WEB_LOGIN_FACEBOOK:
                url = "/authentications/new?provider=facebook";
                break;
            default:
                break;
        }

        // The separator depends on whether the provider path already carries a query.
        url += url.contains("?") ? "&callback=" : "?callback=";
        try{
            url += URLEncoder.encode("http://localhost", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        webView.loadUrl(TSServerLoader.api + url);
    }

    private void loginSuccess(String url){
        showDataLoadProgressDialog();
        url = url.substring(url.indexOf("?") + 1);
        String a[] = url.split("&");
        HashMap<String, String> hashMap = new HashMap<String, String>();
        for (String s : a) {
            String kv[] = s.split("=", 2);
            hashMap.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        String authToken = hashMap.get("auth_token");
        String api = null;
        try {
            api = URLDecoder.decode(hashMap.get("host"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (!api.startsWith("http://") && !api.startsWith("https://")) {
            api = "htp://" + api;
        }
        // The token is stored before the auth call, which also receives it as its argument.
        Global.setAuthToken(authToken);

        // UserServerFactory.auth runs on an IO scheduler, and the result is handled on the main
        // thread.
        Observable.just(authToken)
                .map(new Func1<String, AuthUserModel>() {
                    @Override
                    public AuthUserModel call(String s) {
                        return UserServerFactory.auth(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<AuthUserModel>(){
                    @Override
                    public void onNext(AuthUserModel am) {
                        super.onNext(am);
                        hideProgressDialog();
                        // A null user shows the failure toast and sends a LoginActivity host back
                        // to loginMain.
                        if(am == null){
                            ViewHelper.showToast(R.string.loginFail);
                            if (getActivity() instanceof LoginActivity) {
                                ((LoginActivity)getActivity()).loginMain();
                            }
                            return ;
                        }else {
                            // init runs before any routing, whether or not the host is a
                            // LoginActivity.
                            am.init();
                            boolean isFacebookLogin = false;
                            if (getActivity() != null && getActivity() instanceof LoginActivity) {
                                LoginActivity activity = (LoginActivity) getActivity();
                                List<AuthSNSPlatformModel> authentications = am.authentications;
                                if(authentications != null){
                                    for(AuthSNSPlatformModel m: authentications){
                                        if("facebook".equals(m.provider)){
                                            isFacebookLogin = true;
                                            break;
                                        }
                                    }
                                }

                                // Facebook web login, a linked facebook authentication or an
                                // overseas account goes straight to loginSuccess. Otherwise, an
                                // empty phone leads to toRegister(1), password_status 'none' leads
                                // to toRegister(2), and anything else leads to loginSuccess. For
                                // example, a QQ login with no phone goes to toRegister(1) before
                                // the password status is looked at.
                                if (WEB_LOGIN_FACEBOOK == loginType || isFacebookLogin || Global.isOverseaAccount()) {
                                    activity.loginSuccess();
                                } else if (TextUtils.isEmpty(am.user.phone)) {
                                    activity.toRegister(1);
                                } else if ("none".equals(am.user.password_status)) {
                                    activity.toRegister(2);
                                } else {
                                    // 密码已设置
                                    activity.loginSuccess();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * API 22 and later use removeAllCookies and then flush. Older versions wrap removeAllCookie in
     * a CookieSyncManager start, stop and sync so the removal is persisted.
     */
    public static void ClearCookies(Context context) {
        if(Build.VERSION.SDK_INT >= 22) { // 5.1
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }else{
            CookieSyncManager cookieSyncMngr= CookieSyncManager.createInstance((context));
            cookieSyncMngr.startSync();
            CookieManager cookieManager= CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * Returns true only when the WebView stepped back in its history. For presses at 1000 and 1200
     * ms, the second falls inside 250 ms, so it only hides the dialog, leaves lastPressBackTime
     * unchanged and returns false. A press outside the window records the time, then goes back in
     * the page history if it can, or else hides the dialog.
     */
    @Override
    public boolean onBackPressed() {
        long pressBackTime = System.currentTimeMillis();
        boolean consumeBack = false;
        if(pressBackTime - lastPressBackTime < 250){
            // 疯狂点击后退键时不让延时关闭框
            hideProgressDialog();
        }else {
            lastPressBackTime = System.currentTimeMillis();
            if(webView.canGoBack()){
                webView.goBack();
                consumeBack = true;
            }else {
                hideProgressDialog();
            }
        }
        return consumeBack;
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // The WebView is destroyed together with the fragment's view so its resources are
        // released.
        if(webView != null)
            webView.destroy();
    }
}
