/*
 * Exercises the app's people screens under Robolectric against a per-test StubServer: follow and
 * unfollow, profile heads, follower and stars lists, the follows and favourites pages, tag, brand
 * and collection pages, and editor reviews. Test data is created directly over HTTP through small
 * OkHttp helpers built on api() and call(), each sending a "token <t>" Authorization header. The
 * UI is driven with click(), which drains the main looper after each tap, and find(), which
 * collects visible views by id. setUp clears static app state that would otherwise carry between
 * tests: follow overrides, ButterKnife's click debounce and cached babies.
 */
package com.seltanex.street;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltanex.street.BigCircle.UIForContent.BigCircleFollowListActivity;
import com.seltanex.street.BigCircle.UIForContent.BigCircleFollowStarsListActivity;
import com.seltanex.street.BigCircle.UIForContent.BigCircleBrandActivity;
import com.seltanex.street.BigCircle.UIForContent.BigCircleCollectionActivity;
import com.seltanex.street.BigCircle.UIForContent.BigCircleBrandForAgeActivity;
import com.seltanex.street.BigCircle.UIForContent.BigCircleCollectionForAgeActivity;
import android.support.design.widget.TabLayout;
import com.seltanex.street.BigCircle.UIForContent.BigCircleDetailActivity;
import com.seltanex.street.BigCircle.UIForContent.BigCircleTagDetailActivity;
import com.seltanex.street.BigCircle.UIForContent.TagInfoActivity;
import com.seltanex.street.BigCircle.UIForEdit.BigCircleEditTalkActivity;
import com.seltanex.street.views.web.ProcessUriFromWebActivity;
import com.seltanex.street.BigCircle.UIForFollow.MyFollowActivity;
import com.seltanex.street.views.NotificationActivity;
import com.seltanex.street.BigCircle.UIForPersonal.BigCirclePersonalActivity;
import com.seltanex.street.BigCircle.helper.BigCircleDetailHelper;
import com.seltanex.street.BigCircle.helper.BigCircleHelper;
import com.seltanex.stubserver.StubServer;

