/*
 * Screen with no lasting UI that takes the URI from its launching intent and routes it, then
 * finishes; without an auth token it sends the user to LoadingActivity instead. The static
 * switchTo does the routing. Custom schemes that start with timehut or timestreet are matched on
 * host prefix to native detail screens, to home-screen switches, or to server web pages. http and
 * https links open in WebSafeBaseActivity, or in the system browser when open_in is "browser". Any
 * other scheme is ignored.
 */
package com.seltanex.street.views.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.seltanex.street.BigCircle.UIForContent.BigCircleDetailActivity;
import com.seltanex.street.BigCircle.UIForContent.TagInfoActivity;
import com.seltanex.street.BigCircle.UIForPersonal.BigCirclePersonalActivity;
import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.server.helper.TSServerLoader;
import com.seltanex.street.views.HomeBaseActivity;
import com.seltanex.street.views.LoadingActivity;
import com.seltanex.street.views.WebSafeBaseActivity;
import com.seltanex.street.views.impl.activity.BaseActivity;

import me.garvanor.foundation.helper.StringHelper;

public class ProcessUriFromWebActivity extends BaseActivity {
    private static final String HOST_THINGS = "things";
    private static final String HOST_USERS = "users";
    private static final String HOST_APP_INVITE = "invite_codes";
    private static final String HOST_APP_INVITATIONS = "invitations";
    private static final String HOST_PUDUCTS = "products";

    private static final String HOST_ACTIVITIES = "activities";
    private static final String HOST_PRODUCTS_FOR_BABY = "products";

    private static final String HOST_TH_BABIES = "babies";
    private static final String PATH_TH_EVENTS = "events";
    private static final String PATH_TH_MOMENTS = "moments";
    private static final String PATH_TH_COMMENTS = "comments";

    private static final String HOST_MEDIA = "media";
    private static final String HOST_MEDIA_FEED = "feed";

    private static final String SCHEME_HTTP = "http";
    private static final String SCHEME_HTTPS = "https";
    private static final String SCHEME_QQ = "qq";
    public static final String SCHEME_TIMEHUT = "timehut";
    public static final String SCHEME_TIMESTREET = "timestreet";

    /**
     * Key name for the open-in choice; the IN_ constants below are its values.
     */
    public static final String open_in = "open_in";
    public static final String IN_SHOP_WEB = "shop_webview";
    public static final String IN_MAIN_WEB = "main_webview";
    public static final String IN_BROWSER = "browser";

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.deal_invitation_code_beside_qrcode;
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();

        // With no auth token the incoming URI is dropped, and the user goes to LoadingActivity.
        if(TextUtils.isEmpty(TSServerLoader.authToken)) {
            Intent intent = new Intent(this, LoadingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Uri uri = getIntent().getData();
            if (uri != null) {
                // Passes a null open_in, so web links from here always open in
                // WebSafeBaseActivity.
                switchTo(this, uri, null);
            }
            // Both branches finish, so this screen never stays on the back stack.
            finish();
        }
    }

    @Override
    protected void loadDataOnCreate() {

    }

    public static void switchTo(Context context, String url, String open_in) {
        // Parses the string and delegates to the Uri overload.
        switchTo(context, Uri.parse(url), open_in);
    }

