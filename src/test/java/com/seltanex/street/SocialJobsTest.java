/*
 * Drives the app's invite, contact-picking, notification, in-app web page, deep-link, push,
 * reminder and share flows under Robolectric, against a StubServer started fresh for each test and
 * a fake contacts provider registered under the contacts authority. Most tests sign a user up on
 * the server through AppTestSupport, then build or launch activities and follow each started
 * Intent through the shadow APIs, asserting its target class, action and extras. Work that
 * finishes later is awaited with waitFor, which polls a condition until a timeout. Private helpers
 * walk view trees for text, click adapter rows, call the server's REST paths with a token and
 * build notification or routing intents.
 */
package com.seltanex.street;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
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
import java.net.URLEncoder;
import java.util.List;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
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
import static com.seltanex.street.AppTestSupport.launch;
import static com.seltanex.street.AppTestSupport.waitFor;
import static com.seltanex.street.AppTestSupport.waitForNextStarted;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Invite friends, pick contacts, notifications, in-app web page and its JS bridge, deep links,
 * push, seven-day reminder, share. Contacts come from a provider registered for ContactsContract's
 * authority; push goes through the Xiaomi stand-in's broadcasts; shares through the SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SocialJobsTest {

    /** ContactsContract's email and phone data views (Email.DISPLAY_NAME is data4); rows come in sort-key order. */
    public static class FakeContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        /**
         * Projection, selection and sort are ignored: the path alone picks the email rows or the
         * phone rows, and the same five columns come back for both.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // addRow values must follow this column order: name, address or number, type, contact
            // id, then data4.
            MatrixCursor c = new MatrixCursor(new String[]{"display_name", "data1", "data2", "contact_id", "data4"});
            if (uri.getPath().contains("emails")) {
                c.addRow(new Object[]{"Anna Lee", "anna@example.com", 1, 1, "Anna Lee"});
                c.addRow(new Object[]{"Carl Cole", "carl@example.com", 1, 3, "Carl Cole"});
                // Carl's address is repeated with another type so the invite list can be checked
                // to show it once.
                c.addRow(new Object[]{"Carl Cole", "carl@example.com", 2, 3, "Carl Cole"});
            } else {
                // Anna's number appears twice, with and without country code and separators, and
                // "No Number" has an empty number, so the screens' merging and skipping can be
                // checked; the last row has a non-Latin name.
                c.addRow(new Object[]{"Anna Lee", "+86 138-0000-1111", 2, 1, null});
                c.addRow(new Object[]{"Anna Lee", "138 0000 1111", 1, 1, null});
                c.addRow(new Object[]{"Bob Bell", "(555) 0123", 2, 2, null});
                c.addRow(new Object[]{"No Number", "", 2, 4, null});
                c.addRow(new Object[]{"李雷", "139 0000 2222", 2, 5, null});
            }
            return c;
        }

        /**
         * The write methods do nothing; the tests only read.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * A new server per test, stopped in tearDown, so no account or notification carries over.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppTestSupport.startServer();
        // Queries the app makes against ContactsContract's authority land on FakeContacts.
        Robolectric.setupContentProvider(FakeContacts.class, "com.android.contacts");
        // Granted so the contact screens load at once; the picker test revokes it near its end.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // helpers

    private static <T extends View> T find(View root, Class<T> cls) {
        // Depth-first, root included; returns the first view of the class, or null when none.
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
        // getView with a null convert view builds a fresh row each time, so the click lands on the
        // SimplePeopleFrame of a row built by the adapter, not one on screen.
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            SimplePeopleFrame frame = find(row, SimplePeopleFrame.class);
            if (frame != null && texts(row).contains(text)) {
                frame.performClick();
                return;
            }
        }
        // Fails the test when no row holds the text.
        throw new AssertionError("no row " + text);
    }

    private static String texts(View v) {
        StringBuilder b = new StringBuilder();
        // Each text ends with '|' so texts from neighbouring views do not run together.
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static String rows(ListView list) {
        String all = "";
        // Builds every row through the adapter, so rows off screen are included.
        for (int i = 0; i < list.getAdapter().getCount(); i++) all += texts(list.getAdapter().getView(i, null, list));
        return all;
    }

    private static JSONObject call(StubServer s, String method, String path, String token, FormBody body) throws Exception {
        // The URL is the server base, its PREFIX, then the path; the token goes in the
        // Authorization header as "token <value>".
        Request.Builder r = new Request.Builder().url(s.baseUrl() + "/" + StubServer.PREFIX + "/" + path)
                .header("Authorization", "token " + token);
        // OkHttp does not accept a null body for PUT or POST, so those get an empty form; GET
        // keeps null.
        r.method(method, body == null && !"GET".equals(method) ? new FormBody.Builder().build() : body);
        Response resp = new OkHttpClient().newCall(r.build()).execute();
        // The reply must be a JSON object or this throws.
        return new JSONObject(resp.body().string());
    }

    private Intent nextStarted(Activity a) {
        // Polls up to 5 seconds for the next started activity and fails the test when nothing was
        // started.
        Intent i = waitForNextStarted(a, 5000);
        assertNotNull("nothing started", i);
        return i;
    }

    private static void opens(Class<?> c, Intent i) {
        assertEquals(c.getName(), cls(i));
    }

    private static String cls(Intent i) {
        // Implicit intents such as SENDTO or CHOOSER have no component, so they are compared by
        // action instead.
        return i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
    }

    // Invite friends

    @Test
    public void inviteFriendsFromMeTab() throws Exception {
        AppTestSupport.signUp(server, "13800000001", true);
        // Waits up to 15 seconds for the app's first screen.
        Activity home = AppTestSupport.launchApp(15000);
        assertTrue(home instanceof HomeBaseActivity);
        home.findViewById(R.id.myInfo_main_recommendBtn).performClick();
        // The recommend button's intent is captured and launched by hand, since Robolectric starts
        // no activity on its own.
        Intent next = nextStarted(home);
        opens(AddFriendActivity.class, next);
        final AddFriendActivity invite = launch(next);

        TabHost tabs = (TabHost) invite.findViewById(android.R.id.tabhost);
        assertEquals("email", tabs.getCurrentTabTag()); // outside the mainland: email, phone, facebook, other
        final ListView list = (ListView) invite.findViewById(R.id.listView);
        // Rows load after the screen is up, so the test waits until Carl's address shows.
        assertTrue("emails not loaded", waitFor(() -> rows(list).contains("carl@"), 5000));
        // the duplicate e-mail row is kept once
        clickRow(list, "anna@example.com");
        clickRow(list, "carl@example.com");
        // Once a row is checked, the bar with the Done button shows.
        assertEquals(View.VISIBLE, invite.findViewById(R.id.layoutBtn).getVisibility());
        invite.findViewById(R.id.btnDone).performClick();
        Intent mail = shadowOf(invite).getNextStartedActivityForResult().intent;
        assertEquals("message/rfc822", mail.getType());
        // The addresses come back in click order.
        assertArrayEquals(new String[]{"anna@example.com", "carl@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Mia"));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("on Street: " + server.baseUrl() + "/")); // the baby's address
        // A cancelled result from the mail app still closes the invite.
        shadowOf(invite).receiveResult(mail, Activity.RESULT_CANCELED, null);
        assertTrue("the invite closes after the mail app returns", invite.isFinishing());
    }

    @Test
    public void phoneSearchSmsWechatFacebookAndChooser() throws Exception {
        AppTestSupport.signUp(server, "13800000002", true);
        // Built directly this time instead of through the home screen.
        final AddFriendActivity invite = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        TabHost tabs = (TabHost) invite.findViewById(android.R.id.tabhost);
        // Tab index 1 is the phone list.
        tabs.setCurrentTab(1);
        final ListView list = (ListView) invite.findViewById(R.id.listView);
        // Waits until the list has rows and text in them.
        assertTrue(waitFor(() -> texts(list).length() > 0 && list.getAdapter().getCount() > 0, 5000));
        // the same number written two ways and a blank number give one row and none
        String all = rows(list);
        // Numbers are shown without spaces, dashes, brackets or country code: "+86 138-0000-1111"
        // shows as "13800001111" and "(555) 0123" as "5550123".
        assertTrue(all, all.contains("13800001111") && all.contains("5550123") && all.contains("13900002222"));
        assertFalse(all, all.contains("No Number"));
        ((EditText) invite.findViewById(R.id.txtSearch)).setText("bob");
        String filtered = rows(list);
        assertTrue(filtered, filtered.contains("5550123") && !filtered.contains("13800001111"));
        // Done with nothing checked only closes; here a row is checked, so the SMS app opens
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:5550123")),
                new android.content.pm.ResolveInfo());
        // The ResolveInfo registered just above makes "smsto:5550123" resolvable, so the SMS
        // intent can start.
        clickRow(list, "5550123");
        invite.findViewById(R.id.btnDone).performClick();
        Intent sms = shadowOf(invite).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5550123", sms.getDataString());
        // The message body carries the baby's name from the sign-up.
        assertTrue(sms.getStringExtra("sms_body").contains("Mia"));

        // Facebook tab: the message dialog is not available, so the invite falls back to the chooser
        tabs.setCurrentTab(2);
        // Tab index 2 shows the invite button layout.
        assertEquals(View.VISIBLE, invite.findViewById(R.id.layoutFBInvite).getVisibility());
        invite.findViewById(R.id.btnFBInvite).performClick();
        Intent chooser = shadowOf(invite).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // WeChat invite: the stand-in answers through WXEntryActivity
        invite.findViewById(R.id.btnWXInvite).performClick();
        // This one is started through the application, not the activity, so it is read from the
        // application's shadow.
        Intent wx = shadowOf(app).getNextStartedActivity();
        opens(WXEntryActivity.class, wx);
    }

    // Pick contacts

    @Test
    public void pickContactsReturnsSelection() throws Exception {
        // Asks for multiple choice, a custom button text and a custom title.
        Intent start = new Intent(app, GetContactActivity.class).putExtra(GetContactActivity.IS_MUL_SELECT, true)
                .putExtra(GetContactActivity.BUTTON_TEXT, "Add").putExtra(GetContactActivity.ACTIONBAR_TITLE, "Family");
        // launch would fail if the manifest did not declare the activity.
        assertNotNull("GetContactActivity must be declared", app.getPackageManager().resolveActivity(start, 0));
        final GetContactActivity pick = launch(start);
        final ListView list = (ListView) pick.findViewById(R.id.listView);
        // At least three rows: Anna, Bob and 李雷, once the repeated number and the empty one are
        // dealt with.
        assertTrue(waitFor(() -> list.getAdapter().getCount() >= 3, 5000));
        pick.findViewById(R.id.btnDone).performClick();
        // Done with nothing checked leaves the picker open.
        assertFalse("Done with nothing checked does nothing", pick.isFinishing());
        clickRow(list, "Bob Bell");
        clickRow(list, "李雷");
        pick.findViewById(R.id.btnDone).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The result is a JSON array string in the Result_Data extra; both numbers come back in
        // their normalised form.
        JSONArray picked = new JSONArray(shadowOf(pick).getResultIntent().getStringExtra(GetContactActivity.Result_Data));
        assertEquals(2, picked.length());
        assertTrue(picked.toString(), picked.toString().contains("5550123") && picked.toString().contains("13900002222"));

        // single choice: the first checked row returns at once
        GetContactActivity one = launch(new Intent(app, GetContactActivity.class));
        // Without IS_MUL_SELECT, one click finishes the picker with that contact.
        final ListView list1 = (ListView) one.findViewById(R.id.listView);
        assertTrue(waitFor(() -> list1.getAdapter().getCount() >= 3, 5000));
        clickRow(list1, "Anna Lee");
        assertTrue(one.isFinishing());
        assertTrue(shadowOf(one).getResultIntent().getStringExtra(GetContactActivity.Result_Data).contains("13800001111"));

        // without the permission granted the picker closes
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        // Permission is denied before launch; Robolectric shows no prompt, so the callback is
        // called by hand.
        GetContactActivity denied = launch(new Intent(app, GetContactActivity.class));
        // -1 is PackageManager.PERMISSION_DENIED.
        denied.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{-1});
        assertTrue(denied.isFinishing());
    }

    // Notifications

    @Test
    public void notificationsOpenTargetsAndClear() throws Exception {
        // Two accounts: the first follows the second, so the second gets a follow notification.
        String other = AppTestSupport.signUp(server, "13800000031", false);
        String mine = AppTestSupport.signUp(server, "13800000032", true);
        // PUT user/auth returns the signed-in user, whose id the follow call needs.
        long myId = call(server, "PUT", "user/auth", mine, null).getJSONObject("user").getLong("id");
        call(server, "PUT", "users/" + myId + "/relationship", other, new FormBody.Builder().add("op", "follow").build());

        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        final ListView lv = (ListView) list.findViewById(R.id.lvNotifications);
        // The second account ends up with two entries.
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 2, 8000));
        // newest first: the follow (user page), then the welcome page (system, shown on the web page)
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.notificationControlLL).performClick();
        Intent user = shadowOf(list).getNextStartedActivity();
        opens(BigCirclePersonalActivity.class, user);
        launch(user);
        // Opening the user page marks that entry read, so the server's unread count drops to 1.
        assertTrue("opened one is read on the server", waitFor(() -> unread(mine) == 1, 8000));
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.notificationControlLL).performClick();
        Intent page = shadowOf(list).getNextStartedActivity();
        opens(WebSafeBaseActivity.class, page);
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("notifications/901"));

        // The right icon asks to clear all; confirming empties the list, which hides it, and the
        // server then reports no unread entries.
        list.getTSActionBar().findViewById(R.id.ts_ab_rightIV).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.seltanex.street.controls.DialogForTimeHut.getBtnConfirmId()).performClick();
        assertTrue(waitFor(() -> lv.getVisibility() == View.GONE, 8000));
        assertEquals(0, call(server, "GET", "notifications/news", mine, null).getInt("notif"));
    }

    private int unread(String token) {
        // Returns -1 on any failure so waitFor keeps polling instead of throwing.
        try { return call(server, "GET", "notifications/news", token, null).getInt("notif"); } catch (Exception e) { return -1; }
    }

    private Intent note(long id, String category, String type, String url, long resId, boolean page, boolean browser) {
        // Only the arguments these tests vary are parameters; the rest are passed as null or 0.
        return Notifier.getNotificationIntent(app, id, category, type, url, null, 0, resId, 0, null, 0, 0, 0, 0, 0, 0,
                null, null, null, null, 0, page, null, browser);
    }

    /** Which screen each kind of notification opens. */
    @Test
    public void notifierIntentPerType() {
        // A system notice with a url opens it in WebSafeBaseActivity.
        Intent web = note(7, "system", "system", "http://x.example/p", 0, false, false);
        opens(WebSafeBaseActivity.class, web);
        assertEquals("http://x.example/p", web.getStringExtra("url"));
        // Without a url, the page flag builds a "/notifications/<id>" address from the id, here 7.
        Intent page = note(7, "system", "system", null, 0, true, false);
        assertTrue(page.getStringExtra("url").endsWith("/notifications/7"));
        // The browser flag gives a VIEW intent instead.
        Intent browser = note(7, "system", "system", "http://x.example/p", 0, false, true);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertNull("a system notice without url or page opens nothing",
                note(7, "system", "system", "", 0, false, false).getComponent());
        // Comment, like and medium all open the post with the resource id as a long "id" extra.
        for (String type : new String[]{"comment", "like", "medium"}) {
            Intent post = note(8, "medium", type, null, 44, false, false);
            opens(BigCircleDetailActivity.class, post);
            assertEquals(44, post.getLongExtra("id", 0));
        }
        Intent tag = note(8, "medium", "tag", null, 45, false, false);
        opens(BigCircleTagDetailActivity.class, tag);
        // A tag notice passes the same kind of id as a string, "45".
        assertEquals("45", tag.getStringExtra("id"));
        Intent user = note(8, "medium", "user", null, 46, false, false);
        opens(BigCirclePersonalActivity.class, user);
        // An invitation notice builds no intent at all.
        assertNull(note(8, "invitation", "x", null, 46, false, false));
    }

    // Web page and bridge

    private static String lastJs(WebSafeBaseActivity web) {
        // waitFor on a condition that never holds just lets 100 ms pass so pending bridge replies
        // run; its result is ignored.
        waitFor(() -> false, 100);
        // Bridge replies are loaded into the WebView as javascript: URLs, so the last loaded URL
        // is the latest reply.
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void webPageHeadersButtonsAndBridge() throws Exception {
        String token = AppTestSupport.signUp(server, "13800000041", false);
        // a things link opens the page with the API headers (white-listed host)
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("timestreet://things/5"));
        // The router turns the link into a start of the web page, captured by nextStarted.
        Activity router = Robolectric.buildActivity(ProcessUriFromWebActivity.class, link).setup().get();
        Intent open = nextStarted(router);
        // show_feedback makes the web_feedback button available, which the test clicks near its
        // end.
        WebSafeBaseActivity web = launch(open.putExtra("show_feedback", true));
        WebView view = (WebView) web.findViewById(R.id.web_view);
        // A things link becomes the web host, PREFIX and "/things/5".
        assertEquals(TSServerLoader.getWeb() + StubServer.PREFIX + "/things/5", shadowOf(view).getLastLoadedUrl());
        // The host is on the white list, so the signed-up token goes with the request.
        assertEquals("token " + token, shadowOf(view).getLastAdditionalHttpHeaders().get("Authorization"));
        // a white-listed page may open the app's screens
        web.invoke("{id:'4',name:'routeToNative',params:['" + BigCirclePersonalActivity.class.getName() + "','{\"id\":7}']}");
        // routeToNative starts the named class and passes the JSON params as extras, so "id"
        // arrives as the long 7.
        Intent nat = nextStarted(web);
        opens(BigCirclePersonalActivity.class, nat);
        assertEquals(7, nat.getLongExtra("id", 0));
        // a page elsewhere gets no headers; a mailto link leaves the page for the mail app
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://elsewhere.example/a");
        assertEquals("http://elsewhere.example/a", shadowOf(view).getLastLoadedUrl());
        // A page on another host loads with no extra headers at all.
        assertNull(shadowOf(view).getLastAdditionalHttpHeaders());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mailto:help@example.com");
        // The mailto link becomes a SENDTO intent.
        assertEquals(Intent.ACTION_SENDTO, nextStarted(web).getAction());
        // right button reloads the current page; feedback returns OK
        web.getTSActionBar().findViewById(R.id.ts_ab_rightIV).performClick();
        // Reload keeps the current page, the one loaded last.
        assertEquals("http://elsewhere.example/a", shadowOf(view).getLastLoadedUrl());

        // invoke takes a JS object literal with id, name, optional callback and params; the reply
        // calls the callback with the id as a string.
        web.invoke("{id:'1',name:'getAppInfo',callback:'cb',params:[]}");
        assertTrue(lastJs(web), lastJs(web).startsWith("javascript:cb({\"id\":\"1\",\"data\":{\"version\":"));
        web.invoke("{id:'2',name:'nope',callback:'cb',params:[]}");
        // An unknown method name is answered with errorCode "404".
        assertTrue(lastJs(web), lastJs(web).contains("\"errorCode\":\"404\""));
        web.invoke("{id:'3',name:'applyActivity',callback:'cb',params:['dance']}");
        // applyActivity with "dance" answers with an error for the same id.
        assertTrue(lastJs(web), lastJs(web).contains("\"id\":\"3\",\"error\""));
        web.invoke("{id:'5',name:'openWebView',params:['http://127.0.0.1/x','Title']}");
        Intent other = nextStarted(web);
        // openWebView passes its title as "extra" and sets "action" to false.
        assertEquals("Title", other.getStringExtra("extra"));
        assertFalse(other.getBooleanExtra("action", true));
        web.invoke("{id:'6',name:'openBrowser',params:['http://elsewhere.example/b']}");
        assertEquals(Intent.ACTION_VIEW, nextStarted(web).getAction());
        web.invoke("{id:'7',name:'routeTo',params:['c/d',false]}");
        assertEquals("http://elsewhere.example/c/d", nextStarted(web).getStringExtra("url"));
        web.invoke("{id:'8',name:'input',callback:'said',params:[]}");
        lastJs(web); // the input view comes up through the main looper
        ((EditText) web.findViewById(R.id.txtSend)).setText("hello");
        web.findViewById(R.id.btnSend).performClick();
        // Send answers the input call through its own callback and id with the typed text.
        assertTrue(lastJs(web), lastJs(web).startsWith("javascript:said({\"id\":\"8\",\"data\":\"hello\"}"));
        web.invoke("{id:'9',name:'showShareBtn',params:[{title:'T',text:'X',url:'/u',image:''}]}");
        // After showShareBtn the right icon opens the share dialog instead of reloading.
        web.getTSActionBar().findViewById(R.id.ts_ab_rightIV).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        web.findViewById(R.id.web_feedback).performClick();
        // Feedback sets RESULT_OK on the page.
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        web.invoke("{id:'10',name:'applyActivity',params:['quit']}");
        // applyActivity with "quit" finishes the page.
        assertTrue(web.isFinishing());
    }

    // Deep links

    @Test
    public void feedLinkOpensCircleTab() throws Exception {
        AppTestSupport.signUp(server, "13800000051", true);
        // The second scheme is accepted too; the feed path sends the user home with the circle
        // flag set.
        Activity router = Robolectric.buildActivity(ProcessUriFromWebActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("timehut://media/feed"))).setup().get();
        Intent home = nextStarted(router);
        assertTrue(home.getBooleanExtra("needSwitchToCircle", false));
        HomeBaseActivity shown = launch(home);
        // With the flag, page index 1 is shown in both the pager and the menu.
        assertEquals(1, shown.getViewPager().getCurrentItem());
        assertEquals(1, shown.menu.getCurrentIndex());
        HomeBaseActivity plain = launch(new Intent(app, HomeBaseActivity.class));
        // A plain start opens on index 0.
        assertEquals(0, plain.getViewPager().getCurrentItem());
    }

    private Intent route(String url, String openIn) {
        // A bare activity to route from, so its shadow holds only what switchTo started, or null
        // when nothing was.
        Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ProcessUriFromWebActivity.switchTo(a, url, openIn);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void deepLinkRoutingPerPath() throws Exception {
        Intent brand = route("timestreet://brands/12", null);
        // A brand link opens TagInfoActivity with the id as a long and "brands" as the action; a
        // collections link passes "collections".
        opens(TagInfoActivity.class, brand);
        assertEquals(12, brand.getLongExtra("id", 0));
        assertEquals("brands", brand.getStringExtra("action"));
        assertEquals("collections", route("timehut://collections/3", null).getStringExtra("action"));
        assertNull("a brand link without id goes nowhere", route("timestreet://brands", null));
        // Activity links open as web pages ending in the same path.
        assertTrue(route("timestreet://activities/4", null).getStringExtra("url").endsWith("/activities/4"));
        Intent user = route("timestreet://users/9", null);
        opens(BigCirclePersonalActivity.class, user);
        assertEquals(9, user.getLongExtra("id", 0));
        Intent newPost = route("timestreet://media/new", null);
        assertTrue(newPost.getBooleanExtra("showChooseSubjectDialog", false));
        Intent comments = route("timestreet://media/21/comments", null);
        opens(BigCircleDetailActivity.class, comments);
        assertEquals(21, comments.getLongExtra("id", 0));
        // The comments path sets the "tag" flag; a plain post link carries no such extra.
        assertTrue(comments.getBooleanExtra("tag", false));
        Intent post = route("timestreet://media/22", null);
        assertEquals(22, post.getLongExtra("id", 0));
        assertFalse(post.hasExtra("tag"));
        // A non-numeric post id still starts the detail screen with id 0, since the -1 default is
        // not returned.
        assertEquals(0, route("timestreet://media/abc", null).getLongExtra("id", -1));
        // https links open in the app's web page unless IN_BROWSER is asked for; ftp links start
        // nothing.
        opens(WebSafeBaseActivity.class, route("https://x.example/p", null));
        assertEquals(Intent.ACTION_VIEW, route("https://x.example/p", ProcessUriFromWebActivity.IN_BROWSER).getAction());
        assertNull(route("ftp://x.example/p", null));
        // a baby's comments link with no moment or event id in it is passed over, the event one goes home
        assertNull(route("timehut://babies/123/comments", null));
        opens(HomeBaseActivity.class, route("timehut://babies/123/events/comments", null));
        // without a token a link starts the app from its start screen
        Global.setAuthToken(null);
        // Both the stored and the cached token are cleared so the router sees no signed-in user.
        TSServerLoader.authToken = null;
        Activity router = Robolectric.buildActivity(ProcessUriFromWebActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("timestreet://users/9"))).setup().get();
        opens(LoadingActivity.class, nextStarted(router));
        // The router finishes after handing over.
        assertTrue(router.isFinishing());
    }

    // Push

    private List<Notification> posted() {
        // Everything posted through the NotificationManager so far, read through its shadow.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void push(String json) throws Exception {
        MiPushMessage m = new MiPushMessage();
        // The JSON is URL-encoded before it goes into the message, and the topic is set as well.
        m.setContent(URLEncoder.encode(json, "utf-8"));
        m.setTopic("feature-bigger");
        // Sent to the app's own package with the receive action, where the push receiver picks it
        // up.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, m));
    }

    @Test
    public void pushRegistersAndMessagesOpenTheirScreen() throws Exception {
        final String token = AppTestSupport.signUp(server, "13800000061", true);
        // Registering with push must end with the topic stored in the account's config on the
        // server.
        PushHelper.init();
        assertTrue("topics not sent", waitFor(() -> {
            try { return call(server, "PUT", "user/auth", token, null).getJSONObject("config").getJSONArray("topics").toString().contains("feature-bigger"); } catch (Exception e) { return false; }
        }, 8000));
        String regId = app.getSharedPreferences("mipush_stand_in", 0).getString("reg_id", null);
        // The receiver's device token is the stored registration id with a fixed prefix.
        assertEquals("xiaomi_" + regId, com.seltanex.street.client.MiMessageReceiver.diviceToken);

        // A like on post 33 with id 901 must post exactly one notification.
        push("{\"id\":901,\"category\":\"medium\",\"type\":\"like\",\"res_id\":33,\"subject\":\"Street\",\"msg\":\"Bo liked your post\"}");
        assertTrue(waitFor(() -> posted().size() == 1, 8000));
        Notification n = posted().get(0);
        assertEquals("Bo liked your post", shadowOf(n).getContentText().toString());
        // The tap opens a stack of two intents: home switched to the circle tab, then the post.
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        opens(HomeBaseActivity.class, stack[0]);
        assertTrue(stack[0].getBooleanExtra("needSwitchToCircle", false));
        opens(BigCircleDetailActivity.class, stack[1]);
        assertEquals(33, stack[1].getLongExtra("id", 0));
        // Before the tap the server counts it unread.
        assertEquals(1, unread(token));
        Robolectric.buildActivity(BigCircleDetailActivity.class, stack[1]).setup();    // the tap opens it: read on the server
        // Opening the post marks it read and clears the notification.
        assertTrue(waitFor(() -> unread(token) == 0 && posted().isEmpty(), 8000));

        // Content that is not JSON posts nothing, so the wait below sees the system notice alone.
        push("not json");
        push("{\"id\":62,\"category\":\"system\",\"url\":\"http://x.example/n\",\"subject\":\"S\",\"msg\":\"News\"}");
        assertTrue(waitFor(() -> posted().size() == 1, 8000));
        for (Notification x : posted())
            if ("News".equals(shadowOf(x).getContentText().toString())) {
                Intent[] i = shadowOf(x.contentIntent).getSavedIntents();
                // A system notice does not switch home to the circle tab; its second intent opens
                // its url.
                assertFalse(i[0].getBooleanExtra("needSwitchToCircle", false));
                assertEquals("http://x.example/n", i[1].getStringExtra("url"));
            }
        // two flag-1 messages share id 0: the later one opens its own page
        push("{\"flag\":\"1\",\"category\":\"system\",\"url\":\"http://x.example/a\",\"subject\":\"S\",\"msg\":\"A\"}");
        // Each flag-1 message is awaited by its text before the next is pushed.
        assertTrue(waitFor(() -> posted().stream().anyMatch(x -> "A".equals(shadowOf(x).getContentText().toString())), 8000));
        push("{\"flag\":\"1\",\"category\":\"system\",\"url\":\"http://x.example/b\",\"subject\":\"S\",\"msg\":\"B\"}");
        assertTrue(waitFor(() -> posted().stream().anyMatch(x -> "B".equals(shadowOf(x).getContentText().toString())), 8000));
        for (Notification x : posted())
            if ("B".equals(shadowOf(x).getContentText().toString()))
                assertEquals("http://x.example/b", shadowOf(x.contentIntent).getSavedIntents()[1].getStringExtra("url"));
    }

    // Seven-day reminder

    @Test
    public void reminderAlarmAndNotification() throws Exception {
        AppTestSupport.signUp(server, "13800000071", true);
        AppTestSupport.launchApp(15000);
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Launching the app schedules the reminder, checked through the alarm manager's shadow.
        assertTrue(waitFor(() -> alarms.peekNextScheduledAlarm() != null, 8000));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 604800000 ms is seven days after the last login.
        assertEquals(Global.getLastLoginTime() + 604800000L, alarm.getTriggerAtMs());
        assertTrue(posted().isEmpty());
        // The alarm's saved broadcast is replayed below to fire it by hand.
        Intent fire = shadowOf(alarm.operation).getSavedIntent();

        // the alarm goes off eight days later: the reminder shows and opens the app's start
        Global.setLastLoginTime(System.currentTimeMillis() - 8 * 86400000L);
        // Last login is moved back 8 × 86400000 ms, eight days, so the reminder is due.
        app.sendBroadcast(fire);
        // the receiver's thread posts the notice first and stores the new login time after it
        assertTrue(waitFor(() -> posted().size() == 1 && Global.getLastLoginTime() > System.currentTimeMillis() - 60000, 8000));
        // The notice opens LoadingActivity, the app's start screen.
        opens(LoadingActivity.class, shadowOf(posted().get(0).contentIntent).getSavedIntent());
        // going off again within the week shows nothing new
        app.sendBroadcast(fire);
        // There is nothing to poll for, so a fixed second passes before the count is checked.
        waitFor(() -> false, 1000);
        // The login time was just renewed, so the second firing posts nothing.
        assertEquals(1, posted().size());
    }

    // Share

    private Intent shared(Activity web) {
        final Activity a = web;
        // One-element array to carry the intent out of the condition.
        final Intent[] found = new Intent[1];
        waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                // A share may start from the application or from the activity, so both shadows are
                // checked.
                Intent i = shadowOf(app).getNextStartedActivity();
                if (i == null) i = shadowOf(a).getNextStartedActivity();
                found[0] = i;
                return i != null;
            }
        }, 5000);
        // null when nothing started within 5 seconds.
        return found[0];
    }

    @Test
    public void shareFromWebPageBridge() throws Exception {
        AppTestSupport.signUp(server, "13800000081", false);
        // The page at the server's help address, which the bridge shares from.
        WebSafeBaseActivity web = launch(new Intent(app, WebSafeBaseActivity.class).putExtra("url", server.baseUrl() + "/v4/help"));
        String data = "{title:'Tea',text:'Nice tea',url:'/m/1',image:''}";
        // Both the "wechat" and "circle" channels go to WXEntryActivity.
        web.invoke("{id:'1',name:'share',params:[" + data + ",'wechat']}");
        opens(WXEntryActivity.class, shared(web));
        web.invoke("{id:'2',name:'share',params:[" + data + ",'circle']}");
        opens(WXEntryActivity.class, shared(web));
        web.invoke("{id:'3',name:'share',params:[" + data + ",'weibo']}");
        assertEquals("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY", shared(web).getAction());
        web.invoke("{id:'4',name:'share',params:[" + data + ",'line']}");
        Intent chooser = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals("no LINE app: the chooser", Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, a space, then the relative url resolved against the
        // server's base.
        assertEquals("Tea " + server.baseUrl() + "/m/1", text.getStringExtra(Intent.EXTRA_TEXT));
        web.invoke("{id:'5',name:'share',params:[" + data + "]}");
        // With no channel given, the share dialog shows instead.
        assertTrue("no channel: the share dialog", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareTargets() throws Exception {
        Activity a = Robolectric.buildActivity(WebSafeBaseActivity.class).setup().get();
        SNSShareHelper.dealShare(null, a, null, 2, "qq_connect", null, "T", "D", null, "http://x.example/1");
        SNSShareHelper.dealShare(null, a, null, 2, "qq_zone", null, "T", "D", null, "http://x.example/1");
        // Neither of the first two calls starts an activity for result.
        assertNull("QQ shares through its SDK, no chooser", shadowOf(a).getNextStartedActivityForResult());
        SNSShareHelper.dealShare(null, a, null, 1, "EMAIL", null, "T", "D", null, "http://x.example/1");
        Intent mail = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail text is the title, a space, then the url.
        assertEquals("T http://x.example/1", mail.getStringExtra(Intent.EXTRA_TEXT));
        SNSShareHelper.dealShare(null, a, null, 1, "facebook", null, "T", "D", null, "http://x.example/1");
        // This channel also ends in the chooser.
        assertEquals("Facebook without the dialog: the chooser", Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        SNSShareHelper.dealShare(null, a, null, 0, null, null, "T", "D", null, null);
        // Kind 0 without an image starts nothing.
        assertNull("an image share without an image is refused", shadowOf(a).getNextStartedActivityForResult());
        // A text of 100 'x' characters.
        String longText = new String(new char[100]).replace('\0', 'x');
        SNSShareHelper.dealShare(null, a, null, 1, null, null, longText, null, null, null);
        Intent cut = shadowOf(a).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser's text intent carries the text cut to the length asserted.
        assertEquals(83, cut.getStringExtra(Intent.EXTRA_TEXT).length());
    }
}
