/*
 * Hosts a WebView that loads a URL from the launching Intent and lets page scripts drive native
 * actions through a JavaScript bridge. Each navigation first goes through
 * shouldOverrideUrlLoadingForWebSafe, which hands non-web schemes to other apps. Remaining URLs go
 * to loadUrlAddHeader, which adds extra request headers only when isWhiteListUrl accepts the URL.
 * Scripts call invoke with a JSON message, which is parsed into InvokeInfo and dispatched by name;
 * replies go back through callJs as a javascript: URL naming the message's callback. mCurrentUrl
 * is shared state: it is updated on each page start and serves as the base for resolving relative
 * URLs when routing and sharing.
 */
package com.seltanex.street.views;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.seltanex.street.Global;
import com.seltanex.street.NetworkHelper.NetworkUtils;
import com.seltanex.street.R;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.base.BaseRxSubscriber;
import com.seltanex.street.controls.SimpleDialogTwoBtn;
import com.seltanex.street.controls.SquareShareDialog;
import com.seltanex.street.helper.CalendarHelper;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.helper.SNSShareHelper;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;
import com.seltanex.street.models.UpdateChecker;
import com.seltanex.street.server.helper.TSServerLoader;
import com.seltanex.street.views.home.TSActionBar;
import com.seltanex.street.views.impl.activity.BaseSNSActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import me.garvanor.foundation.FoundationConfig;
import me.garvanor.foundation.helper.LogHelper;

import velvenor.freedom.os.executor.NormalEngine;