import org.json.JSONObject;
import velvenor.freedom.os.helper.ActivityBaseHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static com.seltanex.street.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Follow, profiles, follow lists, my follows/favourites, tag, brand, collection pages, editor reviews. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PeopleJobsTest {
    private StubServer server;
    /**
     * One client shared by every helper. Calls run synchronously on the test thread, so the data
     * exists before the UI is launched.
     */
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // follow overrides are static app state keyed by user id; ids restart with each stand-in
        Field f = BigCircleHelper.class.getDeclaredField("tmpFollerUserMap");
        // The map is private and static, so reflection reads it with a null receiver.
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
        AppTestSupport.rearmButterKnifeClicks();
        com.seltanex.street.helper.BabyHelper.getInstance().clearAll(); // babies list cached by a past test
    }

    @After
    public void tearDown() {
        // Only brandAndCollectionPages sets this property. It is cleared so later tests in the
        // same JVM get Robolectric's default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        server.stop();
    }

    // ---------------------------------------------------------------- jobs

    /** Follow from the feed title, open the profile from the avatar, unfollow there. */
    @Test
    public void followFromFeedThenProfile() throws Exception {
        // signUp returns the account's token, and userId turns it into the numeric id.
        String bob = signUp(server, "13800000002", true);
        long bobId = userId(bob);
        // Bob's post gives the feed a row with a follow button and an avatar.
        post(bob, "{\"medium\":{\"content\":\"Bob's first post\",\"channel\":\"street\"}}");
        // Ann signs up last and is the account the app then runs as; the server checks below read
        // follow state with her token.
        String ann = signUp(server, "13800000001", true);
        Activity home = launchApp(15000);
        final List<View> btns = new ArrayList<>();
        // find only collects visible views, so the wait ends once a row's follow button is shown.
        // The list is cleared on each poll so buttons are not counted twice.
        assertTrue("feed row with a follow button", waitFor(() -> { btns.clear(); find(home.getWindow().getDecorView(), R.id.feed_titleBtn, btns); return !btns.isEmpty(); }, 15000));
        click(btns.get(0));
        // Checked on the server: Bob's followed_by count reaches 1.
        assertTrue(waitFor(() -> get(ann, "users/" + bobId).optJSONObject("counts").optInt("followed_by") == 1, 5000));
        assertEquals("follows", get(ann, "users/" + bobId).getString("outgoing_status"));

        List<View> avatars = new ArrayList<>();
        find(home.getWindow().getDecorView(), R.id.feed_avatar, avatars);
        click(avatars.get(0));
        Intent toProfile = shadowOf(home).getNextStartedActivity();
        assertEquals(BigCirclePersonalActivity.class.getName(), toProfile.getComponent().getClassName());
        BigCirclePersonalActivity profile = launch(toProfile);
        TextView followers = (TextView) profile.findViewById(R.id.personal_head_followersCount);
        // The follower count arrives from the server after launch.
        assertTrue(waitFor(() -> "1".equals(followers.getText().toString()), 5000));
        TextView btn = (TextView) profile.findViewById(R.id.personal_head_btn);
        assertEquals(profile.getString(R.string.attention4), btn.getText().toString());
        // While following, the button reads attention4. The tap unfollows, the count drops to 0 at
        // once and the label becomes attention2.
        click(btn);
        assertEquals("0", followers.getText().toString());
        assertEquals(profile.getString(R.string.attention2), btn.getText().toString());
        // 316 is the code the profile sets after the change. The followers test feeds the same
        // code back into the list to drop a row.
        assertEquals(316, shadowOf(profile).getResultCode());
        assertTrue(waitFor(() -> get(ann, "users/" + bobId).optJSONObject("counts").optInt("followed_by") == 0, 5000));
        // the activity tab (users/{id}/interactions) lists Bob's post
        assertTrue(waitFor(() -> visibleTexts(profile).contains("Bob's first post"), 8000));
    }

    /** Followers list from the profile head, paged on scroll (page/next_page), a row opens that profile, a 316 unfollow result drops it; stars list. */
    @Test
    public void followersFollowingAndStars() throws Exception {
        String bob = signUp(server, "13800000002", true);
        long bobId = userId(bob);
        // Twenty other accounts follow Bob, and Ann follows too: 21 followers, one more than a
        // page of 20.
        for (int i = 0; i < 20; i++) relation(signUp(server, "1390000" + (1000 + i), false), bobId, "follow");
        String ann = signUp(server, "13800000001", true);
        relation(ann, bobId, "follow");
        BigCirclePersonalActivity profile = launch(new Intent(RuntimeEnvironment.application, BigCirclePersonalActivity.class).putExtra("id", bobId));
        TextView followers = (TextView) profile.findViewById(R.id.personal_head_followersCount);
        assertTrue(waitFor(() -> "21".equals(followers.getText().toString()), 5000));
        click(profile.findViewById(R.id.personal_head_followBtn)); // Bob follows nobody: no list
        assertNull(shadowOf(profile).getNextStartedActivity());
        click(profile.findViewById(R.id.personal_head_followersBtn));
        Intent toList = shadowOf(profile).getNextStartedActivity();
        // The followers list is opened with type follow_by.
        assertEquals("follow_by", toList.getStringExtra("type"));
        BigCircleFollowListActivity list = launch(toList);
        ListView lv = (ListView) list.findViewById(R.id.bigcircle_follow_listview);
        assertTrue(waitFor(() -> lv.getAdapter().getCount() >= 21, 5000)); // first page of 20 + footer
        assertTrue(visibleTexts(list).contains(list.getString(R.string.fansList)));
        lv.setSelection(lv.getAdapter().getCount() - 1); // scrolling near the end asks for page 1
        // Page 2 brings the one remaining follower: 20 rows + 1 + footer = 22.
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 22, 5000));
        lv.setSelection(21);
        shadowOf(Looper.getMainLooper()).idle(); // no next_page: nothing more is asked for
        // The count still being 22 after the idle shows no further page was fetched.
        assertEquals(22, lv.getAdapter().getCount());
        lv.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Each row view carries its User under the imageTag tag. It is read before the click so
        // the started intent's id can be compared.
        com.seltanex.street.models.User u = (com.seltanex.street.models.User) lv.getChildAt(0).getTag(R.id.imageTag);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult toUser = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(u.id, toUser.intent.getLongExtra("id", 0));
        // A row opens that user's profile for result under 316.
        assertEquals(316, toUser.requestCode);
        // type false tells the list that this user was unfollowed, so it removes the row.
        shadowOf(list).receiveResult(toUser.intent, 316, new Intent().putExtra("id", u.id).putExtra("type", false));
        // the app edits the adapter's list on a worker thread and notifies later; let it finish before any layout
        for (long end = System.currentTimeMillis() + 5000; lv.getAdapter().getCount() == 22 && System.currentTimeMillis() < end; ) Thread.sleep(10);
        // 21 = 20 remaining rows + footer, and the removed user's name is no longer on screen.
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == 21 && !visibleTexts(list).contains(u.display_name), 5000));

        BigCircleFollowStarsListActivity stars = launch(new Intent(RuntimeEnvironment.application, BigCircleFollowStarsListActivity.class));
        ListView sv = (ListView) stars.findViewById(R.id.bigcircle_follow_listview);
        // The stars list needs no extras. The two names are the StubServer's stars.
        assertTrue(waitFor(() -> visibleTexts(stars).contains("Nurse Lin") && visibleTexts(stars).contains("Dad Cooks"), 5000));
        List<View> rowBtns = new ArrayList<>();
        find(sv, R.id.bigcircle_follow_listitem_btn, rowBtns);
        // A star Ann does not follow shows attention2, and the tap follows them.
        assertEquals(stars.getString(R.string.attention2), ((TextView) rowBtns.get(0)).getText().toString());
        click(rowBtns.get(0));
        // The follow is confirmed on the server for user 1001.
        assertTrue(waitFor(() -> "follows".equals(get(ann, "users/1001").optString("outgoing_status")), 5000));
    }

    /** My follows from the feed's left button (interactions + summary bar to notifications); my favourites from "me". */
    @Test
    public void myFollowsAndFavourites() throws Exception {
        String bob = signUp(server, "13800000002", true);
        long bobId = userId(bob);
        long bobPost = post(bob, "{\"medium\":{\"content\":\"Stroller test drive\"}}").getLong("id");
        String ann = signUp(server, "13800000001", true);
        long annPost = post(ann, "{\"medium\":{\"content\":\"Ann at the park\"}}").getLong("id");
        relation(ann, bobId, "follow");
        // Bob likes Ann's post. This like is the one the notify bar counts below.
        send(bob, "media/" + annPost + "/likes", "like[display_name]", "Bob");
        // The wants endpoint only needs a form body, so a dummy x=y field is sent.
        send(ann, "media/" + bobPost + "/wants", "x", "y");
        Activity home = launchApp(15000);
        List<View> left = new ArrayList<>();
        // The feed's left action-bar button opens MyFollowActivity.
        find(home.getWindow().getDecorView(), R.id.ts_ab_leftIV, left);
        click(left.get(0));
        Intent toFollow = shadowOf(home).getNextStartedActivity();
        assertEquals(MyFollowActivity.class.getName(), toFollow.getComponent().getClassName());
        MyFollowActivity follows = launch(toFollow);
        // Both Ann's own post and the post of Bob, whom she follows, are listed.
        assertTrue(waitFor(() -> visibleTexts(follows).containsAll(java.util.Arrays.asList("Stroller test drive", "Ann at the park")), 8000));
        View bar = follows.findViewById(R.id.my_follow_notifyBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(((TextView) follows.findViewById(R.id.my_follow_notifyTitle)).getText().toString().contains("1"));
        click(bar);
        assertEquals(NotificationActivity.class.getName(), shadowOf(follows).getNextStartedActivity().getComponent().getClassName());

        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        click(home.findViewById(R.id.myInfo_main_my_favor));
        Intent toWant = shadowOf(home).getNextStartedActivity();
        // Favourites open MyFollowActivity with type 5. The 3 is only the fallback if the extra is
        // absent.
        assertEquals(5, toWant.getIntExtra("type", 3));
        MyFollowActivity wants = launch(toWant);
        // Only the wanted post is listed, labelled with who wants it, and the summary bar is
        // hidden on this page.
        assertTrue(visibleTexts(wants).toString(), waitFor(() -> visibleTexts(wants).contains("13800000001 wants this"), 8000));
        assertFalse(visibleTexts(wants).contains("Ann at the park"));
        assertEquals(View.GONE, wants.findViewById(R.id.my_follow_notifyBar).getVisibility());
    }

    /** A brands link opens TagInfoActivity; header, first 20 of 21 posts, "load more" pages on; an item opens the detail. */
    @Test
    public void brandLinkOpensTagInfo() throws Exception {
        String bob = signUp(server, "13800000002", true);
        // 21 posts with the brand tag: a first page of 20, so load more adds exactly one.
        for (int i = 0; i < 21; i++) post(bob, brandPost("Shoe " + i));
        signUp(server, "13800000001", true);
        launchApp(15000);
        // A view intent on the app's brands link for id 501 goes through the web Uri handler,
        // which starts TagInfoActivity with action "brands".
        Activity link = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("timehut://brands/501"))
                .setClass(RuntimeEnvironment.application, ProcessUriFromWebActivity.class));
        Intent toTag = shadowOf(link).getNextStartedActivity();
        assertEquals("brands", toTag.getStringExtra("action"));
        TagInfoActivity tag = launch(toTag);
        RecyclerView rv = (RecyclerView) tag.findViewById(R.id.tag_info_rv);
        assertTrue(waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 20, 8000));
        // Little Steps is the brand name that brandPost tags.
        assertTrue(visibleTexts(tag).contains("Little Steps"));
        int first = rv.getAdapter().getItemCount();
        click(tag.findViewById(R.id.tag_loadMore));
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == first + 1, 8000));
        // Measured and laid out by hand, 720 px wide and up to 4000 px tall, so children exist
        // down to the last loaded item before getChildAt.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 720, rv.getMeasuredHeight());
        // The last child is the item that load more added.
        View item = rv.getChildAt(rv.getChildCount() - 1);
        click(item);
        assertEquals(BigCircleDetailActivity.class.getName(), shadowOf(tag).getNextStartedActivity().getComponent().getClassName());
    }

    /** Tag detail by intent (as a push opens it): header, grid, paging on scroll (registered listener). */
    @Test
    public void tagDetailPagesOnScroll() throws Exception {
        String bob = signUp(server, "13800000002", true);
        // 22 posts in category 7011: a first page of 20, and more on scroll.
        for (int i = 0; i < 22; i++)
            post(bob, "{\"medium\":{\"content\":\"Nap " + i + "\",\"tags\":[{\"id\":\"7011\",\"type\":\"category\",\"name\":\"Sleep\"}]}}");
        signUp(server, "13800000001", true);
        launchApp(15000);
        BigCircleTagDetailActivity tag = launch(new Intent(RuntimeEnvironment.application, BigCircleTagDetailActivity.class).putExtra("id", "7011"));
        AbsListView grid = (AbsListView) tag.findViewById(R.id.bigcircle_personal_gridView);
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= 20, 8000));
        int first = grid.getAdapter().getCount();
        // Selecting the last row makes the registered scroll listener request the next page.
        grid.setSelection(first - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("second page loads on scroll", waitFor(() -> grid.getAdapter().getCount() > first, 8000));
        // the detail screen hands back a deleted item's id: the grid drops it and the busy circle goes
        grid.performItemClick(null, 3, 3);
        ShadowActivity.IntentForResult detail = shadowOf(tag).getNextStartedActivityForResult();
        // The deleted id is the first entry of the detail helper's shared data, which the grid
        // filled for the detail screen.
        String deleted = String.valueOf(BigCircleDetailHelper.getInstance().getData().get(0).id);
        // The grid's adapter is a wrapper, so the post count is read from the wrapped adapter.
        ListAdapter posts = ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter();
        int shown = posts.getCount();
        // 315 with an id extra is the result for a deleted item. The grid drops that post right
        // away.
        shadowOf(tag).receiveResult(detail.intent, 315, new Intent().putExtra("id", deleted));
        assertEquals(shown - 1, posts.getCount());
        // No loading view remains registered for the tag activity.
        assertNull(ActivityBaseHelper.dataloadingViewTable.get(tag));
    }

    /** Brand and collection pages by intent: per-baby tab (for=), grouped tab (min=), "see all" to the per-age page. */
    @Test
    public void brandAndCollectionPages() throws Exception {
        String bob = signUp(server, "13800000002", true);
        for (int i = 0; i < 5; i++) post(bob, brandPost("Shoe " + i)); // one age group of 5: 4 shown, has_more
        signUp(server, "13800000001", true);
        launchApp(15000);
        // as on a device: onItemSelected only when the selection changes (Robolectric fires it on every setSelection)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The same checks run for both page kinds. Brand uses 501, the tag in brandPost, and
        // collection uses 601.
        for (Class<?> c : new Class<?>[]{BigCircleBrandActivity.class, BigCircleCollectionActivity.class}) {
            boolean brand = c == BigCircleBrandActivity.class;
            assertTrue("no id: closes", launch(new Intent(RuntimeEnvironment.application, c)).isFinishing());
            Activity page = launch(new Intent(RuntimeEnvironment.application, c).putExtra("id", brand ? 501L : 601L));
            // per-baby tab: the baby bar fills the first screen, the posts follow it
            RecyclerView[] rv = new RecyclerView[1];
            // rv is a one-element array so the lambda can store the list it finds. The wait needs
            // 6 items in the header adapter and the page's name on screen.
            assertTrue(c.getSimpleName(), waitFor(() -> (rv[0] = headerList(page)) != null && rv[0].getAdapter().getItemCount() == 6
                    && visibleTexts(page).contains(brand ? "Little Steps" : "Getting Around"), 8000));
            // Scrolling 3000 px past the baby bar brings at least two Shoe posts on screen.
            rv[0].scrollBy(0, 3000);
            assertTrue(waitFor(() -> shoes(page) >= 2, 3000));
            ((TabLayout) page.findViewById(R.id.tabs)).getTabAt(1).select();
            List<View> tiles = new ArrayList<>();
            // Waits for the first group's layoutChildren to hold 4 tiles, the fourth being the
            // see-all tile.
            assertTrue(waitFor(() -> { tiles.clear(); find(page.getWindow().getDecorView(), R.id.layoutChildren, tiles); return !tiles.isEmpty() && ((ViewGroup) tiles.get(0)).getChildCount() == 4; }, 8000));
            View last = ((ViewGroup) tiles.get(0)).getChildAt(3);
            assertEquals(View.VISIBLE, last.findViewById(R.id.tvSeeAll).getVisibility());
            // See-all opens the per-age page that matches the page kind.
            click(last);
            Intent toAge = shadowOf(page).getNextStartedActivity();
            assertEquals((brand ? BigCircleBrandForAgeActivity.class : BigCircleCollectionForAgeActivity.class).getName(), toAge.getComponent().getClassName());
            Activity age = launch(toAge);
            RecyclerView list = (RecyclerView) age.findViewById(R.id.recycler_view);
            // The per-age page lists all 5 posts of the group.
            assertTrue(waitFor(() -> shoes(age) >= 2 && list.getAdapter().getItemCount() == 5, 8000));
        }
    }

    /** Editor reviews: the list from the server, post one (blank text is not sent), reply to an editor's review, reopen and delete the reply. */
    @Test
    public void editorReviews() throws Exception {
        String bob = signUp(server, "13800000002", true);
        long id = post(bob, "{\"medium\":{\"content\":\"Which stroller?\"}}").getLong("id");
        // A third account adds an editor review to Bob's post, so the list starts with one entry.
        send(signUp(server, "13800000003", false), "media/" + id + "/editor_reviews", "editor_review[content]", "Try the light one");
        String ann = signUp(server, "13800000001", true);
        launchApp(15000);
        BigCircleEditTalkActivity talk = launch(new Intent(RuntimeEnvironment.application, BigCircleEditTalkActivity.class).putExtra("id", id));
        assertTrue(waitFor(() -> visibleTexts(talk).contains("Try the light one"), 8000));
        EditText et = (EditText) talk.findViewById(R.id.txtSend);
        // Whitespace-only text is sent first. The server count of 2 below shows only "Thanks!" was
        // posted.
        et.setText("   ");
        click(talk.findViewById(R.id.btnSend));
        et.setText("Thanks!");
        click(talk.findViewById(R.id.btnSend));
        assertTrue(waitFor(() -> get(ann, "media/" + id + "/editor_reviews").optJSONArray("list").length() == 2, 5000));
        View[] r = new View[1]; // an editor's review (not the author's) can be replied to
        assertTrue(waitFor(() -> (r[0] = review(talk, "Try the light one")) != null && r[0].findViewById(R.id.btnReply).getVisibility() == View.VISIBLE, 5000));
        click(r[0].findViewById(R.id.btnReply));
        // Reply fills the input with an @ mention of the reviewer, and the reply text is appended
        // after it.
        assertTrue(et.getText().toString(), et.getText().toString().startsWith("@"));
        et.append("Me too");
        click(talk.findViewById(R.id.btnSend));
        assertTrue(waitFor(() -> get(ann, "media/" + id + "/editor_reviews").optJSONArray("list").length() == 3, 5000));
        JSONObject reply = get(ann, "media/" + id + "/editor_reviews").optJSONArray("list").optJSONObject(2);
        assertEquals("Me too", reply.optString("content"));
        // reply_name is the replied-to reviewer's display name, which is their sign-up number.
        assertEquals("13800000003", reply.optString("reply_name"));
        // reopened, the rows hold the server's reviews: delete my reply
        BigCircleEditTalkActivity again = launch(new Intent(RuntimeEnvironment.application, BigCircleEditTalkActivity.class).putExtra("id", id));
        assertTrue(waitFor(() -> (r[0] = review(again, "Me too")) != null && r[0].findViewById(R.id.btnDelete).getVisibility() == View.VISIBLE, 8000));
        click(r[0].findViewById(R.id.btnDelete));
        // Confirms the deletion in the latest dialog.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dlg_frame_confirm).performClick();
        assertTrue(waitFor(() -> review(again, "Me too") == null && get(ann, "media/" + id + "/editor_reviews").optJSONArray("list").length() == 2, 5000));
        // once the author deletes the post, a review sent fails and its row goes again
        call(new Request.Builder().url(api() + "media/" + id).header("Authorization", "token " + bob).delete().build());
        ((EditText) again.findViewById(R.id.txtSend)).setText("Still there?");
        // The post is gone, so the send fails on the server and the row with this text disappears
        // from the screen.
        click(again.findViewById(R.id.btnSend));
        assertTrue(waitFor(() -> review(again, "Still there?") == null, 5000));
    }

    private static String brandPost(String text) {
        // Builds a media body with one 300x300 image and brand tag 501. The text is pasted in
        // unescaped, so it must contain no quotes or backslashes.
        return "{\"medium\":{\"content\":\"" + text + "\",\"images\":[{\"picture\":\"s.png\",\"picture_width\":300,\"picture_height\":300}],\"tags\":[{\"id\":\"501\",\"type\":\"brand\",\"name\":\"Little Steps\"}]}}";
    }

    // ---------------------------------------------------------------- helpers

    /** The review row whose text ends with the given text, or null. */
    private static View review(Activity a, String text) {
        // Matches on the end of the text, since a row's text may carry something before the
        // review.
        List<View> out = new ArrayList<>();
        find(a.getWindow().getDecorView(), R.id.basic_comment_item_contentTV, out);
        for (View v : out)
            if (((TextView) v).getText().toString().endsWith(text)) {
                while (!(v instanceof com.seltanex.street.controls.BasicCommentControl)) v = (View) v.getParent();
                return v;
            }
        return null;
    }

    private static RecyclerView headerList(Activity a) {
        // Returns the first visible recycler_view whose adapter is a WaterfallFlowHeaderAdapter,
        // or null while none has one.
        List<View> out = new ArrayList<>();
        find(a.getWindow().getDecorView(), R.id.recycler_view, out);
        for (View v : out)
            if (((RecyclerView) v).getAdapter() instanceof com.seltanex.street.BigCircle.fragment.adapter.WaterfallFlowHeaderAdapter) return (RecyclerView) v;
        return null;
    }

    private static int shoes(Activity a) {
        int n = 0;
        // Counts visible texts that start with "Shoe ", which is how brandPost contents begin.
        for (String t : visibleTexts(a)) if (t.startsWith("Shoe ")) n++;
        return n;
    }

    /** A tap, then the main looper runs (ButterKnife re-arms its click debounce there). */
    private static void click(View v) {
        v.performClick();
        // Drains the main looper after each tap, so posted UI work finishes before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void find(View v, int id, List<View> out) {
        // Walks the tree depth first. A view is added only if it is visible itself, but children
        // of hidden groups are still searched.
        if (v.getId() == id && v.getVisibility() == View.VISIBLE) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), id, out);
    }

    private void relation(String token, long id, String op) {
        // PUTs op as a form field to users/{id}/relationship. The response is parsed but not used.
        call(new Request.Builder().url(api() + "users/" + id + "/relationship").header("Authorization", "token " + token)
                .put(new FormBody.Builder().add("op", op).build()).build());
    }

    private JSONObject send(String token, String path, String k, String v) {
        // POSTs one form field to a path under api() and returns the parsed reply.
        return call(new Request.Builder().url(api() + path).header("Authorization", "token " + token)
                .post(new FormBody.Builder().add(k, v).build()).build());
    }

    private String api() {
        // Ends in a slash, so callers append paths without a leading one.
        return server.baseUrl() + "/" + StubServer.PREFIX + "/";
    }

    private JSONObject post(String token, String json) {
        // POSTs raw JSON to media. Callers read the new post's id from the reply.
        return call(new Request.Builder().url(api() + "media").header("Authorization", "token " + token)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build());
    }

    private JSONObject get(String token, String path) {
        return call(new Request.Builder().url(api() + path).header("Authorization", "token " + token).build());
    }

    private long userId(String token) {
        // PUTs an empty body to user/auth and reads user.id from the reply; optLong gives 0 when
        // the id key is absent.
        return call(new Request.Builder().url(api() + "user/auth").header("Authorization", "token " + token)
                .put(RequestBody.create(null, new byte[0])).build()).optJSONObject("user").optLong("id");
    }

    private JSONObject call(Request r) {
        // Runs the call synchronously and closes the response after reading it. Any failure,
        // including a body that is not a JSON object, is rethrown unchecked and fails the test.
        try (okhttp3.Response res = http.newCall(r).execute()) {
            return new JSONObject(res.body().string());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
