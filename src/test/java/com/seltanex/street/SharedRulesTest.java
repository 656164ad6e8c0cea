/*
 * Checks the shared helpers that the app's features depend on, running real app code under
 * Robolectric: URL joining and web-host handling, how API dates are read, Baby field rules, the
 * two-button dialog and the endless-scroll listener. The tests share static state, Global.appSP
 * and TSServerLoader.web, so the web-host check clears the cached field after each preference
 * write before reading it back. Private helpers at the end build JSON response bodies, lay a
 * RecyclerView out at a fixed size and gather a dialog's visible texts for contains checks.
 */
package com.seltanex.street;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltanex.street.bookshelf.EndlessRecyclerOnScrollListener;
import com.seltanex.street.controls.DialogForTimeHut;
import com.seltanex.street.controls.SimpleDialogTwoBtn;
import com.seltanex.street.models.Baby;
import com.seltanex.street.models.CommentModel;
import com.seltanex.street.server.helper.TSServerLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.Annotation;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import me.garvanor.foundation.helper.StringHelper;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the shared classes that every job rests on. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    @Test
    public void urlsJoinWithOneSlashWhateverTheSettings() {
        // joinUrl leaves one slash at each joint whether the pieces bring none, one or two:
        // "3000/" plus "/v4/" plus "help" gives ".../v4/help".
        assertEquals("http://127.0.0.1:3000/v4/help", StringHelper.joinUrl("http://127.0.0.1:3000/", "/v4/", "help"));
        // Empty and null pieces are skipped, and the trailing slash of the last piece is dropped,
        // so "a/" and "/b/" end the result as "a/b".
        assertEquals("http://h/v4/a/b", StringHelper.joinUrl("http://h", "", null, "v4", "a/", "/b/"));
        // The configured API and add parts join like any other pieces, whatever those resources
        // hold.
        assertEquals(Global.getString(R.string.url_api) + Global.getString(R.string.url_add) + "/x",
                StringHelper.joinUrl(Global.getString(R.string.url_api), Global.getString(R.string.url_add), "x"));
        // a web address that the sign-in gives keeps its scheme; a bare host gets http
        Global.appSP.edit().putString("UPDATE_AREA_HELLOweb", "https://w.example/").commit();
        // TSServerLoader.web is cleared before each getWeb call so the result comes from the
        // preference just written, not from a value kept by an earlier call.
        TSServerLoader.web = null;
        assertEquals("https://w.example/", TSServerLoader.getWeb());
        Global.appSP.edit().putString("UPDATE_AREA_HELLOweb", "w.example/").commit();
        TSServerLoader.web = null;
        assertEquals("http://w.example/", TSServerLoader.getWeb());
    }

    @Test
    public void theApiReadsDatesAsIsoOrEpochAndNeverThrows() throws Exception {
        // Asks the app's own Retrofit instance for its CommentModel converter, so the date
        // handling under test is the one real API replies go through.
        Converter<ResponseBody, ?> converter = TSServerLoader.getRestAdapter()
                .responseBodyConverter(CommentModel.class, new Annotation[0]);
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes every field, milliseconds included, so the epoch-millisecond form below
        // compares exactly.
        utc.clear();
        utc.set(2016, Calendar.MARCH, 2, 10, 20, 30);
        long expected = utc.getTimeInMillis();
        // Four spellings of one instant: ISO with Z, ISO at +08:00 (18:20:30 there is 10:20:30
        // UTC), epoch seconds and epoch milliseconds; the two numbers are unquoted JSON.
        for (String date : new String[]{"\"2016-03-02T10:20:30Z\"", "\"2016-03-02T18:20:30+08:00\"",
                String.valueOf(expected / 1000), String.valueOf(expected)}) {
            CommentModel comment = (CommentModel) converter.convert(json("{\"id\":1,\"created_at\":" + date + "}"));
            // The date text is the assertion message, so a failure names the form that broke.
            assertEquals(date, expected, comment.created_at.getTime());
        }
        // A date that cannot be read leaves created_at null without failing the object: the id
        // beside it still parses as 2.
        CommentModel unreadable = (CommentModel) converter.convert(json("{\"id\":2,\"created_at\":\"soon\"}"));
        assertNull(unreadable.created_at);
        assertEquals(2, unreadable.id);
    }

    @Test
    public void babyGenderBirthdayAndBuddyRules() throws Exception {
        Baby baby = new Baby();
        // A new Baby already has a birthday date before init is called.
        assertNotNull("a new baby has a birthday", baby.getBirthday());
        baby.birthday = "2015-03-02";
        // init turns the birthday string field into the date getBirthday returns, as the round
        // trip through the same format shows.
        baby.init();
        assertEquals("2015-03-02", new SimpleDateFormat("yyyy-MM-dd").format(baby.getBirthday()));
        // setBirthday also updates the string form that getBirthdayString returns.
        baby.setBirthday(new SimpleDateFormat("yyyy-MM-dd").parse("2014-12-31"));
        assertEquals("2014-12-31", baby.getBirthdayString());

        baby.setGender("boy");
        assertTrue(baby.isBoy());
        assertEquals(Global.getString(R.string.dlg_genders_boy), baby.boyOrGirl());
        baby.setGender("girl");
        assertTrue(baby.isGirl());
        assertEquals(Global.getString(R.string.female), baby.maleOrFemale());
        // A null gender is neither boy nor girl and shows the unknown label.
        baby.setGender(null);
        assertFalse(baby.isBoy() || baby.isGirl());
        assertEquals(Global.getString(R.string.dlg_genders_unknown), baby.boyOrGirl());

        // Only the relation type decides isBuddy: "family" is not a buddy, "follower" is.
        baby.relation_type = "family";
        assertFalse(baby.isBuddy());
        baby.relation_type = "follower";
        assertTrue(baby.isBuddy());
    }

    @Test
    public void twoButtonDialogRunsConfirmOnceAndEitherButtonCloses() {
        // The dialog needs a real activity window; setup takes the activity to resumed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element array so the anonymous listener can change the count.
        final int[] confirmed = {0};
        SimpleDialogTwoBtn dialog = new SimpleDialogTwoBtn(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed[0]++;
            }
        });
        dialog.setDefMsgContent("Log out?");
        dialog.show();
        assertTrue(texts(dialog).contains("Log out?"));
        dialog.findViewById(DialogForTimeHut.getBtnConfirmId()).performClick();
        // Idling the main looper runs any work the click posted before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, confirmed[0]);
        assertFalse(dialog.isShowing());

        // Reopened, the cancel button closes the dialog too but leaves the confirm count at 1.
        dialog.show();
        dialog.findViewById(DialogForTimeHut.getBtnCancelId()).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, confirmed[0]);
    }

    @Test
    public void endlessScrollAsksOncePerPageAndAgainAfterReset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        final LinearLayoutManager layout = new LinearLayoutManager(activity);
        list.setLayoutManager(layout);
        // Item count is an array so the test can grow the list from 20 to 40 later.
        final int[] count = {20};
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Twenty rows of 100 px in an 800 px tall list leave the top well away from the
                // end.
                row.setHeight(100);
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count[0];
            }
        });
        activity.setContentView(list);
        final int[] asked = {0};
        EndlessRecyclerOnScrollListener listener = new EndlessRecyclerOnScrollListener(layout) {
            @Override
            public boolean onLoadMore() {
                asked[0]++;
                return true;
            }
        };
        // Measured and laid out by hand at 480 by 800 because nothing runs a layout pass here, and
        // the layout manager only knows visible positions after one.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // onScrolled is called directly with a 10 px downward step instead of a real scroll.
        listener.onScrolled(list, 0, 10);
        assertEquals("the top of a long list asks for nothing", 0, asked[0]);
        scrollToEnd(list, layout);
        listener.onScrolled(list, 0, 10);
        listener.onScrolled(list, 0, 10);
        // Reaching the end twice before the list grows asks only once.
        assertEquals("the end asks once while a page is loading", 1, asked[0]);
        // Growing to 40 rows and moving to the new end counts as a new page.
        count[0] = 40;
        list.getAdapter().notifyDataSetChanged();
        scrollToEnd(list, layout);
        listener.onScrolled(list, 0, 10);
        assertEquals("a grown list asks for the next page", 2, asked[0]);
        // reset lets the same end ask again without the list growing.
        listener.reset();
        listener.onScrolled(list, 0, 10);
        assertEquals("after a refresh the end asks again", 3, asked[0]);
    }

    private static void scrollToEnd(RecyclerView list, LinearLayoutManager layout) {
        // scrollToPosition only records the target; the measure and layout after it apply the
        // jump.
        layout.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static String texts(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Each TextView's text is followed by '|' so texts from neighbouring views do not run
        // together.
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    private static ResponseBody json(String body) {
        // Wraps the body as an application/json response for the converter.
        return ResponseBody.create(MediaType.parse("application/json"), body);
    }
}
