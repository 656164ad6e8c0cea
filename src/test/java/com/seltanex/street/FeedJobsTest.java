/*
 * Drives the app under Robolectric against a local StubServer. Posts come from a second account,
 * created over the server's REST routes with that account's token. The device user is signed up in
 * home(), which then launches the app to HomeBaseActivity, and the test checks feed RecyclerViews,
 * dialogs, toasts and started intents. call, post, media and server talk HTTP to the server and
 * poll it until a field matches. rv, ad, items, pos and row find feed rows by view type inside a
 * home page fragment, a plain activity or the detail pager. home() must run before postAs(me,
 * ...), since it sets me, and a test that stops the server must start a new one before tearDown
 * stops it.
 */
package com.seltanex.street;

import android.app.Activity;
import java.lang.reflect.Field;
import android.support.v7.widget.LinearLayoutManager;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import android.os.Parcel;
import android.view.MotionEvent;
import android.net.ConnectivityManager;
import android.content.Context;
import android.os.SystemClock;
import java.time.Duration;
import android.os.Looper;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.seltanex.street.BigCircle.UIForContent.BigCircleDetailActivity;
import com.seltanex.street.BigCircle.UIForContent.BigCircleImagePreviewActivity;
import com.seltanex.street.BigCircle.UIForFollow.MyFollowActivity;
import com.seltanex.street.BigCircle.UIForHomeShow.BigCircleMainFragment;
import com.seltanex.street.BigCircle.UIForPublish.CirclePublishFeedActivity;
import com.seltanex.street.BigCircle.adapter.BigCircleFeedsAdapter;
import com.seltanex.street.BigCircle.fragment.DetailFragment;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.controls.DialogForTimeHut;
import com.seltanex.street.me.BabiesManageActivity;
import com.seltanex.street.models.IFeedBean;
import com.seltanex.street.views.HomeBaseActivity;
import com.seltanex.street.youtube.FullscreenPlayerActivity;
import com.seltanex.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import velvenor.freedom.media.player.qqvideo.VideoPlaySimpleActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The street and circle feeds and what a post offers, from the program's start
 * (sign-up on the stand-in, launcher, HomeBaseActivity) against the backend stand-in. Posts are
 * made through the stand-in's POST media with another account's token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedJobsTest {
    // row types of BigCircleFeedBaseAdapter
    private static final int BANNER = 1, TITLE = 2, SINGLE = 3, MULTI = 4, CONTENT = 5, TAG = 6, PRODUCT = 8, TOOL = 9,
            COMMENT = 10, MORE_COMMENTS = 11, LOAD_MORE = 13, ACTION = 14, NO_MORE = 16, WEB = 17, AD = 18;

    /**
     * Started fresh before each test and stopped after it; feedEmptyRetryAndCache replaces it
     * after stopping the first one so tearDown has a running server to stop.
     */
    private StubServer server;
    /**
     * Token of the account signed up in setUp; every post(), comment() and gone() request is sent
     * with it, so that account authors the other-user posts.
     */
    private String other;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Signed up before the device user, so every post made through post() belongs to someone
        // other than the person using the app.
        other = AppTestSupport.signUp(server, "13800000002", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds baseUrl/PREFIX/path, sends "Authorization: token <tok>" and fails the test on any
     * status but 200. A body starting with "[" is a JSON array, so it is wrapped as {"list":
     * [...]} and callers always get a JSONObject; the comments route is read that way at 398.
     */
    private JSONObject call(String tok, String method, String path, RequestBody body) throws Exception {
        Response r = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/" + StubServer.PREFIX + "/" + path)
                .header("Authorization", "token " + tok).method(method, body).build()).execute();
        // Read before the status check so a failing assertion shows the server's own reply as its
        // message.
        String s = r.body().string();
        assertEquals(s, 200, r.code());
        return s.startsWith("[") ? new JSONObject().put("list", new JSONArray(s)) : new JSONObject(s);
    }

    /**
     * The medium text goes into the request body as-is inside {"medium": ...}, so it must already
     * be a JSON object; the returned id is the new post's id on the server.
     */
    private long post(String medium) throws Exception {
        return call(other, "POST", "media", RequestBody.create(MediaType.parse("application/json"), "{\"medium\":" + medium + "}")).getLong("id");
    }

    private JSONObject media(String tok, long id) throws Exception {
        return call(tok, "GET", "media/" + id, null);
    }

    /**
     * Polls the post until the value under key, compared as text, equals want, for up to 10 s
     * through until. Comparing String forms lets an int 0 match JSON 0 and true match "true". A
     * missing key or a parse exception counts as not yet.
     */
    private void server(final String tok, final long id, final String key, final Object want) {
        until(() -> { try { return String.valueOf(want).equals(String.valueOf(media(tok, id).get(key))); }
                catch (Exception e) { return false; } }, id + " " + key + " " + want);
    }

    /**
     * Sent as a form field comment[content] by the other account, so these comments are never the
     * device user's own.
     */
    private void comment(long id, String text) throws Exception {
        call(other, "POST", "media/" + id + "/comments", new FormBody.Builder().add("comment[content]", text).build());
    }

    /**
     * Device user's token, set by home(); null until then, so postAs(me, ...) and media(me, ...)
     * only work after home().
     */
    private String me;

    /**
     * Same request as post() but with a chosen token; deleteOwnPost and editHandsPostToPublisher
     * pass me so the post is the device user's.
     */
    private long postAs(String tok, String medium) throws Exception {
        return call(tok, "POST", "media", RequestBody.create(MediaType.parse("application/json"), "{\"medium\":" + medium + "}")).getLong("id");
    }

    /**
     * True only on a 404 for the post. Any IO failure returns false, so until keeps polling
     * instead of treating the post as deleted.
     */
    private boolean gone(long id) {
        try {
            return new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/" + StubServer.PREFIX + "/media/" + id)
                    .header("Authorization", "token " + other).build()).execute().code() == 404;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the backend's in-memory post by reflection and returns its private int field
     * "reports", which the REST replies do not carry. Any reflective failure becomes an
     * AssertionError.
     */
    private int reports(long id) {
        try {
        // The long id autoboxes to Long here, so the lookup matches a map keyed by Long ids.
        Object medium = ((java.util.Map) AppTestSupport.backendField(server, "media")).get(id);
        Field r = medium.getClass().getDeclaredField("reports");
        r.setAccessible(true);
        return r.getInt(medium);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs up the device user and launches the app with a 15 s limit. On a wrong landing screen
     * the assertion message names the class that actually showed.
     */
    private HomeBaseActivity home() throws Exception {
        me = AppTestSupport.signUp(server, "13800000001", true);
        Activity a = AppTestSupport.launchApp(15000);
        assertTrue(a.getClass().getName(), a instanceof HomeBaseActivity);
        return (HomeBaseActivity) a;
    }

    /**
     * Asks the pager's adapter for the fragment at index i: 0 is the street feed, 1 the circle
     * feed, and 2 holds the "my favourites" entry.
     */
    private static BigCircleMainFragment page(HomeBaseActivity home, int i) {
        ViewPager vp = home.getViewPager();
        return (BigCircleMainFragment) vp.getAdapter().instantiateItem(vp, i);
    }

    /**
     * Accepts a RecyclerView as it is. For a BigCircleDetailActivity the list is the root view of
     * the DetailFragment on the pager's current page. Any other activity is searched from its
     * decor view for feed_main_RV, and anything else is treated as a feed fragment.
     */
    private static RecyclerView rv(Object f) {
        if (f instanceof RecyclerView) return (RecyclerView) f;
        if (f instanceof BigCircleDetailActivity) {
            ViewPager vp = (ViewPager) ((Activity) f).findViewById(R.id.bigcircle_detail_pager);
            return (RecyclerView) ((DetailFragment) vp.getAdapter().instantiateItem(vp, vp.getCurrentItem())).getView();
        }
        View root = f instanceof Activity ? ((Activity) f).getWindow().getDecorView() : ((BigCircleMainFragment) f).getView();
        return (RecyclerView) root.findViewById(R.id.feed_main_RV);
    }

    /**
     * Every list reached through rv carries a BigCircleFeedsAdapter, so the cast holds for
     * fragments, detail pages and MyFollowActivity alike.
     */
    private static BigCircleFeedsAdapter ad(Object f) {
        return (BigCircleFeedsAdapter) rv(f).getAdapter();
    }

    /**
     * The hosting activity comes from the list's context, so this works both for detail pages and
     * for home pages.
     */
    private static String feedTexts(Object f) {
        return AppTestSupport.visibleTexts((Activity) rv(f).getContext()).toString();
    }

    /**
     * Waits up to 15 s until the adapter and its main model exist and the post list holds exactly
     * n items. A negative n waits for at least one. The returned list is the adapter's own, not a
     * copy made here.
     */
    private static List<IFeedBean> items(final Object f, final int n) {
        assertTrue("feed never held " + n, AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                return ad(f) != null && ad(f).getMainModel() != null && (n < 0 ? ad(f).getMedias().size() > 0 : ad(f).getMedias().size() == n);
            }
        }, 15000));
        return ad(f).getMedias();
    }

    private static List<String> contents(Object f) {
        List<String> l = new ArrayList<>();
        for (IFeedBean b : ad(f).getMedias()) l.add(b.getContent());
        return l;
    }

    /**
     * Returns the adapter position of the nth (from 0) row of the given view type, or -1 if there
     * are fewer. With leading types [1, 2, 5, 9, 12], pos(f, TOOL, 0) is 3.
     */
    private static int pos(Object f, int type, int nth) {
        RecyclerView.Adapter a = rv(f).getAdapter();
        for (int i = 0; i < a.getItemCount(); i++)
            if (a.getItemViewType(i) == type && nth-- == 0) return i;
        return -1;
    }

    /**
     * Scrolling to the row makes the RecyclerView bind a holder for it, and the code waits up to 5
     * s for that holder. Binding the footer is what starts the next page load in
     * feedRowTypesAndPagingCursors.
     */
    private static View row(Object f, int type, int nth) {
        final RecyclerView r = rv(f);
        final int p = pos(f, type, nth);
        assertTrue("no row of type " + type, p >= 0);
        r.scrollToPosition(p);
        AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                return r.findViewHolderForAdapterPosition(p) != null;
            }
        }, 5000);
        return r.findViewHolderForAdapterPosition(p).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * performClick returns true only when a click listener ran, so the assert also proves the view
     * is wired. The never-true condition makes waitFor run out its 300 ms, giving the click's
     * main-thread and network work time to finish.
     */
    private static void click(View v, int id) {
        assertTrue(v.findViewById(id).performClick());
        AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() {
                return false;
            }
        }, 300);
    }

    /**
     * Matches the label exactly, then climbs to the first clickable ancestor, because the label
     * may sit inside a clickable menu row rather than being clickable itself.
     */
    private static void clickInDialog(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), label);
        assertNotNull(label, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Depth-first in child order; the first TextView whose text equals the label wins, so
     * duplicate labels resolve to the earliest in the tree.
     */
    private static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        return null;
    }

    /**
     * The latest dialog must be a DialogForTimeHut, or the cast throws; the age picker and every
     * delete confirmation used here are of that type.
     */
    private static void confirmLatestDialog() {
        ((DialogForTimeHut) ShadowDialog.getLatestDialog()).getTvConfirm().performClick();
    }

    /**
     * Resolves a string resource with format arguments; for example, s(R.string.summaryCmt, 4)
     * gives the comment summary text for four comments.
     */
    private static String s(int id, Object... args) {
        return Global.getString(id, args);
    }

    /**
     * Single place for the 10 s polling limit used by server, toast and the tests' own waits.
     */
    private static void until(AppTestSupport.Condition c, String what) {
        assertTrue(what, AppTestSupport.waitFor(c, 10000));
    }

    /** Street page shows street posts, the circle page (loaded when shown) circle posts; a pull brings new ones. */
    @Test
    public void browseStreetAndCircleFeeds() throws Exception {
        // Both posts come from the other account; the channel field decides which page shows each
        // one.
        post("{\"content\":\"first walk\",\"channel\":\"street\"}");
        post("{\"content\":\"circle talk\",\"channel\":\"circle\"}");
        HomeBaseActivity home = home();
        BigCircleMainFragment street = page(home, 0);
        items(street, 1);
        assertEquals("[first walk]", contents(street).toString());
        assertTrue(AppTestSupport.visibleTexts(home).contains("first walk"));

        // The circle page loads its feed only once it is shown, so the pager is switched before
        // waiting for its posts.
        home.getViewPager().setCurrentItem(1);
        BigCircleMainFragment circle = page(home, 1);
        items(circle, 1);
        assertEquals("[circle talk]", contents(circle).toString());
        assertEquals(s(R.string.tab_circle), text(circle.getView(), R.id.ts_ab_titleTV));

        // Made after the street page's first load, so it appears only through the pull-to-refresh
        // below; the newest post comes first.
        post("{\"content\":\"second walk\",\"channel\":\"street\"}");
        ((PtrFrameLayout) street.getView().findViewById(R.id.ptr_layout)).autoRefresh();
        items(street, 2);
        assertEquals("[second walk, first walk]", contents(street).toString());
    }

    /** Gender and age filters ask the server again; the baby spinner picks a baby or, last row, opens baby management. */
    @Test
    public void filterByGenderAgeAndBaby() throws Exception {
        // The first two posts go through post(); the third uses call directly because from_month
        // and to_month sit beside "medium", not inside it.
        post("{\"content\":\"for all\"}");
        post("{\"content\":\"for boys\",\"gender\":\"boy\"}");
        call(other, "POST", "media", RequestBody.create(MediaType.parse("application/json"),
                "{\"medium\":{\"content\":\"for toddlers\"},\"from_month\":12,\"to_month\":36}"));
        HomeBaseActivity home = home();
        final BigCircleMainFragment f = page(home, 0);
        // The opening query returns only the post with no gender or age limit.
        items(f, 1);
        assertEquals("[for all]", contents(f).toString());

        ((Spinner) f.getView().findViewById(R.id.filter_sex)).setSelection(0);
        items(f, 2);
        assertEquals("[for boys, for all]", contents(f).toString());
        assertEquals(s(R.string.street_unselect), text(f.getView(), R.id.filter_baby_name));

        // The first open is confirmed without a change, and only the dialog's closing is checked.
        // The second open sets the pickers before confirming, which adds the toddler post.
        f.getView().findViewById(R.id.filter_age).performClick();
        AppTestSupport.waitFor(() -> false, 200);
        Dialog age = ShadowDialog.getLatestDialog();
        confirmLatestDialog();
        assertFalse(age.isShowing());
        f.getView().findViewById(R.id.filter_age).performClick();
        AppTestSupport.waitFor(() -> false, 200);
        age = ShadowDialog.getLatestDialog();
        ((NumberPicker) age.findViewById(R.id.year)).setValue(3);
        ((NumberPicker) age.findViewById(R.id.month)).setValue(0);
        confirmLatestDialog();
        items(f, 3);
        // Only the first character of the age label is checked; the label text itself is the
        // failure message.
        assertTrue(text(f.getView(), R.id.filter_age), text(f.getView(), R.id.filter_age).startsWith("2"));

        // Position 2 is the spinner's last row, which starts BabiesManageActivity with
        // new_baby=true instead of filtering. Position 1 picks a baby, narrows the feed to one
        // post and shows that baby's name.
        Spinner baby = (Spinner) f.getView().findViewById(R.id.filter_baby);
        baby.setSelection(2);
        AppTestSupport.waitFor(() -> false, 300);
        Intent manage = shadowOf(home).getNextStartedActivity();
        assertEquals(BabiesManageActivity.class.getName(), manage.getComponent().getClassName());
        assertTrue(manage.getBooleanExtra("new_baby", false));
        baby.setSelection(1);
        items(f, 1);
        assertEquals("Mia", text(f.getView(), R.id.filter_baby_name));
    }

    /** Like and unlike from the feed's tool row; icon text, count and server agree. */
    @Test
    public void likeAndUnlike() throws Exception {
        long id = post("{\"content\":\"likeable\",\"channel\":\"circle\"}");
        post("{\"content\":\"liked twice\",\"channel\":\"street\"}");
        HomeBaseActivity home = home();
        BigCircleMainFragment f = page(home, 0);
        // The liked post is on the circle channel, so page 1 must be shown to load it.
        home.getViewPager().setCurrentItem(1);
        f = page(home, 1);
        items(f, 1);
        // The first tool row belongs to the only circle post. The "like" flag is per viewer, so
        // the server is read with the device user's token.
        click(row(f, TOOL, 0), R.id.feed_tool_like);
        server(me, id, "like", true);
        // A liked post's label is the Like text, a middle dot and the count; at zero likes the
        // count part is dropped.
        assertEquals(s(R.string.like) + " \u00b7 1", text(row(f, TOOL, 0), R.id.feed_tool_like));
        assertEquals(1, media(me, id).getInt("likes_count"));
        click(row(f, TOOL, 0), R.id.feed_tool_like);
        server(me, id, "likes_count", 0);
        assertEquals(s(R.string.like), text(row(f, TOOL, 0), R.id.feed_tool_like));
        assertFalse(media(me, id).getBoolean("like"));
    }

    /** Want a product post, see it in my favourites, unwant it there: the row leaves the list. */
    @Test
    public void wantAndFavourites() throws Exception {
        // Only a post with "things" shows the want button; detailPagerLikeWantAndCounts checks
        // that a plain post hides it.
        long id = post("{\"content\":\"good shoes\",\"things\":[{\"id\":5,\"name\":\"Soft shoes\",\"price\":99,\"currency\":\"CNY\"}]}");
        HomeBaseActivity home = home();
        BigCircleMainFragment f = page(home, 0);
        items(f, 1);
        assertEquals(View.VISIBLE, row(f, TOOL, 0).findViewById(R.id.feed_tool_want).getVisibility());
        click(row(f, TOOL, 0), R.id.feed_tool_want);
        server(me, id, "want", true);
        assertEquals(s(R.string.favorite) + " \u00b7 1", text(row(f, TOOL, 0), R.id.feed_tool_want));

        // Page 2 holds the favourites entry; the 500 ms idle lets that page build its views before
        // findViewById.
        home.getViewPager().setCurrentItem(2);
        AppTestSupport.waitFor(() -> false, 500);
        home.findViewById(R.id.myInfo_main_my_favor).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(MyFollowActivity.class.getName(), i.getComponent().getClassName());
        MyFollowActivity favs = AppTestSupport.launch(i);
        items(favs, 1);
        // Unwanting inside the favourites list removes the row from that list instead of just
        // changing its label.
        click(row(favs, TOOL, 0), R.id.feed_tool_want);
        until(() -> ad(favs).getMedias().isEmpty(), "unwanted row left my favourites");
        assertEquals(0, media(me, id).getInt("wants_count"));
    }

    /** Detail from the comment button: read comments, write, reply "@name ", delete own; empty text refused. */
    @Test
    public void detailCommentsReplyDelete() throws Exception {
        long id = post("{\"content\":\"talk to me\"}");
        // Four comments by the other account, so the feed's summary row reports 4 and none of them
        // can be deleted by the device user.
        for (int k = 1; k <= 4; k++) comment(id, "comment " + k);
        HomeBaseActivity home = home();
        BigCircleMainFragment f = page(home, 0);
        items(f, 1);
        assertEquals(s(R.string.summaryCmt, 4), ((TextView) row(f, MORE_COMMENTS, 0)).getText().toString());
        click(row(f, TOOL, 0), R.id.feed_tool_cmt);
        Intent i = shadowOf(home).getNextStartedActivity();
        final BigCircleDetailActivity d = AppTestSupport.launch(i);
        until(() -> AppTestSupport.visibleTexts(d).contains("comment 4"), "all comments read");

        EditText box = (EditText) d.findViewById(R.id.txtSend);
        // Sending with an empty box must only show a toast; no comment reaches the server.
        d.findViewById(R.id.btnSend).performClick();
        toast(s(R.string.prompt_comment_send_empty));
        box.setText("nice one");
        d.findViewById(R.id.btnSend).performClick();
        server(me, id, "comments_count", 5);

        // Picks the first visible reply button in the tree. A fresh reply fills the box with "@"
        // plus the commenter's name and one space.
        View reply = null;
        for (View v : allViews(d.getWindow().getDecorView()))
            if (v.getId() == R.id.btnReply && v.getVisibility() == View.VISIBLE) { reply = v; break; }
        reply.performClick();
        assertEquals("@13800000002 ", box.getText().toString());
        box.append("thanks");
        d.findViewById(R.id.btnSend).performClick();
        server(me, id, "comments_count", 6);
        JSONArray all = call(me, "GET", "media/" + id + "/comments", null).getJSONArray("list");
        // The reply is the sixth comment, at index 5. The server stores only the text after the
        // prefix and keeps the name in reply_name.
        assertEquals("thanks", all.getJSONObject(5).getString("content"));
        assertEquals("13800000002", all.getJSONObject(5).getString("reply_name"));
        // the space after the name taken out: the name alone is an empty reply, a word right after it goes whole
        for (View v : allViews(d.getWindow().getDecorView()))
            if (v.getId() == R.id.btnReply && v.getVisibility() == View.VISIBLE) { reply = v; break; }
        reply.performClick();
        box.setText("@13800000002");
        d.findViewById(R.id.btnSend).performClick();
        toast(s(R.string.prompt_comment_send_empty));
        box.setText("@13800000002again");
        d.findViewById(R.id.btnSend).performClick();
        server(me, id, "comments_count", 7);
        all = call(me, "GET", "media/" + id + "/comments", null).getJSONArray("list");
        // The seventh comment, at index 6, holds only the word that came directly after the name.
        assertEquals("again", all.getJSONObject(6).getString("content"));

        // The first visible delete button belongs to one of the device user's comments; confirming
        // drops the count from 7 to 6.
        View del = null;
        for (View v : allViews(d.getWindow().getDecorView()))
            if (v.getId() == R.id.btnDelete && v.getVisibility() == View.VISIBLE) { del = v; break; }
        del.performClick();
        confirmLatestDialog();
        server(me, id, "comments_count", 6);
    }

    /**
     * Polls the latest toast text for up to 10 s, because toasts appear after asynchronous work.
     */
    private static void toast(final String t) {
        until(() -> t.equals(AppTestSupport.toastText()), "toast " + t);
    }

    /**
     * Pre-order list of the view and all its descendants, root first; the tests take the first
     * visible match.
     */
    private static List<View> allViews(View v) {
        List<View> l = new ArrayList<>();
        l.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(allViews(((ViewGroup) v).getChildAt(i)));
        return l;
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due in that
     * time.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Lets up to 1.5 s of pending main-thread work run before starting the pull-to-refresh
     * programmatically.
     */
    private static void refresh(BigCircleMainFragment f) {
        idleFor(1500);
        ((PtrFrameLayout) f.getView().findViewById(R.id.ptr_layout)).autoRefresh();
    }

    /**
     * Opens the detail through the comment button of the nth tool row, checks the started
     * component and launches that intent.
     */
    private static BigCircleDetailActivity openDetail(Activity from, Object feed, int nth) throws Exception {
        click(row(feed, TOOL, nth), R.id.feed_tool_cmt);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(BigCircleDetailActivity.class.getName(), i.getComponent().getClassName());
        return AppTestSupport.launch(i);
    }

    /**
     * Pops the next started intent and returns its short class name plus its "url" extra, or null
     * when nothing was started; for example, ".views.WebSafeBaseActivity " followed by the link.
     */
    private static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getShortClassName() + " " + i.getStringExtra("url");
    }

    /** Report another's plain post from the feed's report button and from the detail's menu; offline, only a tip. */
    @Test
    public void reportPost() throws Exception {
        // A plain circle post by the other account, so the report entry is offered both on the
        // feed and in the detail menu.
        final long a = post("{\"content\":\"rude words\",\"channel\":\"circle\"}");
        HomeBaseActivity home = home();
        home.getViewPager().setCurrentItem(1);
        BigCircleMainFragment f = page(home, 1);
        items(f, 1);
        // The feed's report button sends the report directly; the backend's reports field must
        // then reach 1.
        click(row(f, TOOL, 0), R.id.feed_tool_report);
        toast(s(R.string.reportSuccess));
        until(() -> reports(a) == 1, "reports");

        BigCircleDetailActivity d = openDetail(home, f, 0);
        // In the detail, reporting goes through the share button's menu dialog instead of a
        // separate button.
        click(row(d, TOOL, 0), R.id.feed_tool_share);
        clickInDialog(s(R.string.report));
        until(() -> reports(a) == 2, "reports");

        // Clearing the active network makes the app treat the device as offline; it shows the
        // offline tip and sends nothing.
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        click(row(d, TOOL, 0), R.id.feed_tool_share);
        clickInDialog(s(R.string.report));
        toast(s(R.string.offline_edit_tip));
        // Gives any late request 300 ms to arrive before checking that the count stayed at 2.
        idleFor(300);
        assertEquals(2, reports(a));
    }

    /** Delete own post after confirming, from the feed menu and from the detail; cancelling keeps it. */
    @Test
    public void deleteOwnPost() throws Exception {
        HomeBaseActivity home = home();
        // Posted after the app loaded, so the feed only shows these posts after the refresh below;
        // b is newer, so tool row 0 belongs to it.
        final long a = postAs(me, "{\"content\":\"mine one\"}");
        final long b = postAs(me, "{\"content\":\"mine two\"}");
        BigCircleMainFragment f = page(home, 0);
        refresh(f);
        items(f, 2);
        click(row(f, TOOL, 0), R.id.feed_tool_share);
        clickInDialog(s(R.string.btn_remove));
        // Cancelling the confirmation must keep the post on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_frame_cancel).performClick();
        idleFor(300);
        assertFalse(gone(b));
        click(row(f, TOOL, 0), R.id.feed_tool_share);
        clickInDialog(s(R.string.btn_remove));
        confirmLatestDialog();
        until(() -> gone(b), "post deleted on the server");
        items(f, 1);
        assertEquals("[mine one]", contents(f).toString());

        // The remaining post is opened in the detail; deleting there also closes the detail, and
        // the feed ends up empty.
        BigCircleDetailActivity d = openDetail(home, f, 0);
        click(row(d, TOOL, 0), R.id.feed_tool_share);
        clickInDialog(s(R.string.btn_remove));
        confirmLatestDialog();
        until(() -> gone(a) && d.isFinishing(), "deleted from the detail, which closes");
        items(f, 0);
    }

    /** Edit own post hands it to the publisher (request 319); the edited post comes back into the detail. */
    @Test
    public void editHandsPostToPublisher() throws Exception {
        // The other account's post is older and sits at tool row 1; its menu must not offer Edit.
        post("{\"content\":\"not mine\"}");
        HomeBaseActivity home = home();
        // The device user's post is newest, so it takes tool row 0 after the refresh.
        long a = postAs(me, "{\"content\":\"my shoes\",\"action_view\":{\"title\":\"Shop\",\"uri\":\"http://example.com/shop\",\"open_in\":\"web\"}}");
        BigCircleMainFragment f = page(home, 0);
        refresh(f);
        items(f, 2);
        click(row(f, TOOL, 1), R.id.feed_tool_share);
        assertNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s(R.string.btn_edit)));
        ShadowDialog.getLatestDialog().dismiss();
        click(row(f, TOOL, 0), R.id.feed_tool_share);
        clickInDialog(s(R.string.btn_edit));
        IntentForResult r = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CirclePublishFeedActivity.class.getName(), r.intent.getComponent().getClassName());
        // A request started from a support Fragment carries the fragment's index in the upper 16
        // bits of the request code, so only the low 16 bits are compared.
        assertEquals(319, r.requestCode & 0xffff);
        assertEquals(a, ((BigCircleMediaBean) r.intent.getSerializableExtra("BigCircleMediaBean")).id);
        // Writing the intent to a Parcel makes every extra be marshalled, so a post bean that
        // could not be serialized would throw here.
        Parcel parcel = Parcel.obtain();
        r.intent.writeToParcel(parcel, 0);
        parcel.recycle();

        BigCircleDetailActivity d = openDetail(home, f, 0);
        click(row(d, TOOL, 0), R.id.feed_tool_share);
        clickInDialog(s(R.string.btn_edit));
        r = shadowOf(d).getNextStartedActivityForResult();
        BigCircleMediaBean edited = (BigCircleMediaBean) r.intent.getSerializableExtra("BigCircleMediaBean");
        edited.content = "my red shoes";
        // The publisher's result goes back to the detail activity with the edited bean under
        // "extra"; the detail must then show the new text.
        shadowOf(d).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("extra", edited));
        until(() -> feedTexts(d).contains("my red shoes"), "edited post shown in the detail");
    }

    /** A single photo and a grid cell open the full-screen pager at that photo; a tap closes it. */
    @Test
    public void photosFullScreen() throws Exception {
        // The single-photo post is older; the three-photo post is newest and gets the MULTI row.
        post("{\"content\":\"one photo\",\"images\":[{\"picture\":\"p1.png\",\"picture_width\":400,\"picture_height\":300}]}");
        post("{\"content\":\"three photos\",\"images\":[{\"picture\":\"a.png\",\"picture_width\":400,\"picture_height\":300},"
                + "{\"picture\":\"b.png\",\"picture_width\":400,\"picture_height\":300},{\"picture\":\"c.png\",\"picture_width\":400,\"picture_height\":300}]}");
        HomeBaseActivity home = home();
        BigCircleMainFragment f = page(home, 0);
        items(f, 2);
        // The MULTI row's item view is itself a RecyclerView grid; its cell 2 is the third photo,
        // so the preview pager must open at item 2 of 3.
        final RecyclerView grid = (RecyclerView) row(f, MULTI, 0);
        until(() -> grid.findViewHolderForAdapterPosition(2) != null, "grid cells");
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        BigCircleImagePreviewActivity p = AppTestSupport.launch(i);
        ViewPager vp = (ViewPager) p.findViewById(R.id.view_pager);
        assertEquals(3, vp.getAdapter().getCount());
        assertEquals(2, vp.getCurrentItem());
        assertEquals(View.VISIBLE, p.findViewById(R.id.page_indicator).getVisibility());

        click(row(f, SINGLE, 0), R.id.feed_single_iv);
        final BigCircleImagePreviewActivity one = AppTestSupport.launch(shadowOf(home).getNextStartedActivity());
        assertEquals(1, ((ViewPager) one.findViewById(R.id.view_pager)).getAdapter().getCount());
        // With only one photo the page indicator is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, one.findViewById(R.id.page_indicator).getVisibility());
        View photo = one.findViewById(R.id.photo_view);
        // A down and an up 50 ms apart at the same point make a tap; the 600 ms idle lets the tap
        // handling run before the finish check.
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        idleFor(600);
        assertTrue("a tap closes the photos", one.isFinishing());
    }

    /** The play button opens the player the post's video needs: YouTube player or the simple player. */
    @Test
    public void videoOpensPlayer() throws Exception {
        // The "clip" post has a direct video path; the newer "tube" post has a youtube_id, so it
        // takes SINGLE row 0.
        post("{\"content\":\"clip\",\"images\":[{\"picture\":\"v.png\",\"video\":\"v.mp4\",\"video_path\":\"http://127.0.0.1:9/v.mp4\"}]}");
        post("{\"content\":\"tube\",\"images\":[{\"picture\":\"y.png\",\"youtube_id\":\"dQw4w9WgXcQ\"}]}");
        HomeBaseActivity home = home();
        BigCircleMainFragment f = page(home, 0);
        items(f, 2);
        // A YouTube post's play button starts FullscreenPlayerActivity with the id as "res_id";
        // the direct video starts the simple player with its path as the intent data.
        click(row(f, SINGLE, 0), R.id.feed_single_play_video);
        Intent yt = shadowOf(home).getNextStartedActivity();
        assertEquals(FullscreenPlayerActivity.class.getName(), yt.getComponent().getClassName());
        assertEquals("dQw4w9WgXcQ", yt.getStringExtra("res_id"));
        click(row(f, SINGLE, 1), R.id.feed_single_iv);
        Intent v = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlaySimpleActivity.class.getName(), v.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/v.mp4", v.getData().toString());
        AppTestSupport.launch(v);
    }

    /** Translate toggle, title tap back to the top, and row links (action, web, ad, product, tag chip). */
    @Test
    public void translateScrollTopAndRowLinks() throws Exception {
        // The target post is on the circle channel, so it is absent from the street list. It can
        // only be reached through the action link below.
        long target = post("{\"content\":\"target post\",\"channel\":\"circle\"}");
        post("{\"content\":\"bonjour\",\"translated_content\":\"hello\",\"action_view\":{\"title\":\"See it\",\"uri\":\"timehut://media/" + target + "\"},"
                + "\"things\":[{\"id\":5,\"name\":\"Soft shoes\",\"price\":99,\"currency\":\"CNY\"}],"
                + "\"tags\":[{\"type\":\"brand\",\"name\":\"Little Steps\",\"in_photo\":false,\"uri\":\"http://example.com/steps\"},"
                + "{\"id\":\"tmp1\",\"type\":\"brand\",\"name\":\"Tiny Wheels\",\"in_photo\":false}]}");
        post("{\"content\":\"read this\",\"article\":{\"title\":\"Sleep guide\",\"uri\":\"http://example.com/sleep\"}}");
        post("{\"content\":\"best\",\"editors_choice\":true,\"article\":{\"title\":\"Best stroller\",\"uri\":\"http://example.com/best\"}}");
        HomeBaseActivity home = home();
        BigCircleMainFragment f = page(home, 0);
        // The street page holds the three other posts; the editors' choice article shows as an AD
        // row and the plain article as a WEB row.
        items(f, 3);

        // The second CONTENT row is the translated post: it shows the translation first, and the
        // button flips between the original and the translation.
        View c = row(f, CONTENT, 1);
        assertEquals("hello", text(c, R.id.feed_contentTV));
        assertEquals(s(R.string.view_original), text(c, R.id.feed_translate_btn));
        click(c, R.id.feed_translate_btn);
        assertEquals("bonjour", text(c, R.id.feed_contentTV));
        assertEquals(s(R.string.translate_to), text(c, R.id.feed_translate_btn));
        click(c, R.id.feed_translate_btn);
        assertEquals("hello", text(c, R.id.feed_contentTV));
        assertEquals(View.GONE, row(f, CONTENT, 0).findViewById(R.id.feed_translate_layout).getVisibility());

        click(row(f, AD, 0), R.id.feed_ad_root);
        assertEquals(".views.WebSafeBaseActivity http://example.com/best", started(home));
        click(row(f, WEB, 0), R.id.feed_web_root);
        assertEquals(".views.WebSafeBaseActivity http://example.com/sleep", started(home));
        row(f, PRODUCT, 0).performClick();
        // The product row opens a web page on the local server host instead of a link from the
        // post.
        assertTrue(started(home).startsWith(".views.WebSafeBaseActivity http://127.0.0.1"));
        final RecyclerView chips = (RecyclerView) row(f, TAG, 0).findViewById(R.id.feed_tag_rv);
        until(() -> chips.findViewHolderForAdapterPosition(0) != null, "tag chips");
        chips.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(".views.WebSafeBaseActivity http://example.com/steps", started(home));
        // The first tag chip has a uri and opens it in the web activity; the second has none and
        // starts a brand screen with an action and an id.
        chips.findViewHolderForAdapterPosition(1).itemView.performClick(); // a tag as the app sends it: no uri
        Intent brand = shadowOf(home).getNextStartedActivity();
        assertEquals("brands 503", brand.getStringExtra("action") + " " + brand.getLongExtra("id", 0));

        // This first detail is built and then paused and stopped, which places it behind the
        // detail opened from the action link.
        click(row(f, TOOL, 1), R.id.feed_tool_cmt);
        ActivityController<BigCircleDetailActivity> first = Robolectric.buildActivity(BigCircleDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().pause().stop();
        click(row(f, ACTION, 0), R.id.feed_actionBtn);
        Intent link = shadowOf(home).getNextStartedActivity();
        // A detail opened from a link carries no "index" extra, so it shows the linked post alone
        // rather than paging the feed list.
        assertFalse(link.hasExtra("index"));
        final BigCircleDetailActivity d = AppTestSupport.launch(link);
        until(() -> feedTexts(d).contains("target post"), "the linked post, not the list left behind");
        d.finish();
        // After the linked detail finishes, the first one resumes; its page 0 must still be the
        // feed's first post.
        first.restart().resume();                        // back on the first detail, then a swipe over its posts
        ViewPager pager = (ViewPager) first.get().findViewById(R.id.bigcircle_detail_pager);
        pager.setCurrentItem(0);
        idleFor(100);
        assertEquals(ad(f).getMedias().get(0).id, ((DetailFragment) pager.getAdapter().instantiateItem(pager, 0)).getMedia().id);

        // The list is scrolled to its last row first, so the title tap has a distance to scroll
        // back; the loop polls up to 50 times, 100 ms apart.
        final LinearLayoutManager llm = (LinearLayoutManager) rv(f).getLayoutManager();
        rv(f).scrollToPosition(ad(f).getItemCount() - 1);
        idleFor(100);
        assertTrue(llm.findFirstVisibleItemPosition() > 0);
        f.getView().findViewById(R.id.ts_ab_titleIV).performClick();
        for (int k = 0; k < 50 && llm.findFirstVisibleItemPosition() != 0; k++) idleFor(100);
        assertEquals(0, llm.findFirstVisibleItemPosition());
    }

    /** Row types per post (banner, comments, footer) and paging by the server's next cursor. */
    @Test
    public void feedRowTypesAndPagingCursors() throws Exception {
        // The oldest post gets four comments and twenty newer posts follow, so it lands only on
        // the second page.
        long oldest = post("{\"content\":\"oldest\"}");
        for (int k = 0; k < 4; k++) comment(oldest, "c" + k);
        for (int k = 1; k <= 20; k++) post("{\"content\":\"post " + k + "\"}");
        HomeBaseActivity home = home();
        BigCircleMainFragment f = page(home, 0);
        items(f, 20);
        BigCircleFeedsAdapter a = ad(f);
        // The first post's rows start with banner, title, content and tool; the footer is
        // LOAD_MORE while the server reports a next cursor.
        int[] head = {a.getItemViewType(0), a.getItemViewType(1), a.getItemViewType(2), a.getItemViewType(3), a.getItemViewType(4)};
        assertEquals("[1, 2, 5, 9, 12]", java.util.Arrays.toString(head));
        assertEquals(LOAD_MORE, a.getItemViewType(a.getItemCount() - 1));
        // No COMMENT row yet, because the commented post is not on the first page.
        assertEquals(-1, pos(f, COMMENT, 0));

        // Binding the footer row loads the next page, adding the oldest post at index 20 and
        // turning the footer into NO_MORE; a is still the same adapter.
        row(f, LOAD_MORE, 0);
        items(f, 21);
        assertEquals("oldest", ad(f).getMedias().get(20).getContent());
        assertEquals(NO_MORE, a.getItemViewType(a.getItemCount() - 1));
        assertEquals(s(R.string.noMoreData), ((TextView) row(f, NO_MORE, 0)).getText().toString());
        // Three COMMENT rows show although four comments exist; the summary row still reports 4,
        // and each comment row reads "name: text".
        assertTrue(pos(f, COMMENT, 2) > 0);
        assertEquals(-1, pos(f, COMMENT, 3));
        assertEquals(s(R.string.summaryCmt, 4), ((TextView) row(f, MORE_COMMENTS, 0)).getText().toString());
        assertEquals("13800000002: c0", ((TextView) row(f, COMMENT, 0)).getText().toString());
        // Tapping a comment row opens the detail at that post's place in the list: index 20 and
        // the oldest post's id.
        row(f, COMMENT, 1).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(20, detail.getIntExtra("index", -1));
        assertEquals(oldest, detail.getLongExtra("id", 0));

        rv(f).scrollToPosition(0);
        // Binding NO_MORE must not request another page, so the list stays at 21.
        row(f, NO_MORE, 0);
        idleFor(300);
        assertEquals(21, ad(f).getMedias().size());
        rv(f).scrollToPosition(0);
        // A refresh drops the paged-in post: the list is back to the first 20, newest first, with
        // a LOAD_MORE footer.
        refresh(f);
        items(f, 20);
        assertEquals(LOAD_MORE, ad(f).getItemViewType(ad(f).getItemCount() - 1));
        assertEquals("post 20", ad(f).getMedias().get(0).getContent());
    }

    /** Empty texts per feed, the cache saved on quit and shown first, the retry view when nothing loads. */
    @Test
    public void feedEmptyRetryAndCache() throws Exception {
        HomeBaseActivity home = home();
        BigCircleMainFragment street = page(home, 0);
        // With no posts, each page shows its own empty text in the retry view.
        until(() -> street.getView().findViewById(R.id.retryView) != null, "empty street");
        assertEquals(s(R.string.feed_empty_1), text(street.getView(), R.id.loading_error_retryTV));
        home.getViewPager().setCurrentItem(1);
        BigCircleMainFragment circle = page(home, 1);
        until(() -> circle.getView().findViewById(R.id.retryView) != null, "empty circle");
        assertEquals(s(R.string.feed_empty_2), text(circle.getView(), R.id.loading_error_retryTV));

        post("{\"content\":\"kept for later\"}");
        home.getViewPager().setCurrentItem(0);
        idleFor(1500);
        // The drag runs from y 400 to 1000 in 10-pixel steps over the empty message, which must
        // start a refresh just like a pull on a list.
        View page = street.getView().findViewById(R.id.feed_main_FL);    // a finger pulls down over the message
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 400, 0));
        for (int y = 410; y <= 1000; y += 10) page.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 300, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 1010, MotionEvent.ACTION_UP, 300, 1000, 0));
        items(street, 1);
        assertEquals(View.GONE, street.getView().findViewById(R.id.retryView).getVisibility());    // the post shows
        // Three back presses leave the app; its feed cache in shared preferences must then hold
        // the post.
        for (int k = 0; k < 3; k++) home.onBackPressed();
        until(() -> Global.appSP.getString("CIRCLE_FEED_CACHE", "").contains("kept for later"), "feed cached on quit");

        int port = server.getPort();
        server.stop();
        // A port that takes connections and never answers: the refresh is still out while the cache shows.
        // The stopped server's socket may take a moment to let go of the port.
        ServerSocket[] silent = new ServerSocket[1];
        until(() -> { try { silent[0] = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")); return true; }
                catch (IOException e) { return false; } }, "port free again");
        // The relaunch reads the cache first; the refresh to the silent port stays pending while
        // the cached post shows.
        HomeBaseActivity again = AppTestSupport.launch(new Intent(home, HomeBaseActivity.class));
        BigCircleMainFragment cached = page(again, 0);
        items(cached, 1);
        idleFor(500);
        assertEquals("[kept for later]", contents(cached).toString());
        PtrFrameLayout ptr = (PtrFrameLayout) cached.getView().findViewById(R.id.ptr_layout);
        until(ptr::isRefreshing, "refresh out");
        // Closing the silent socket makes the pending request fail; the retry view must not
        // replace the cached list.
        silent[0].close();
        // Idles inside the condition so the failure callback queued on the main looper gets to
        // run.
        until(() -> { idleFor(100); return !ptr.isRefreshing(); }, "refresh failed");
        assertNull(cached.getView().findViewById(R.id.retryView));

        // With the cache removed and no server, the launch ends in the retry view with the
        // loading-error text.
        Global.appSP.edit().remove("CIRCLE_FEED_CACHE").commit();
        HomeBaseActivity none = AppTestSupport.launch(new Intent(home, HomeBaseActivity.class));
        BigCircleMainFragment failed = page(none, 0);
        until(() -> failed.getView().findViewById(R.id.retryView) != null, "retry view");
        View retry = failed.getView().findViewById(R.id.retryView);
        assertEquals(s(R.string.loading_error_retry), text(failed.getView(), R.id.loading_error_retryTV));
        // A tap hides the retry view while it tries again; when that try fails too, the view shows
        // again.
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        idleFor(400);
        until(() -> retry.getVisibility() == View.VISIBLE, "retry failed again and shows again");
        // A new server is started so that tearDown has a running one to stop.
        server = AppTestSupport.startServer();
    }

    /** The detail pager pages through the feed's list; likes, wants and comments there agree with the feed and the server. */
    @Test
    public void detailPagerLikeWantAndCounts() throws Exception {
        // Oldest post, and the only one with "things"; the feed shows it last, at tool row 2.
        final long shoes = post("{\"content\":\"shoes\",\"things\":[{\"id\":5,\"name\":\"Soft shoes\",\"price\":9,\"currency\":\"CNY\"}]}");
        post("{\"content\":\"middle\"}");
        final long last = post("{\"content\":\"newest\"}");
        HomeBaseActivity home = home();
        BigCircleMainFragment f = page(home, 0);
        items(f, 3);
        // Tool row 0 is the newest plain post, whose want button is hidden.
        assertEquals(View.GONE, row(f, TOOL, 0).findViewById(R.id.feed_tool_want).getVisibility());
        // Opening the detail from the second post shows the feed's three posts in the pager at
        // page 1, the "middle" post.
        final BigCircleDetailActivity d = openDetail(home, f, 1);
        final ViewPager vp = (ViewPager) d.findViewById(R.id.bigcircle_detail_pager);
        assertEquals(3, vp.getAdapter().getCount());
        assertEquals(1, vp.getCurrentItem());
        until(() -> feedTexts(d).contains("middle"), "page of the tapped post");
        // Page 2 is the "shoes" post; like, want and the comment sent there must reach that post,
        // not the newest one.
        vp.setCurrentItem(2);
        idleFor(300);
        until(() -> rv(d).getAdapter() != null && feedTexts(d).contains("shoes"), "next page");

        click(row(d, TOOL, 0), R.id.feed_tool_like);
        click(row(d, TOOL, 0), R.id.feed_tool_want);
        until(() -> { try { JSONObject m = media(me, shoes); return m.getInt("likes_count") == 1 && m.getInt("wants_count") == 1; }
                catch (Exception e) { return false; } }, "like and want from the detail reached the server");
        ((EditText) d.findViewById(R.id.txtSend)).setText("which size?");
        d.findViewById(R.id.btnSend).performClick();
        server(me, shoes, "comments_count", 1);
        assertEquals(0, media(me, last).getInt("comments_count"));
        d.finish();
        idleFor(300);
        // Rebinding after the detail closes must show the counts changed in the detail on the
        // feed's rows too.
        ad(f).notifyDataSetChanged();
        View tools = row(f, TOOL, 2);
        assertEquals(s(R.string.like) + " \u00b7 1", text(tools, R.id.feed_tool_like));
        assertEquals(s(R.string.favorite) + " \u00b7 1", text(tools, R.id.feed_tool_want));
        assertEquals(s(R.string.comment) + " \u00b7 1", text(tools, R.id.feed_tool_cmt));
        // Unwanting from the feed clears the server's flag and drops the count from the label.
        click(tools, R.id.feed_tool_want);
        server(me, shoes, "want", false);
        assertEquals(s(R.string.favorite), text(row(f, TOOL, 2), R.id.feed_tool_want));
    }
}