import org.json.JSONObject;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class WebSafeBaseActivity extends BaseSNSActivity implements SquareShareDialog.SquareShareDialogItemClickListener {

    /**
     * Both are format strings with one %s. The first takes the unknown invoke name and the second
     * takes the first parameter of applyActivity.
     */
    private static final String INVOKE_ERROR_1 = "Invoke name [%s] NOT exists!";
    private static final String INVOKE_ERROR_2 = "Parameter [%s] in [applyActivity] NOT exists!";
    @Bind(R.id.web_view)
    WebView mWebView;
    /**
     * These defaults are overwritten in initView from the Intent extras "action", "title" and
     * "back".
     */
    protected boolean hasActionBar = true;
    protected boolean titleFromWeb = false;
    protected boolean actionIsClose = false;
    /**
     * Created in loadDataToView; every bridge parse and every JSON reply goes through this
     * instance.
     */
    protected Gson mGson;
    /**
     * These three views stay null until showInput first inflates the input stub, which is why
     * onBackPressed checks inputRoot for null.
     */
    TextView inputBtn;
    EditText inputET;
    RelativeLayout inputRoot;
    private SquareShareDialog shareDialog;
    /**
     * Written by the global layout listener on every layout pass and read by onBackPressed.
     */
    private boolean isKeyboardShown;
    /**
     * Becomes true once a page invokes showShareBtn. From then on, the right action-bar button
     * shares instead of reloading.
     */
    private boolean isShowShareBtn;
    private boolean getFromCache;
    /**
     * Holds the InvokeInfo from showShareBtn, later passed to the share dialog as its tag.
     */
    private Object shareInfo;
    /**
     * Created lazily by setActionBarRightState and completed in onDestroy.
     */
    PublishSubject<Boolean> rightStateOS;

    @Override
    public void overrideCustomTransitionAnim() {
        super.overrideCustomTransitionAnim(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
    }

    @Override
    public int onCreateBase() {
        return R.layout.web_base;
    }

    @Override
    protected void initActivityBaseView() {
        setPrimaryDarkColor(0xff000000);
        initView();
    }

    @Override
    protected void loadDataOnCreate() {
        loadDataToView();
    }

    /**
     * A missing "url" extra leaves the page blank. A URL that another app handles, such as a
     * mailto: link, finishes the activity because nothing is left to show in the WebView.
     */
    private void loadDataToView() {
        mGson = new Gson();

        mCurrentUrl = getIntent().getStringExtra("url");
        if(mCurrentUrl != null) {
            if(shouldOverrideUrlLoadingForWebSafe(mCurrentUrl)) {
                finish();
            } else {
                loadUrlAddHeader(mCurrentUrl);
            }
        }
    }

    /**
     * Whitelisted URLs are loaded with the header map from CalendarHelper.getHeader(), and all
     * other URLs are loaded plainly. Navigation in shouldOverrideUrlLoading routes back through
     * here, so the headers follow every whitelisted link.
     */
    private void loadUrlAddHeader(String url) {
        if(isWhiteListUrl(url)) {
            LogHelper.e("URL", "White list");
            mWebView.loadUrl(url, CalendarHelper.getHeader());
        } else {
            LogHelper.e("URL", "NOT White list");
            mWebView.loadUrl(url);
        }
    }

    /**
     * A malformed URL leaves host null. Because of how the operators group, the host-suffix checks
     * and the api and web prefix checks only count when the host parsed. The shop and log prefix
     * checks are tested on the raw string either way.
     */
    private boolean isWhiteListUrl(String url) {
        String host = null;
        try {
            host = new URL(url).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return host != null && (host.endsWith(".web-one.example") || host.endsWith(".web-two.example") ||
                urlStartsWith(url, TSServerLoader.api) || urlStartsWith(url, TSServerLoader.getWeb())) ||
                urlStartsWith(url, TSServerLoader.shop) || urlStartsWith(url, TSServerLoader.log);
    }

    /**
     * An empty server address returns false, so an unset prefix never matches every URL.
     */
    private boolean urlStartsWith(String url, String value) {
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(value)) return false;
        return url.startsWith(value);
    }

    /**
     * The page-load timeout, 30 seconds in milliseconds, is posted as a delayed check for each
     * page start.
     */
    private static final int TIME_OUT = 30000;
    /**
     * The flag is true from onPageStarted until onPageFinished; mCheckTimeout only acts while it
     * is still set.
     */
    private boolean timeout;
    /**
     * The retry view, inflated from its stub on first use by showTimeoutView.
     */
    private View mErrorHint;
    /**
     * The flag is set when the retry view is tapped, so the next clean onPageFinished knows to
     * hide that view.
     */
    private boolean mReloadPressed;
    /**
     * The flag is set by load errors and by the timeout, and cleared when a reload is started from
     * the retry view.
     */
    private boolean mReceivedError;
    /**
     * The last URL that was started or accepted for in-WebView loading. It serves as the base for
     * relative URL resolution and is what the refresh button reloads.
     */
    protected String mCurrentUrl;
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {

        // Extras control the page chrome: "action" controls the up button, "title" takes the title
        // from the page, and "back" swaps in a close icon.
        hasActionBar = getIntent().getBooleanExtra("action", true);
        titleFromWeb = getIntent().getBooleanExtra("title", false);
        actionIsClose = getIntent().getBooleanExtra("back", false);

        // The "extra" string is the initial title, falling back to the app name when it is absent
        // or empty.
        String actionBarTitle = getIntent().getStringExtra("extra");

        if(TextUtils.isEmpty(actionBarTitle)) {
            actionBarTitle = Global.getString(R.string.lanuch_app_name);
        }
        setDisplayHomeAsUpEnabled(hasActionBar);
        setTitle(actionBarTitle);
        // The right-side spinner starts visible and is replaced once page progress reaches 100.
        getTSActionBar().setLoadingColor(0xffffffff);
        getTSActionBar().showRightLoading(true);

        if(actionIsClose) {
            setActionBarLeftDrawable(R.drawable.btn_close_web_white);
        }

        // The cache mode changes only when the "cache" extra is set. Offline, the WebView then
        // prefers a cached copy over failing.
        getFromCache = getIntent().getBooleanExtra("cache", false);

        mWebView.getSettings().setJavaScriptEnabled(true);
        if(getFromCache) {
            if(NetworkUtils.isNetworkAvailable())
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            else
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        mWebView.getSettings().setDomStorageEnabled(true);
        // Before KitKat, images stay off during load so text renders first, and onPageFinished
        // turns them back on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setLoadsImagesAutomatically(true);
        }else{
            mWebView.getSettings().setLoadsImagesAutomatically(false);
        }
        // Remote debugging is switched on only for debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Enable chrome from computer
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // The app's marker is appended to the stock user agent instead of replacing it, so pages
        // still see the normal browser string.
        String ua = mWebView.getSettings().getUserAgentString();
        ua = ua + " " + FoundationConfig.USER_AGENT;
        mWebView.getSettings().setUserAgentString(ua);
        // Exposes this activity as window.AndroidDevice. Script reaches toast and invoke this way.
        mWebView.addJavascriptInterface(this, "AndroidDevice");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if(titleFromWeb)
                    setTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (hasActionBar) {
                    if(progress == 100)
                        setActionBarRightState(false);
                    else
                        setActionBarRightState(true);
                }
                super.onProgressChanged(view, progress);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                final SimpleDialogTwoBtn dialog = new SimpleDialogTwoBtn(WebSafeBaseActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        result.confirm();
                        LogHelper.e("confirm", "confirm");
                    }
                });
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                        LogHelper.e("confirm", "cancel");
                    }
                });
                dialog.setDefMsgContent(message);
                dialog.show();
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!shouldOverrideUrlLoadingForWebSafe(url)) {
                    loadUrlAddHeader(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mCurrentUrl = url;
                timeout = true;
                TimeHutApplication.getHandler().postDelayed(mCheckTimeout, TIME_OUT);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                TimeHutApplication.getHandler().removeCallbacks(mCheckTimeout);
                timeout = false;
                if (!mReceivedError) {
                    if (mReloadPressed) {
                        hideTimeoutView();
                        mReloadPressed = false;
                    }
                }
                if(!mWebView.getSettings().getLoadsImagesAutomatically()) {
                    mWebView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mReceivedError = true;
                showTimeoutView();
            }
        });

        final View activityRootView = findViewById(R.id.activity_root);
        // Compares the full root height with the visible frame to guess whether the soft keyboard
        // is up. For example, a height of 1920 with a visible frame of 0–1200 gives a difference
        // of 720, which is over 100, so isKeyboardShown becomes true.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                isKeyboardShown = (heightDiff > 100); // if more than 100 pixels, its probably a keyboard...
            }
        });

        // With "show_feedback" set, a feedback bar is inflated and tapping it returns RESULT_OK to
        // the caller. The WebView gets a 50dp bottom margin so the bar does not cover page
        // content.
        if(getIntent().getBooleanExtra("show_feedback", false)) {
            ViewStub feedbackVS = (ViewStub) findViewById(R.id.web_base_feedbackVS);
            feedbackVS.inflate();
            findViewById(R.id.web_feedback).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
            lp.bottomMargin = DeviceUtils.dpToPx(50);
            mWebView.setLayoutParams(lp);
        }
    }

    /**
     * The stub can only be inflated once, so the view is cached in mErrorHint. Later calls just
     * make it visible again.
     */
    private void showTimeoutView() {
        if (mErrorHint == null) {
            ViewStub timeoutVS = (ViewStub) findViewById(R.id.web_timeoutVS);
            timeoutVS.inflate();
            mErrorHint = findViewById(R.id.web_timeout);
            mErrorHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A reload happens only while an error is flagged, so repeated taps during a
                    // reload do nothing. mReloadPressed tells onPageFinished to hide this view if
                    // the reload succeeds.
                    if (mReceivedError) {
                        mReloadPressed = true;
                        mWebView.reload();
                        mReceivedError = false;
                    }
                }
            });
        }
        mErrorHint.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the view's layout space.
     */
    private void hideTimeoutView() {
        if (mErrorHint != null) {
            mErrorHint.setVisibility(View.INVISIBLE);
        }
    }

    public boolean shouldOverrideUrlLoadingForWebSafe(String url) {

        LogHelper.v(" load url",url);
        boolean result = false;

        if(url.startsWith("mailto:")) {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse(url));
            startActivity(emailIntent);
            result = true;
        } else if(url.endsWith(".apk")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
                result = true;
            } catch (Exception e) { }
        } else if(url.startsWith("intent://m.jd.com/#Intent")) {
            Intent intent = new Intent();
            String array [] = url.split(";");
            String scheme = null;
            String packageName = null;
            for (String str : array) {
                if(str.endsWith(";")) {
                    str = str.substring(0, str.length() - 1);
                }
                if(str.startsWith("scheme=")) {
                    scheme = str.substring("scheme=".length());
                } else if(str.startsWith("package=")) {
                    packageName = str.substring("package=".length());
                } else if(str.startsWith("intent")) {
                    String intentStr = str.substring("intent".length());
                }
            }
            try {
                intent.setAction("android.intent.action.VIEW");
                if(!TextUtils.isEmpty(packageName)) {
                    intent.setPackage(packageName);
                }
                if(!TextUtils.isEmpty(scheme)) {
                    intent.setData(Uri.parse(scheme));
                }
                startActivity(intent);
                result = true;
            } catch (Exception e) {
                LogHelper.e("sampledev", e.getMessage());
            }
        } else if(url.startsWith("intent:")) {
            // The generic intent: form is parsed by the platform. Adding CATEGORY_BROWSABLE and
            // clearing the component and selector means only activities that accept browsable
            // intents can receive it, not an explicit component named in the URL.
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setSelector(null);
                }
                startActivity(intent);
                result = true;
            } catch (Exception e) {
                LogHelper.e("sampledev", e.getMessage());
            }
        } else if(!url.startsWith("http")) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            if(intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
            result = true;
        }

        if (!result) {
            mCurrentUrl = url;
        }

        return result;
    }

    @Override
    public TSActionBar.TSActionBarListener getTSActionBarListener() {
        return new TSActionBar.TSActionBarListener() {
            @Override
            public void onActionBarClickListener(int buttonPosition) {
                if(buttonPosition == 0) {
                    finish();
                } else if(buttonPosition == 1) {
                    if (isShowShareBtn) {
                        shareWeb();
                    } else {
                        if (mWebView != null && !TextUtils.isEmpty(mCurrentUrl)) {
                            loadUrlAddHeader(mCurrentUrl);
                        }
                    }
                }
            }
        };
    }

    /**
     * Only reached when isShowShareBtn is true, and that flag is set together with shareInfo.
     */
    private void shareWeb() {
        showShareDialog(shareInfo);
    }

    @Override
    public void onBackPressed() {
        if(inputRoot != null && inputRoot.getVisibility() == View.VISIBLE) {
            inputRoot.setVisibility(View.GONE);
        } else if(!isKeyboardShown && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void invoke(final String json) {
        LogHelper.d("WebBaseActivity invoke", json);

        InvokeInfo info = mGson.fromJson(json, InvokeInfo.class);
        switch (info.name) {
            case "showShareBtn":
                isShowShareBtn = true;
                shareInfo = info;
                break;
            case "applyActivity":
                applyActivity(info);
                break;
            case "routeToNative":
                routeToNative(info);
                break;
            case "share":
                shareForBigCircle(info);
                break;
            case "input":
                showInput(info);
                break;
            case "routeTo":
                routeTo(info);
                break;
            case "openWebView":
                openWebView(info);
                break;
            case "openBrowser":
                openBrowser(info);
                break;
            case "getAppInfo":
                getAppInfo(info);
                break;
            default: {
                String error = String.format(INVOKE_ERROR_1, info.name);
                onInvokeError(info.id, info.callback, error, "404");
                break;
            }
        }
    }

    /**
     * WebView calls must happen on the UI thread, hence runOnUiThread. The param is inserted
     * unquoted, so it must be a JavaScript expression such as JSON. For example, function "cb"
     * with {"id":"7"} loads javascript:cb({"id":"7"});.
     */
    protected void callJs(final String function, final String param) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String str = String.format("javascript:%s(%s);", function, param);
                LogHelper.d("Call javascript", str);
                mWebView.loadUrl(str);
            }
        });
    }

    // events
    @SuppressWarnings("unused")
    private class EventResult {
        public String event;
        public Object data;
    }

    @SuppressWarnings("unused")
    private class InvokeInfo {
        public String id;
        public String name;
        public String callback;
        public Object[] params;
    }

    @SuppressWarnings("unused")
    private class InvokeResult {
        public String id;
        public Object data;
    }

    @SuppressWarnings("unused")
    private class InvokeError {
        public String id;
        public String error;
        public String errorCode;
    }

    @SuppressWarnings("unused")
    private class AppInfo {
        public String version;
        public String os;
    }

    /**
     * params[0] selects the action. "comment" opens the input box, "quit" closes this page, and
     * "main" returns to HomeBaseActivity. CLEAR_TOP with SINGLE_TOP reuses an existing home
     * instance and removes activities above it. Any other value is reported back with
     * INVOKE_ERROR_2.
     */
    private void applyActivity(InvokeInfo info) {
        if ("comment".equals(info.params[0])) {
            showInput(info);
        } else if ("quit".equals(info.params[0])) {
            finish();
        } else if ("main".equals(info.params[0])) {
            Intent intent = new Intent(this, HomeBaseActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            String error = String.format(INVOKE_ERROR_2, info.params[0]);
            onInvokeError(info.id, info.callback, error, null);
        }
    }

    /**
     * Runs only while the current page passes isWhiteListUrl. params[0] is a class name inside
     * this app, and the optional params[1] is a JSON string copied into extras. Bad JSON is
     * ignored and the activity still starts without extras.
     */
    private void routeToNative(InvokeInfo info) {
        if (!isWhiteListUrl(mCurrentUrl)) {
            return;
        }
        String className = (String) info.params[0];
        String intentExtra = null;
        if (info.params.length > 1 && info.params[1] != null) {
            intentExtra = (String) info.params[1];
        }
        Intent intent = new Intent();
        intent.setClassName(TimeHutApplication.getInstance(), className);
        if(!TextUtils.isEmpty(intentExtra)) {
            try {
                JSONObject json = new JSONObject(intentExtra);
                putJsoToIntent(json, intent);
            }catch(Exception ignored){
            }
        }
        startActivity(intent);
    }

    /**
     * Integers are widened and stored as long extras, so receivers must read them with
     * getLongExtra. For example, {"id":5,"ok":true} gives the long 5 and the boolean true.
     * Doubles, arrays and nested objects are skipped. An exception ends the loop, so later keys
     * are lost.
     */
    private static void putJsoToIntent(JSONObject json, Intent intent) {
        if (json == null || intent == null || json.length() <= 0)
            return;

        Iterator<String> keysItr = json.keys();
        try {
            while (keysItr.hasNext()) {
                String key = keysItr.next();
                Object obj = json.get(key);

                if (obj instanceof Long) {
                    intent.putExtra(key, (long) obj);
                } else if (obj instanceof Integer) {
                    long tmp = (int) obj;
                    intent.putExtra(key, tmp);
                } else if (obj instanceof String) {
                    intent.putExtra(key, (String) obj);
                } else if (obj instanceof Boolean) {
                    intent.putExtra(key, (boolean) obj);
                }
            }
        } catch (Exception ignored) { }
    }

    private void routeTo(InvokeInfo info) {
        String url = (String) info.params[0];
        try {
            url = new URL(new URL(mCurrentUrl), url).toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        boolean remove = (boolean) info.params[1];
        Intent intent = new Intent(this, WebSafeBaseActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        if (remove) {
            finish();
        }
    }

    /**
     * Hands a non-empty URL to any external viewer. A missing handler is silently ignored.
     */
    private void openBrowser(InvokeInfo info) {
        String url = (String) info.params[0];
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
            } catch (Exception e) { }
        }
    }

    /**
     * Opens another instance of this activity with no up button. The second parameter is the
     * optional title, and its absence or a wrong type leaves it null.
     */
    private void openWebView(InvokeInfo info) {
        String url = (String) info.params[0];
        String title = null;
        try {
            title = (String) info.params[1];
        } catch (Exception ignored) { }
        Intent intent = new Intent();
        intent.setClass(this, WebSafeBaseActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("extra", title);
        intent.putExtra("action", false);
        startActivity(intent);
    }

    /**
     * If the version lookup throws, data stays null, but the reply with the id is still sent so
     * the page's callback always fires.
     */
    private void getAppInfo(InvokeInfo info) {
        InvokeResult result = new InvokeResult();
        result.id = info.id;
        try {
            AppInfo appInfo = new AppInfo();
            appInfo.os = "android";
            appInfo.version = UpdateChecker.getAppVersionName();
            result.data = appInfo;
        } catch (Exception e) { }
        callJs(info.callback, mGson.toJson(result));
    }

    /**
     * When params[1] names a known channel, sharing starts directly with the matching platform
     * key. A missing or unknown channel shows the chooser dialog, with this message as its tag, on
     * the UI thread.
     */
    private void shareForBigCircle(final InvokeInfo info) {
        if (info.params.length > 1) {
            String shareChannel = (String) info.params[1];
            if ("wxMessage".equals(shareChannel) || "wechat".equals(shareChannel)) {
                shareTo(info, "wechat");
                return;
            } else if ("wxTimeline".equals(shareChannel) || "circle".equals(shareChannel)) {
                shareTo(info, "WX_FRIEND");
                return;
            } else if ("weibo".equals(shareChannel)) {
                shareTo(info, "weibo");
                return;
            } else if ("facebook".equals(shareChannel)) {
                shareTo(info, "facebook");
                return;
            } else if ("line".equals(shareChannel)) {
                shareTo(info, "LINE");
                return;
            } else if ("more".equals(shareChannel)) {
                shareTo(info, "SHARE_MORE");
                return;
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShareDialog(info);
            }
        });
    }

    /**
     * The channel set depends on Global.isMainland(): four entries or two. Row ids are the string
     * resource ids that clickSquareShareDialogItem switches on.
     */
    private void showShareDialog(Object tag) {
        if(Global.isMainland())
            shareDialog = new SquareShareDialog(
                    this,
                    new int[]{
                            R.drawable.wechat, R.drawable.circle, R.drawable.weibo,
                            R.drawable.more
                    },
                    new int[]{
                            R.string.trans_share_weixin_visible, R.string.trans_share_weixin_circle_visible, R.string.trans_share_weibo_visible,
                            R.string.dlg_share_other
                    },
                    this
            );
        else
            shareDialog = new SquareShareDialog(
                    this,
                    new int[]{
                            R.drawable.fb,
                            R.drawable.more
                    },
                    new int[]{
                            R.string.trans_share_facebook_visible,
                            R.string.dlg_share_other
                    },
                    this
            );

        // The tag travels with the dialog and returns as tagObject in the click callback.
        shareDialog.setTagObject(tag);
        shareDialog.show();
    }

    /**
     * Hops through the io scheduler back to the main thread, which moves bridge-thread calls onto
     * the UI thread. The input stub is inflated once. The send listener is replaced on every call,
     * so only the latest request's callback receives the typed text.
     */
    private void showInput(final InvokeInfo info) {
        Single.just(info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<InvokeInfo>() {
                    @Override
                    public void onSuccess(final InvokeInfo value) {
                        if(inputRoot==null){
                            ViewStub inputVS = (ViewStub) findViewById(R.id.web_inputViewVS);
                            inputVS.inflate();

                            inputRoot = (RelativeLayout)findViewById(R.id.input_comment_root);
                            inputET = (EditText)findViewById(R.id.txtSend);

                            inputET.setHint(R.string.comment);

                            inputBtn = (TextView)findViewById(R.id.btnSend);
                        }

                        inputBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Sends the typed text as data under the request id, then closes
                                // the box and the keyboard.
                                InvokeResult result = new InvokeResult();
                                result.id = info.id;
                                result.data = inputET.getText().toString();
                                callJs(info.callback, mGson.toJson(result));
                                inputRoot.setVisibility(View.GONE);
                                hideSoftInput();
                            }
                        });
                        // Each call opens an empty box with focus and raises the soft keyboard.
                        inputRoot.setVisibility(View.VISIBLE);
                        inputET.setText("");
                        inputET.requestFocus();
                        showSoftInput();
                    }

                    @Override
                    public void onError(Throwable error) {
                        LogHelper.e("EEE>>");
                    }
                });
    }

    /**
     * Used for bad invoke names and arguments. The error is reported to the page's own callback
     * rather than thrown.
     */
    private void onInvokeError(String id, String callback, String error, String errorCode) {
        InvokeError invokeError = new InvokeError();
        invokeError.id = id;
        invokeError.error = error;
        invokeError.errorCode = errorCode;
        callJs(callback, mGson.toJson(invokeError));
    }

    @Override
    public void clickSquareShareDialogItem(int rowId, Object... tagObject) {
        InvokeInfo iInfo = null;
        if (tagObject != null && tagObject.length > 0) {
            iInfo = (InvokeInfo) tagObject[0];
        }
        switch (rowId) {
            case R.string.trans_share_weixin_visible:
                shareTo(iInfo, "wechat");
                break;
            case R.string.trans_share_weixin_circle_visible:
                shareTo(iInfo, "WX_FRIEND");
                break;
            case R.string.trans_share_weibo_visible:
                shareTo(iInfo, "weibo");
                break;
            case R.string.trans_share_facebook_visible:
                shareTo(iInfo, "facebook");
                break;
            case R.string.dlg_share_other:
                shareTo(iInfo, null);
                InvokeResult result = new InvokeResult();
                result.id = iInfo.id;
                result.data = true;
                callJs(iInfo.callback, mGson.toJson(result));
                break;
            default:
                break;
        }
    }

    /**
     * params[0] is the LinkedTreeMap Gson built from a JSON object with title, text, image, url,
     * topic and from. Without one, title and text fall back to mCurrentUrl. Image and url are
     * resolved against mCurrentUrl, so an empty url resolves to the page itself.
     */
    private void shareTo(final InvokeInfo info, final String sharePlatform) {
        LinkedTreeMap<String, String> data = null;
        if (info != null && info.params.length > 0) {
            data = (LinkedTreeMap<String, String>) info.params[0];
        }
        final String title = data != null ? data.get("title") : mCurrentUrl;
        final String text = data != null ? data.get("text") : mCurrentUrl;
        final String image = data != null ? data.get("image") : ("");
        final String url = data != null ? data.get("url") : ("");
        final String topic = data != null ? data.get("topic") : null;
        final String from = data != null ? data.get("from") : ("");
        // The two keys from the chat app's rows share this branch. After resolving, the image URL
        // is mapped through ImageLoaderHelper.getPath, and the share type is 1 when that path is
        // empty and 2 otherwise.
        if ("WX_FRIEND".equals(sharePlatform) || "wechat".equals(sharePlatform)) {
            ViewHelper.showToast(WebSafeBaseActivity.this, R.string.prompt_share_waiting);
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    String tmpImage = ("");
                    String tmpUrl = ("");
                    try {
                        tmpImage = new URL(new URL(mCurrentUrl), image).toString();
                        tmpUrl = new URL(new URL(mCurrentUrl), url).toString();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    tmpImage = ImageLoaderHelper.getInstance().getPath(tmpImage);

                    SNSShareHelper.initWechat(WebSafeBaseActivity.this);

                    int type = TextUtils.isEmpty(tmpImage) ? 1 : 2;
                    SNSShareHelper.dealShare(null, WebSafeBaseActivity.this, null, type, sharePlatform, null, title, text, tmpImage, tmpUrl);
                    if ("pk".equalsIgnoreCase(from)) {
                    }
                }
            });
        } else if ("weibo".equals(sharePlatform)) {
            ViewHelper.showToast(WebSafeBaseActivity.this, R.string.prompt_share_waiting);
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    String tmpImage = ("");
                    String tmpUrl = ("");
                    try {
                        tmpImage = new URL(new URL(mCurrentUrl), image).toString();
                        tmpUrl = new URL(new URL(mCurrentUrl), url).toString();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    tmpImage = ImageLoaderHelper.getInstance().getPath(tmpImage);
                    String tmpTitle = title;
                    if (!TextUtils.isEmpty(topic)) {
                        tmpTitle = title + "#" + topic + "#";
                    }
                    tmpTitle += "@SampleApp";
                    SNSShareHelper.initWeibo(WebSafeBaseActivity.this);

                    int type = TextUtils.isEmpty(tmpImage) ? 1 : 2;
                    SNSShareHelper.dealShare(null, WebSafeBaseActivity.this, null, type, "weibo", null, title, tmpTitle, tmpImage, tmpUrl);
                    if ("pk".equalsIgnoreCase(from)) {
                    }
                }
            });
        } else if ("facebook".equals(sharePlatform)) {
            String tmpUrl = ("");
            try {
                tmpUrl = new URL(new URL(mCurrentUrl), url).toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            SNSShareHelper.dealShare(getFacebookTools(), WebSafeBaseActivity.this, null, 0, "facebook", null, title, text, null, tmpUrl);
        } else {
            String tmpImage = ("");
            String tmpUrl = ("");
            try {
                tmpImage = new URL(new URL(mCurrentUrl), image).toString();
                tmpUrl = new URL(new URL(mCurrentUrl), url).toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            tmpImage = ImageLoaderHelper.getInstance().getPath(tmpImage);
            SNSShareHelper.dealShare(null, WebSafeBaseActivity.this, null, TextUtils.isEmpty(tmpImage) ? 1 : 2, null, null, title, text, tmpImage, tmpUrl);
        }
    }

    /**
     * While refreshing, the item shows a 35dp white-tinted spinner in place of its icon. Passing
     * false removes the action view again. A missing menu or item does nothing.
     */
    public void setRefreshActionButtonState(Menu mOptionsMenu, final int id, final boolean refreshing) {
        if (mOptionsMenu != null) {
            final MenuItem refreshItem = mOptionsMenu.findItem(id);
            if (refreshItem != null) {
                if (refreshing) {
                    ProgressBar spinner = new ProgressBar(this, null, android.R.attr.progressBarStyle);

                    int pbWidth = DeviceUtils.dpToPx(35);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pbWidth, pbWidth);
                    spinner.setLayoutParams(lp);
                    spinner.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
                    spinner.setPadding(0, 0, DeviceUtils.dpToPx(8), 0);
                    MenuItemCompat.setActionView(refreshItem, spinner);
                } else {
                    MenuItemCompat.setActionView(refreshItem, null);
                }
            }
        }
    }

    /**
     * The subject is created on first use, and the 500 ms debounce lets only the last state in a
     * burst reach the UI. For example, progress 10, 60 and 100 within half a second applies only
     * false. That shows the share text if showShareBtn was invoked, or the refresh icon otherwise.
     */
    private void setActionBarRightState(boolean isLoading) {
        if(rightStateOS == null){
            rightStateOS = PublishSubject.create();
            rightStateOS.debounce(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Boolean>(){
                        @Override
                        public void onNext(Boolean o) {
                            super.onNext(o);
                            if (o) {
                                getTSActionBar().showRightLoading(true);
                            } else {
                                if (isShowShareBtn) {
                                    getTSActionBar().setRightMenuText(R.string.btn_share);
                                } else {
                                    getTSActionBar().setRightMenuIcon(R.drawable.btn_refresh_white);
                                }
                            }
                        }
                    });
            rightStateOS.onNext(isLoading);
        } else{
            rightStateOS.onNext(isLoading);
        }
    }

    /**
     * Fires TIME_OUT after a page start. If the page has not finished, it stops loading, marks an
     * error so the retry tap will reload, and shows the retry view.
     */
    private Runnable mCheckTimeout = new Runnable() {
        public void run() {
            if (timeout) {
                mReceivedError = true;
                if(mWebView != null) {
                    mWebView.stopLoading();
                }
                showTimeoutView();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TimeHutApplication.getHandler().removeCallbacks(mCheckTimeout);
        if(rightStateOS != null)
            rightStateOS.onCompleted();
    }
}