    public static void switchTo(Context context, Uri uri, String open_in) {
        String scheme = uri.getScheme();
        String hosts = uri.getHost();
        String path = uri.getPath();

        if(!TextUtils.isEmpty(path)) {
            if(path.startsWith("/")) {
                path = path.substring(1);
            }
        }

        if(!TextUtils.isEmpty(scheme)) {
            //	-----------------1、处理Scheme Host--------------
            if (scheme.startsWith(SCHEME_TIMEHUT) || scheme.startsWith(SCHEME_TIMESTREET)) {
                if (!TextUtils.isEmpty(hosts)) {
                    // Both hosts open TagInfoActivity; the "action" extra tells it which of the
                    // two matched.
                    if(hosts.startsWith("brands") || hosts.startsWith("collections")) {
                        if(!TextUtils.isEmpty(path)) {
                            // A non-numeric path gives id 0 and still opens the screen.
                            long id = getIdFromPath(path);
                            Intent intent = new Intent(context, TagInfoActivity.class);
                            // NEW_TASK lets the caller's context be a non-activity context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("id", id);
                            if(hosts.startsWith("brands")) {
                                intent.putExtra("action", "brands");
                            } else {
                                intent.putExtra("action", "collections");
                            }
                            context.startActivity(intent);
                        }
                    } else if (hosts.startsWith(HOST_THINGS)) {
                        if(!TextUtils.isEmpty(path)) {
                            long id = getIdFromPath(path);
                            // Builds the web URL from the server web base plus R.string.url_add
                            // plus "/things/<id>", then opens it in the in-app web view.
                            String mUrl = StringHelper.joinUrl(StringHelper.joinUrl(TSServerLoader.getWeb(), Global.getString(R.string.url_add)), "/things/" + id);
                            openSafeWebView(context, Uri.parse(mUrl));
                        }
                    } else if (hosts.startsWith(HOST_USERS)) {
                        if(!TextUtils.isEmpty(path)) {
                            long id = getIdFromPath(path);
                            Intent intent = new Intent(context, BigCirclePersonalActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("id", id);
                            context.startActivity(intent);
                        }
                    } else if (hosts.startsWith(HOST_ACTIVITIES)) {
                        if(!TextUtils.isEmpty(path)) {
                            long id = getIdFromPath(path);
                            String mUrl = StringHelper.joinUrl(StringHelper.joinUrl(TSServerLoader.getWeb(), Global.getString(R.string.url_add)), "/activities/" + id);
                            openSafeWebView(context, Uri.parse(mUrl));
                        }
                    } else if (hosts.startsWith(HOST_MEDIA)) {
                        //	----------------处理普通路径
                        if(!TextUtils.isEmpty(path)) {
                            // Case-insensitive match, so "FEED" also clears back to
                            // HomeBaseActivity and asks it to switch to the circle tab.
                            if(HOST_MEDIA_FEED.equalsIgnoreCase(path)) {      //  跳转到BigCircleFragment
                                Intent intent = new Intent();
                                intent.setClass(context, HomeBaseActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("needSwitchToCircle", true);
                                context.startActivity(intent);
                            } else if("new".equalsIgnoreCase(path)) {   //  打开发布Moment选项框
                                Intent intent = new Intent();
                                intent.setClass(context, HomeBaseActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("needSwitchToCircle", true);
                                intent.putExtra("showChooseSubjectDialog", true);
                                context.startActivity(intent);
                            } else if(path.endsWith("/" + PATH_TH_COMMENTS)) {
                                // Strips the suffix before parsing: "123/comments" has 9
                                // characters removed, leaving "123", so id 123 opens with tag set.
                                long id = getIdFromPath(path.substring(0, path.length() - ("/"+PATH_TH_COMMENTS).length()));
                                Intent intent = new Intent(context, BigCircleDetailActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("id", id);
                                intent.putExtra("tag", true);
                                context.startActivity(intent);
                            } else {
                                // Any other path is parsed whole as an id; "123/x" gives 0.
                                long id = getIdFromPath(path);
                                Intent intent = new Intent(context, BigCircleDetailActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("id", id);
                                context.startActivity(intent);
                            }
                        }
                    } else if(hosts.startsWith(HOST_TH_BABIES)){
                        int slashIndex = path.indexOf("/");
                        // The baby id is the first path segment, or the whole path when there is
                        // no slash.
                        String babyId = slashIndex >= 0 ? path.substring(0, slashIndex) : path;
                        long id = 0;
                        if(!TextUtils.isEmpty(babyId)){
                            id = getIdFromPath(babyId);
                        }
                        // A missing or non-numeric baby id gives 0, and nothing happens.
                        if(id != 0){
                            Intent intent = new Intent();
                            intent.putExtra("id", id);
                            // Substring tests anywhere in the path, not per-segment matches.
                            boolean isEvent = path.indexOf(PATH_TH_EVENTS) >= 0;
                            boolean hasComments = path.indexOf(PATH_TH_COMMENTS) >= 0;
                            String zburl = null;
                            if(isEvent){
                                if(hasComments){
                                    // Example "7/events/abc/comments": start is length of
                                    // "7/events/" = 9, end = 12, so zburl = "abc".
                                    int start = (babyId+"/"+PATH_TH_EVENTS+"/").length();
                                    int end = path.indexOf("/comments");
                                    // For "7/events/comments", start 9 exceeds end 8, so zburl
                                    // becomes null.
                                    zburl = start <= end ? path.substring(start, end) : null;
                                }else{
                                    int index = path.indexOf("/"+PATH_TH_EVENTS+"/");
                                    if(index >= 0){
                                        // Takes everything after "/events/", so "7/events/abc"
                                        // gives "abc".
                                        zburl = path.substring(index+("/"+PATH_TH_EVENTS+"/").length());
                                    }else{
                                        zburl = null;
                                    }
                                }
                            }else{
                                if(hasComments){
                                    int start = (babyId+"/"+PATH_TH_MOMENTS+"/").length();
                                    int end = path.indexOf("/comments");
                                    zburl = start <= end ? path.substring(start, end) : null;
                                }else{
                                    int index = path.indexOf("/"+PATH_TH_MOMENTS+"/");
                                    if(index >= 0){
                                        // "7/moments/xyz": index 1 plus 9 gives start 10, so zburl
                                        // = "xyz".
                                        zburl = path.substring(index+("/"+PATH_TH_MOMENTS+"/").length());

                                    }else{
                                        zburl = null;
                                    }
                                }
                            }
                            // An event link whose event part is missing or empty sends the user
                            // home through Global.startHome.
                            if(isEvent && TextUtils.isEmpty(zburl)){
                                Global.startHome(context);
                            }
                        }
                    }
                }
            } else if (scheme.startsWith(SCHEME_HTTP) || scheme.startsWith(SCHEME_HTTPS)) {
                // 打开浏览器或自定WebView
                if(!IN_BROWSER.equalsIgnoreCase(open_in)) {
                    openSafeWebView(context, uri);
                } else {
                    openBrowser(context, uri);
                }
            }
        }
    }

    /**
     * 打开默认浏览器
     *
     * @param context
     * @param uri
     */
    private static void openBrowser(Context context, Uri uri) {
        Intent config = new Intent(Intent.ACTION_VIEW);
        config.setData(uri);
        try {
            // Any failure to start, such as no installed app handling the URI, is caught and
            // ignored, so switchTo returns normally.
            context.startActivity(config);
        } catch (Exception ex) {


        }
    }

    /**
     * 打开自定WebView
     *
     * @param context
     * @param uri
     */
    private static void openSafeWebView(Context context, Uri uri) {
        Intent config = new Intent();
        config.setClass(context, WebSafeBaseActivity.class);
        // The full URI string is passed on unchanged, together with three boolean extras for
        // WebSafeBaseActivity.
        config.putExtra("url", uri.toString());
        config.putExtra("action", true);
        config.putExtra("title", true);
        config.putExtra("back", true);
        context.startActivity(config);
    }

    /**
     * 获取路径中的ID
     * @param path
     * @return
     */
    private static long getIdFromPath (String path){
        long id = 0;
        try{
            // Parses the whole string as a long; empty, non-numeric or overflowing input leaves
            // the result at 0.
            id = Long.valueOf(path);
        }catch (Exception ex){}
        return id;
    }
}
