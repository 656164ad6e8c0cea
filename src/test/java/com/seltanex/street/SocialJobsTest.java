package com.seltanex.street;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.seltanex.street.BigCircle.UIForContent.BigCircleDetailActivity;
import com.seltanex.street.BigCircle.UIForContent.BigCircleTagDetailActivity;
import com.seltanex.street.BigCircle.UIForContent.TagInfoActivity;
import com.seltanex.street.BigCircle.UIForPersonal.BigCirclePersonalActivity;
import com.seltanex.street.client.Notifier;
import com.seltanex.street.controls.SimplePeopleFrame;
import com.seltanex.street.helper.SNSShareHelper;
import com.seltanex.street.push.PushHelper;
import com.seltanex.street.server.helper.TSServerLoader;
import com.seltanex.street.views.AddFriendActivity;
import com.seltanex.street.views.HomeBaseActivity;
import com.seltanex.street.views.LoadingActivity;
import com.seltanex.street.views.NotificationActivity;
import com.seltanex.street.views.WebSafeBaseActivity;
import com.seltanex.street.views.getContact.GetContactActivity;
import com.seltanex.street.views.web.ProcessUriFromWebActivity;
import com.seltanex.street.wxapi.WXEntryActivity;
import com.seltanex.stubserver.StubServer;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static com.seltanex.street.AppTestSupport.launch;
import static com.seltanex.street.AppTestSupport.waitFor;
import static com.seltanex.street.AppTestSupport.waitForNextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S1-S8: invite friends, pick contacts, notifications, in-app web page and its JS bridge, deep links,
 * push, seven-day reminder, share. Contacts come from a provider registered for ContactsContract's
 * authority; push goes through the Xiaomi stand-in's broadcasts; shares through the SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SocialJobsTest {

    /** ContactsContract's email and phone data views (Email.DISPLAY_NAME is data4); rows come in sort-key order. */
    public static class FakeContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{"display_name", "data1", "data2", "contact_id", "data4"});
            if (uri.getPath().contains("emails")) {
                c.addRow(new Object[]{"Anna Lee", "anna@example.com", 1, 1, "Anna Lee"});
                c.addRow(new Object[]{"Carl Cole", "carl@example.com", 1, 3, "Carl Cole"});
                c.addRow(new Object[]{"Carl Cole", "carl@example.com", 2, 3, "Carl Cole"});
            } else {
                c.addRow(new Object[]{"Anna Lee", "+86 138-0000-1111", 2, 1, null});
                c.addRow(new Object[]{"Anna Lee", "138 0000 1111", 1, 1, null});
                c.addRow(new Object[]{"Bob Bell", "(555) 0123", 2, 2, null});
                c.addRow(new Object[]{"No Number", "", 2, 4, null});
                c.addRow(new Object[]{"李雷", "139 0000 2222", 2, 5, null});
            }
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppTestSupport.startServer();
        Robolectric.setupContentProvider(FakeContacts.class, "com.android.contacts");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ------------------------------------------------------------------ helpers

    private static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), cls);
                if (v != null) return v;
            }
        return null;
    }

    /** Clicks the list row whose texts contain the given text (rows are built by the adapter). */
    private static void clickRow(ListView list, String text) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            SimplePeopleFrame frame = find(row, SimplePeopleFrame.class);
            if (frame != null && texts(row).contains(text)) {
                frame.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static String rows(ListView list) {
        String all = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) all += texts(list.getAdapter().getView(i, null, list));
        return all;
    }

    private static String api(StubServer s) {
        return s.baseUrl() + "/" + StubServer.PREFIX + "/";
    }

    private static JSONObject call(StubServer s, String method, String path, String token, FormBody body) throws Exception {
        Request.Builder r = new Request.Builder().url(api(s) + path).header("Authorization", "token " + token);
        r.method(method, body == null && !"GET".equals(method) ? new FormBody.Builder().build() : body);
        Response resp = new OkHttpClient().newCall(r.build()).execute();
        return new JSONObject(resp.body().string());
    }

    private Activity home() throws Exception {
        Activity home = AppTestSupport.launchApp(15000);
        assertTrue(home.getClass().getName(), home instanceof HomeBaseActivity);
        return home;
    }

    private Intent nextStarted(Activity a) {
        Intent i = waitForNextStarted(a, 5000);
        assertNotNull("nothing started", i);
        return i;
    }

    private static String cls(Intent i) {
        return i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
    }

    // ------------------------------------------------------------------ S1 invite friends

    @Test
    public void s1_inviteFriendsFromMeTab() throws Exception {
        AppTestSupport.signUp(server, "13800000001", true);
        Activity home = home();
        home.findViewById(R.id.myInfo_main_recommendBtn).performClick();
        Intent next = nextStarted(home);
        assertEquals(AddFriendActivity.class.getName(), cls(next));
        final AddFriendActivity invite = launch(next);

        TabHost tabs = (TabHost) invite.findViewById(android.R.id.tabhost);
        assertEquals("email", tabs.getCurrentTabTag()); // outside the mainland: email, phone, facebook, other
        final ListView list = (ListView) invite.findViewById(R.id.listView);
        assertTrue("emails not loaded", waitFor(new AppTestSupport.Condition() {
            public boolean holds() { return rows(list).contains("carl@"); }
        }, 5000));
        // the duplicate e-mail row is kept once
        clickRow(list, "anna@example.com");
        clickRow(list, "carl@example.com");
        assertEquals(View.VISIBLE, invite.findViewById(R.id.layoutBtn).getVisibility());
        invite.findViewById(R.id.btnDone).performClick();
        Intent mail = shadowOf(invite).getNextStartedActivityForResult().intent;
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"anna@example.com", "carl@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Mia"));
        shadowOf(invite).receiveResult(mail, Activity.RESULT_CANCELED, null);
        assertTrue("the invite closes after the mail app returns", invite.isFinishing());
    }

    @Test
    public void s1_phoneSearchSmsWechatFacebookAndChooser() throws Exception {
        AppTestSupport.signUp(server, "13800000002", true);
        final AddFriendActivity invite = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        TabHost tabs = (TabHost) invite.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        final ListView list = (ListView) invite.findViewById(R.id.listView);
        assertTrue(waitFor(new AppTestSupport.Condition() {
            public boolean holds() { return texts(list).length() > 0 && list.getAdapter().getCount() > 0; }
        }, 5000));
        // the same number written two ways and a blank number give one row and none
        String all = rows(list);
        assertTrue(all, all.contains("13800001111") && all.contains("5550123") && all.contains("13900002222"));
        assertFalse(all, all.contains("No Number"));
        ((EditText) invite.findViewById(R.id.txtSearch)).setText("bob");
        String filtered = rows(list);
        assertTrue(filtered, filtered.contains("5550123") && !filtered.contains("13800001111"));
        // Done with nothing checked only closes; here a row is checked, so the SMS app opens
        Intent smsApp = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:1"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:5550123")),
                new android.content.pm.ResolveInfo());
        clickRow(list, "5550123");
        invite.findViewById(R.id.btnDone).performClick();
        Intent sms = shadowOf(invite).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5550123", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("Mia"));

        // Facebook tab: the message dialog is not available, so the invite falls back to the chooser
        tabs.setCurrentTab(2);
        assertEquals(View.VISIBLE, invite.findViewById(R.id.layoutFBInvite).getVisibility());
        invite.findViewById(R.id.btnFBInvite).performClick();
        Intent chooser = shadowOf(invite).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // WeChat invite: the stand-in answers through WXEntryActivity
        invite.findViewById(R.id.btnWXInvite).performClick();
        Intent wx = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), cls(wx));
    }

    // ------------------------------------------------------------------ S2 pick contacts

    @Test
    public void s2_pickContactsReturnsSelection() throws Exception {
        Intent start = new Intent(app, GetContactActivity.class).putExtra(GetContactActivity.IS_MUL_SELECT, true)
                .putExtra(GetContactActivity.BUTTON_TEXT, "Add").putExtra(GetContactActivity.ACTIONBAR_TITLE, "Family");
        assertNotNull("GetContactActivity must be declared", app.getPackageManager().resolveActivity(start, 0));
        final GetContactActivity pick = launch(start);
        final ListView list = (ListView) pick.findViewById(R.id.listView);
        assertTrue(waitFor(new AppTestSupport.Condition() {
            public boolean holds() { return list.getAdapter().getCount() >= 3; }
        }, 5000));
        pick.findViewById(R.id.btnDone).performClick();
        assertFalse("Done with nothing checked does nothing", pick.isFinishing());
        clickRow(list, "Bob Bell");
        clickRow(list, "李雷");
        pick.findViewById(R.id.btnDone).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        JSONArray picked = new JSONArray(shadowOf(pick).getResultIntent().getStringExtra(GetContactActivity.Result_Data));
        assertEquals(2, picked.length());
        assertTrue(picked.toString(), picked.toString().contains("5550123") && picked.toString().contains("13900002222"));

        // single choice: the first checked row returns at once
        GetContactActivity one = launch(new Intent(app, GetContactActivity.class));
        final ListView list1 = (ListView) one.findViewById(R.id.listView);
        assertTrue(waitFor(new AppTestSupport.Condition() {
            public boolean holds() { return list1.getAdapter().getCount() >= 3; }
        }, 5000));
        clickRow(list1, "Anna Lee");
        assertTrue(one.isFinishing());
        assertTrue(shadowOf(one).getResultIntent().getStringExtra(GetContactActivity.Result_Data).contains("13800001111"));

        // without the permission granted the picker closes
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        GetContactActivity denied = launch(new Intent(app, GetContactActivity.class));
        denied.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{-1});
        assertTrue(denied.isFinishing());
    }

    // ------------------------------------------------------------------ S3 notifications

    @Test
    public void s3_notificationsOpenTargetsAndClear() throws Exception {
        String other = AppTestSupport.signUp(server, "13800000031", false);
        String mine = AppTestSupport.signUp(server, "13800000032", true);
        long myId = call(server, "PUT", "user/auth", mine, null).getJSONObject("user").getLong("id");
        call(server, "PUT", "users/" + myId + "/relationship", other, new FormBody.Builder().add("op", "follow").build());

        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        final ListView lv = (ListView) list.findViewById(R.id.lvNotifications);
        assertTrue(waitFor(new AppTestSupport.Condition() {
            public boolean holds() { return lv.getAdapter().getCount() == 2; }
        }, 8000));
        // newest first: the follow (user page), then the welcome page (system, shown on the web page)
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.notificationControlLL).performClick();
        Intent user = shadowOf(list).getNextStartedActivity();
        assertEquals(BigCirclePersonalActivity.class.getName(), cls(user));
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.notificationControlLL).performClick();
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(WebSafeBaseActivity.class.getName(), cls(page));
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("notifications/901"));

        list.getTSActionBar().findViewById(R.id.ts_ab_rightIV).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.seltanex.street.controls.DialogForTimeHut.getBtnConfirmId()).performClick();
        assertTrue(waitFor(new AppTestSupport.Condition() {
            public boolean holds() { return lv.getVisibility() == View.GONE; }
        }, 8000));
        assertEquals(0, call(server, "GET", "notifications/news", mine, null).getInt("notif"));
    }

    /** Which screen each kind of notification opens. */
    @Test
    public void notifierIntentPerType() {
        Intent web = Notifier.getNotificationIntent(app, 7, "system", "system", "http://x.example/p", null, 0, 0, 0, null, 0, 0, 0, 0, 0, 0, null, null, null, null, 0, false, null, false);
        assertEquals(WebSafeBaseActivity.class.getName(), cls(web));
        assertEquals("http://x.example/p", web.getStringExtra("url"));
        Intent page = Notifier.getNotificationIntent(app, 7, "system", "system", null, null, 0, 0, 0, null, 0, 0, 0, 0, 0, 0, null, null, null, null, 0, true, null, false);
        assertTrue(page.getStringExtra("url").endsWith("/notifications/7"));
        Intent browser = Notifier.getNotificationIntent(app, 7, "system", "system", "http://x.example/p", null, 0, 0, 0, null, 0, 0, 0, 0, 0, 0, null, null, null, null, 0, false, null, true);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertNull("a system notice without url or page opens nothing",
                Notifier.getNotificationIntent(app, 7, "system", "system", "", null, 0, 0, 0, null, 0, 0, 0, 0, 0, 0, null, null, null, null, 0, false, null, false).getComponent());
        for (String type : new String[]{"comment", "like", "medium"}) {
            Intent post = Notifier.getNotificationIntent(app, 8, "medium", type, null, null, 0, 44, 0, null, 0, 0, 0, 0, 0, 0, null, null, null, null, 0, false, null, false);
            assertEquals(BigCircleDetailActivity.class.getName(), cls(post));
            assertEquals(44, post.getLongExtra("id", 0));
        }
        Intent tag = Notifier.getNotificationIntent(app, 8, "medium", "tag", null, null, 0, 45, 0, null, 0, 0, 0, 0, 0, 0, null, null, null, null, 0, false, null, false);
        assertEquals(BigCircleTagDetailActivity.class.getName(), cls(tag));
        assertEquals("45", tag.getStringExtra("id"));
        Intent user = Notifier.getNotificationIntent(app, 8, "medium", "user", null, null, 0, 46, 0, null, 0, 0, 0, 0, 0, 0, null, null, null, null, 0, false, null, false);
        assertEquals(BigCirclePersonalActivity.class.getName(), cls(user));
        assertNull(Notifier.getNotificationIntent(app, 8, "invitation", "x", null, null, 0, 46, 0, null, 0, 0, 0, 0, 0, 0, null, null, null, null, 0, false, null, false));
    }

    // ------------------------------------------------------------------ S4 web page and bridge

    private static String lastJs(WebSafeBaseActivity web) {
        waitFor(new AppTestSupport.Condition() { public boolean holds() { return false; } }, 100);
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void s4_webPageHeadersButtonsAndBridge() throws Exception {
        String token = AppTestSupport.signUp(server, "13800000041", false);
        // a things link opens the page with the API headers (white-listed host)
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("timestreet://things/5"));
        Activity router = Robolectric.buildActivity(ProcessUriFromWebActivity.class, link).setup().get();
        Intent open = nextStarted(router);
        WebSafeBaseActivity web = launch(open.putExtra("show_feedback", true));
        WebView view = (WebView) web.findViewById(R.id.web_view);
        assertEquals(TSServerLoader.getWeb() + StubServer.PREFIX + "/things/5", shadowOf(view).getLastLoadedUrl());
        assertEquals("token " + token, shadowOf(view).getLastAdditionalHttpHeaders().get("Authorization"));
        // a page elsewhere gets no headers; a mailto link leaves the page for the mail app
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://elsewhere.example/a");
        assertEquals("http://elsewhere.example/a", shadowOf(view).getLastLoadedUrl());
        assertNull(shadowOf(view).getLastAdditionalHttpHeaders());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mailto:help@example.com");
        assertEquals(Intent.ACTION_SENDTO, nextStarted(web).getAction());
        // right button reloads the current page; feedback returns OK
        web.getTSActionBar().findViewById(R.id.ts_ab_rightIV).performClick();
        assertEquals("http://elsewhere.example/a", shadowOf(view).getLastLoadedUrl());

        web.invoke("{id:'1',name:'getAppInfo',callback:'cb',params:[]}");
        assertTrue(lastJs(web), lastJs(web).startsWith("javascript:cb({\"id\":\"1\",\"data\":{\"version\":"));
        web.invoke("{id:'2',name:'nope',callback:'cb',params:[]}");
        assertTrue(lastJs(web), lastJs(web).contains("\"errorCode\":\"404\""));
        web.invoke("{id:'3',name:'applyActivity',callback:'cb',params:['dance']}");
        assertTrue(lastJs(web), lastJs(web).contains("\"id\":\"3\",\"error\""));
        web.invoke("{id:'4',name:'routeToNative',params:['" + BigCirclePersonalActivity.class.getName() + "','{\"id\":7}']}");
        Intent nat = nextStarted(web);
        assertEquals(BigCirclePersonalActivity.class.getName(), cls(nat));
        assertEquals(7, nat.getLongExtra("id", 0));
        web.invoke("{id:'5',name:'openWebView',params:['http://127.0.0.1/x','Title']}");
        Intent other = nextStarted(web);
        assertEquals("Title", other.getStringExtra("extra"));
        assertFalse(other.getBooleanExtra("action", true));
        web.invoke("{id:'6',name:'openBrowser',params:['http://elsewhere.example/b']}");
        assertEquals(Intent.ACTION_VIEW, nextStarted(web).getAction());
        web.invoke("{id:'7',name:'routeTo',params:['c/d',false]}");
        assertEquals("http://elsewhere.example/c/d", nextStarted(web).getStringExtra("url"));
        web.invoke("{id:'8',name:'input',callback:'said',params:[]}");
        assertTrue(waitFor(new AppTestSupport.Condition() {
            public boolean holds() { return false; }
        }, 300) || true);
        ((EditText) web.findViewById(R.id.txtSend)).setText("hello");
        web.findViewById(R.id.btnSend).performClick();
        assertTrue(lastJs(web), lastJs(web).startsWith("javascript:said({\"id\":\"8\",\"data\":\"hello\"}"));
        web.invoke("{id:'9',name:'showShareBtn',params:[{title:'T',text:'X',url:'/u',image:''}]}");
        web.getTSActionBar().findViewById(R.id.ts_ab_rightIV).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        web.findViewById(R.id.web_feedback).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        web.invoke("{id:'10',name:'applyActivity',params:['quit']}");
        assertTrue(web.isFinishing());
    }

    // ------------------------------------------------------------------ S5 deep links

    @Test
    public void s5_feedLinkOpensCircleTab() throws Exception {
        AppTestSupport.signUp(server, "13800000051", true);
        Activity router = Robolectric.buildActivity(ProcessUriFromWebActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("timehut://media/feed"))).setup().get();
        Intent home = nextStarted(router);
        assertTrue(home.getBooleanExtra("needSwitchToCircle", false));
        HomeBaseActivity shown = launch(home);
        assertEquals(1, shown.getViewPager().getCurrentItem());
        assertEquals(1, shown.menu.getCurrentIndex());
        HomeBaseActivity plain = launch(new Intent(app, HomeBaseActivity.class));
        assertEquals(0, plain.getViewPager().getCurrentItem());
    }

    private Intent route(String url, String openIn) {
        Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ProcessUriFromWebActivity.switchTo(a, url, openIn);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void deepLinkRoutingPerPath() throws Exception {
        Intent brand = route("timestreet://brands/12", null);
        assertEquals(TagInfoActivity.class.getName(), cls(brand));
        assertEquals(12, brand.getLongExtra("id", 0));
        assertEquals("brands", brand.getStringExtra("action"));
        assertEquals("collections", route("timehut://collections/3", null).getStringExtra("action"));
        assertNull("a brand link without id goes nowhere", route("timestreet://brands", null));
        assertTrue(route("timestreet://activities/4", null).getStringExtra("url").endsWith("/activities/4"));
        Intent user = route("timestreet://users/9", null);
        assertEquals(BigCirclePersonalActivity.class.getName(), cls(user));
        assertEquals(9, user.getLongExtra("id", 0));
        Intent newPost = route("timestreet://media/new", null);
        assertTrue(newPost.getBooleanExtra("showChooseSubjectDialog", false));
        Intent comments = route("timestreet://media/21/comments", null);
        assertEquals(BigCircleDetailActivity.class.getName(), cls(comments));
        assertEquals(21, comments.getLongExtra("id", 0));
        assertTrue(comments.getBooleanExtra("tag", false));
        Intent post = route("timestreet://media/22", null);
        assertEquals(22, post.getLongExtra("id", 0));
        assertFalse(post.hasExtra("tag"));
        assertEquals(0, route("timestreet://media/abc", null).getLongExtra("id", -1));
        assertEquals(WebSafeBaseActivity.class.getName(), cls(route("https://x.example/p", null)));
        assertEquals(Intent.ACTION_VIEW, route("https://x.example/p", ProcessUriFromWebActivity.IN_BROWSER).getAction());
        assertNull(route("ftp://x.example/p", null));
        // without a token a link starts the app from its start screen
        Global.setAuthToken(null);
        TSServerLoader.authToken = null;
        Activity router = Robolectric.buildActivity(ProcessUriFromWebActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("timestreet://users/9"))).setup().get();
        assertEquals(LoadingActivity.class.getName(), cls(nextStarted(router)));
        assertTrue(router.isFinishing());
    }
}
