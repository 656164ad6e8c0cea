/*
 * Drives the app's publish flows end to end under Robolectric against a local StubServer, then
 * checks both the screens and what the server stored. Each test signs up a fresh account with home
 * or homeByEmail, which also sets the static token that api, get and download send. The test then
 * opens a home tab's + screen with plus or publisher and steps through chained activities. It
 * hands each result back by hand with receiveResult, because Robolectric does not deliver activity
 * results itself. Gallery picks are faked by photos, which writes small JPEGs and registers their
 * paths in the Media provider so the app can resolve the returned content Uris to files.
 */
package com.seltanex.street;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltanex.street.BigCircle.UIForHomeShow.BigCircleMainFragment;
import com.seltanex.street.BigCircle.adapter.BigCircleFeedsAdapter;
import com.seltanex.street.BigCircle.UIForPublish.CirclePostActivity;
import com.seltanex.street.BigCircle.UIForPublish.CirclePublicChooseActivity;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.BigCircle.models.CircleSubject;
import com.seltanex.street.BigCircle.UIForPublish.BigCircleSearchTagActivity;
import com.seltanex.street.BigCircle.UIForPublish.CircleImageFilterActivity;
import com.seltanex.street.BigCircle.UIForPublish.CirclePublishFeedActivity;
import com.seltanex.street.BigCircle.UIForPublish.CirclePublishYoutubeActivity;
import com.seltanex.street.BigCircle.helper.CirclePublishFeedHelper;
import com.seltanex.street.BigCircle.models.BigCircleImage;
import com.seltanex.street.models.GoodsTagModel;
import com.seltanex.street.moment.models.UploadTokenFile;
import com.seltanex.street.views.PhotoLocalGridActivity;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.view.inputmethod.EditorInfo;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import com.linearlistview.LinearListView;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.seltanex.stubserver.StubServer;
import velvenor.freedom.imagefilter.ImageFilterListAdapter;
import velvenor.freedom.imagefilter.ImageFilterModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.seltanex.street.AppTestSupport.launch;
import static com.seltanex.street.AppTestSupport.visibleTexts;
import static com.seltanex.street.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publish jobs from the home tabs' + buttons against the backend stand-in, and their rules.
 * Gallery photos: real JPEGs (ImageIO) handed back as MediaStore Uris. Legacy graphics: native
 * decodeFile needs --add-opens java.base/java.io=ALL-UNNAMED, which the runner does not pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PublishJobsTest {

    /** MediaStore rows: content://media/external/images/media/{n} -> PHOTOS[n]. */
    public static class Media extends ContentProvider {
        /**
         * Paths of the JPEGs written by photos; the last path segment of a media Uri is an index
         * into this list, and setUp clears it so each test's Uris count from 0 again.
         */
        static final List<String> PHOTOS = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * A numeric last segment gets a one-row cursor with a single _data column holding the file
         * path, e.g. .../media/1 gives PHOTOS.get(1); an index never added throws
         * IndexOutOfBoundsException.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Any other Uri gets an empty cursor that keeps the caller's projection, or a lone _id
            // column when none was given.
            if (!uri.getLastPathSegment().matches("\\d+")) return new MatrixCursor(p == null ? new String[]{"_id"} : p);
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{PHOTOS.get(Integer.parseInt(uri.getLastPathSegment()))});
            return c;
        }
        /**
         * Writes are accepted and ignored: no row is inserted, deleted or changed, and no MIME
         * type is reported.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        @Override public String getType(Uri uri) { return null; }
    }

    /**
     * A new server per test, started in setUp and stopped in tearDown, so accounts and posts do
     * not carry over between tests.
     */
    private StubServer server;
    /**
     * Static so the static download can send it; set by home or homeByEmail, so a test must sign
     * in before calling api, get or download, or the header carries whatever an earlier test left.
     */
    private static String token;

    @Before
    public void setUp() throws Exception {
        // The server must be up before anything signs up against it or builds URLs from its
        // baseUrl.
        server = AppTestSupport.startServer();
        // Keeps Uri indices aligned with this test's photos only.
        Media.PHOTOS.clear();
        // Drops any cached upload token, so a test's first upload fetches a new one for the
        // account it signed in with.
        UploadTokenFile.clearUplaodToken();
        AppTestSupport.clearToast(); // statics outlive a test: an earlier test's toast
        // Resets ButterKnife's shared click guard, so the first click of this test is not dropped.
        AppTestSupport.rearmButterKnifeClicks();
        Robolectric.setupContentProvider(Media.class, "media");
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp so its port and threads do not leak into the next
        // test.
        server.stop();
    }


    /**
     * Street + opens the subject chooser; picking a subject returns it to home, which then starts
     * the street publisher with that subject.
     */
    @Test
    public void chooseSubjectFromStreetPlus() throws Exception {
        Activity home = home("13800000001");
        Intent choose = plus(home, BigCircleMainFragment.FEED_STREET_MODE);
        assertEquals(CirclePublicChooseActivity.class.getName(), choose.getComponent().getClassName());
        Activity chooser = launch(choose);
        // The dialog is filled asynchronously, so the test waits up to 10 s for its title.
        assertTrue("subject dialog", waitFor(() -> visibleTexts(chooser)
                .contains("What would you like to share?"), 10000));
        List<String> texts = visibleTexts(chooser);
        // the first subject of the config is moved to the end
        assertTrue(texts.toString(), texts.indexOf("Good buys") < texts.indexOf("Complaints")
                && texts.indexOf("Complaints") < texts.indexOf("Experience"));
        // Choosing a subject finishes the chooser at once with RESULT_OK and the chosen
        // CircleSubject as a Serializable extra.
        clickText(chooser, "Complaints");
        assertTrue(chooser.isFinishing());
        ShadowActivity sc = shadowOf(chooser);
        assertEquals(Activity.RESULT_OK, sc.getResultCode());
        CircleSubject subject = (CircleSubject) sc.getResultIntent().getSerializableExtra("CircleSubject");
        assertEquals(703, subject.id);
        // handed back, the street tab opens the street publisher with the subject
        shadowOf(home).receiveResult(choose, Activity.RESULT_OK, sc.getResultIntent());
        // The publisher is a plain start, not for result, so it is read from the plain
        // started-activity queue.
        Intent publish = shadowOf(home).getNextStartedActivity();
        BigCircleMediaBean bean = (BigCircleMediaBean) publish.getSerializableExtra("BigCircleMediaBean");
        assertEquals(703, bean.subject.id);
    }

    /**
     * Circle publishing: empty-text and back rules, a two-photo gallery pick, then the post's
     * place in the feed and its stored images.
     */
    @Test
    public void publishCirclePost() throws Exception {
        Activity home = home("13800000002");
        Intent intent = plus(home, BigCircleMainFragment.FEED_CIRCLE_MODE);
        CirclePostActivity post = launch(intent);
        // empty text is refused
        click(post.postBtn);
        // Publishing with no text does not leave the screen; only the toast tells the user why.
        assertEquals(Global.getString(R.string.prompt_comment_send_empty), lastToast());
        // back asks to confirm
        post.onBackPressed();
        // With unsaved work, back shows a confirm dialog instead of finishing; it is dismissed so
        // it does not cover later clicks.
        assertFalse(post.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        click(post.uploadPhotoBtn);
        // The gallery is started for result with request code 400 and allows up to 9 images.
        Intent gallery = forResult(post, 400);
        assertEquals(PhotoLocalGridActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(9, gallery.getIntExtra("max_image_number", 0));
        // Two gallery Uris become two images in the helper's bean, and the picture grid turns
        // visible.
        shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, photos(Color.RED, Color.BLUE));
        assertEquals(2, post.mUIHelper.mBean.images.size());
        assertEquals(View.VISIBLE, post.picList.getVisibility());

        post.postET.setText("First steps in the park");
        click(post.postBtn);
        // Upload and publish run in the background; isFinishing turns true only after the server
        // accepted the post.
        assertTrue("post published", waitFor(post::isFinishing, 20000));
        assertEquals(Global.getString(R.string.postSuccess), lastToast());
        // The result intent's "extra" bean carries the server-assigned id and the channel.
        BigCircleMediaBean sent = (BigCircleMediaBean) shadowOf(post).getResultIntent().getSerializableExtra("extra");
        assertEquals("circle", sent.channel);
        // the new post shows at the top of the circle feed
        BigCircleMediaBean first = (BigCircleMediaBean) feed(home, BigCircleMainFragment.FEED_CIRCLE_MODE).get(0);
        // The new post is put at the head of the circle feed locally, before any refresh.
        assertEquals("First steps in the park", first.content);
        // a pull asks the server again: the post, made with the baby, fits the feed's age filter
        BigCircleFeedsAdapter circle = (BigCircleFeedsAdapter) field(fragment(home, BigCircleMainFragment.FEED_CIRCLE_MODE), "mFeedsAdapter");
        // Keeps the adapter's current model object, so the wait below can spot that a new response
        // replaced it.
        Object before = circle.getMainModel();
        ((PtrFrameLayout) fragment(home, BigCircleMainFragment.FEED_CIRCLE_MODE).getView().findViewById(R.id.ptr_layout)).autoRefresh();
        // The comparison is by reference: any newly set model counts, even one with equal content.
        assertTrue(waitFor(() -> circle.getMainModel() != before, 10000));
        assertEquals(sent.id, ((BigCircleMediaBean) feed(home, BigCircleMainFragment.FEED_CIRCLE_MODE).get(0)).id);
        // both photos were uploaded to the stand-in and are served back
        JSONObject stored = get("media/" + sent.id);
        // The server keeps both uploaded images on the post, in upload order.
        assertEquals(2, stored.getJSONArray("images").length());
        // The second picture URL serves real bytes; anything over 100 bytes rules out an empty or
        // error body.
        assertTrue(download(stored.getJSONArray("images").getJSONObject(1).getString("picture")).length > 100);
    }


    /**
     * A "Good buys" street post with product fields; checks how the publisher maps them onto the
     * stored medium.
     */
    @Test
    public void publishStreetProduct() throws Exception {
        Activity home = home("13800000003");
        // "Good buys" is subject 702 on this server, and it shows the product inputs without an
        // extra tap.
        CirclePublishFeedActivity pub = publisher(home, "Good buys");
        CirclePublishFeedHelper h = (CirclePublishFeedHelper) pub.mUIHelper;
        assertEquals(View.VISIBLE, view(h, "layoutProductInput").getVisibility());
        text(h, "txtContent").setText("Soft shoes");
        text(h, "txtPrice").setText("129");
        text(h, "txtLink").setText("http://shop.example/shoes");
        text(h, "txtBuyContent").setText("Bought at the mall");
        click(pub.tvDone);
        assertTrue("street post published", waitFor(pub::isFinishing, 20000));
        BigCircleMediaBean sent = (BigCircleMediaBean) shadowOf(pub).getResultIntent().getSerializableExtra("extra");
        JSONObject stored = get("media/" + sent.id);
        assertEquals("street", stored.getString("channel"));
        assertEquals(702, stored.getLong("subject_id"));
        // Buy text and link are joined with a newline into notes_for_editor, buy text first.
        assertEquals("Bought at the mall\nhttp://shop.example/shoes", stored.getString("notes_for_editor"));
        assertEquals("129", stored.getString("price"));
        // No currency was picked, so the account's default is sent.
        assertEquals("CNY", stored.getString("currency"));
        assertEquals("Soft shoes", ((BigCircleMediaBean) feed(home, BigCircleMainFragment.FEED_STREET_MODE).get(0)).content);
    }

    /**
     * Creates a street post through the API, opens it in the publisher from the row's Edit menu,
     * changes it, and checks the server and the feed.
     */
    @Test
    public void editPost() throws Exception {
        Activity home = home("13800000004");
        // Posted straight to the server with the signed-in token; the app only learns of it on the
        // next refresh.
        JSONObject made = new JSONObject(api("POST", "media", "{\"medium\":{\"content\":\"Our stroller is light enough\","
                + "\"channel\":\"street\",\"subject_id\":702,\"notes_for_editor\":\"Mall\",\"price\":\"99\",\"currency\":\"USD\"}}"));
        // The street tab's UI helper owns the row menu listener used below.
        Object helper = field(fragment(home, BigCircleMainFragment.FEED_STREET_MODE), "mUIHelper");
        refresh(home);
        BigCircleMediaBean row = (BigCircleMediaBean) feed(home, BigCircleMainFragment.FEED_STREET_MODE).get(0);
        assertEquals(made.getLong("id"), row.id);
        // the row's menu: Edit
        Object listener = field(helper, "moreDialogListener");
        // The listener's type is not public, so the method is looked up by name and made
        // accessible before it is called.
        Method item = listener.getClass().getMethod("clickSquareShareDialogItem", int.class, Object[].class);
        item.setAccessible(true);
        // Calls the menu handler with the Edit item's string id and the row, as a tap on Edit
        // would.
        item.invoke(listener, R.string.btn_edit, new Object[]{row});
        // Edit starts the publisher for result, so it is taken from the for-result queue.
        Intent edit = shadowOf(home).getNextStartedActivityForResult().intent;
        assertTrue(edit.getBooleanExtra(CirclePublishFeedActivity.EDIT_MEDIA, false));
        CirclePublishFeedActivity pub = launch(edit);
        CirclePublishFeedHelper h = (CirclePublishFeedHelper) pub.mUIHelper;
        // Fields are refilled from a GET of the post, which completes later; the price changing to
        // the stored value shows the refill has landed.
        assertTrue("refilled from GET media/{id}", waitFor(() -> "99".equals(text(h, "txtPrice").getText().toString()), 10000));
        assertEquals("Mall", text(h, "txtBuyContent").getText().toString());
        // The currency model takes the stored currency, not the account default.
        assertEquals("USD", h.mCurrencyModel.getCurrency());
        text(h, "txtContent").setText("Our stroller is light, folds in one move");
        text(h, "txtPrice").setText("89");
        click(pub.tvDone);
        assertTrue("edit sent", waitFor(pub::isFinishing, 20000));
        // The edit updates the same id; channel and subject stay as they were.
        JSONObject stored = get("media/" + row.id);
        assertEquals("Our stroller is light, folds in one move", stored.getString("content"));
        assertEquals("89", stored.getString("price"));
        assertEquals("street", stored.getString("channel"));
        assertEquals("Our stroller is light, folds in one move",
                ((BigCircleMediaBean) feed(home, BigCircleMainFragment.FEED_STREET_MODE).get(0)).content);
    }

    /**
     * Picks a currency from the search list, then a brand and a free-typed product name.
     */
    @Test
    public void pickCurrencyBrandAndName() throws Exception {
        Activity home = home("13800000005");
        CirclePublishFeedActivity pub = publisher(home, "Good buys");
        CirclePublishFeedHelper h = (CirclePublishFeedHelper) pub.mUIHelper;
        click(view(h, "tvCurrency"));
        // The currency field starts the search screen for result with request code 2.
        Intent pick = forResult(pub, 2);
        BigCircleSearchTagActivity currency = launch(pick);
        assertTrue(waitFor(() -> visibleTexts(currency).contains("$ USD"), 10000));
        // Picking a currency row finishes the search screen at once.
        clickText(currency, "$ USD");
        assertTrue(currency.isFinishing());
        shadowOf(pub).receiveResult(pick, Activity.RESULT_OK, shadowOf(currency).getResultIntent());
        // Once the result is handed back, the label shows the symbol and code while the model
        // keeps only the code.
        assertEquals("$ USD", ((TextView) view(h, "tvCurrency")).getText().toString());
        assertEquals("USD", h.mCurrencyModel.getCurrency());

        // brand (id 0): text filters the list; a brand switches to names
        BigCircleSearchTagActivity brand = launch(new Intent(pub, BigCircleSearchTagActivity.class)
                .putExtra("tag", new GoodsTagModel()).putExtra("id", 0));
        // Opened with id 0 and an empty tag, the screen lists brands.
        assertTrue(waitFor(() -> visibleTexts(brand).contains("Tiny Wheels"), 10000));
        EditText search = (EditText) brand.findViewById(R.id.txtSearch);
        // The lower-case query still leaves "Milky Way" in the list, which the click below depends
        // on.
        search.setText("milky");
        assertTrue(waitFor(() -> !visibleTexts(brand).contains("Tiny Wheels"), 10000));
        clickText(brand, "Milky Way");
        // Picking a brand keeps the screen open and switches it to names; the bracketed header row
        // shows the switch has happened.
        assertFalse(brand.isFinishing());
        assertTrue(waitFor(() -> visibleTexts(brand)
                .contains("[" + Global.getString(R.string.searchOrCreateTagName) + "]"), 10000));
        // an unknown name becomes a free-text tag through the header row
        search.setText("Night bottle");
        // A condition that is never true makes this a fixed idle of about 500 ms, so the list can
        // apply the new query.
        waitFor(() -> false, 500);
        ListView list = (ListView) brand.findViewById(R.id.bigcircle_searchtag_LV);
        // Position 0 is the header row; clicking it turns the typed text into the name and returns
        // the tag.
        list.performItemClick(list.getChildAt(0), 0, 0);
        GoodsTagModel tag = (GoodsTagModel) shadowOf(brand).getResultIntent().getSerializableExtra("tag");
        // The result tag carries both the brand picked before and the typed name.
        assertEquals("Milky Way", tag.getBrand());
        assertEquals("Night bottle", tag.getName());
    }

    /**
     * Opens the filter screen on the second picked photo and checks the selection, the returned
     * path and how the chosen index is kept.
     */
    @Test
    public void filterPickedPhoto() throws Exception {
        Activity home = home("13800000006");
        CirclePostActivity post = launch(plus(home, BigCircleMainFragment.FEED_CIRCLE_MODE));
        click(post.uploadPhotoBtn);
        shadowOf(post).receiveResult(forResult(post, 400), Activity.RESULT_OK, photos(Color.GREEN, Color.YELLOW));
        click(post.picList.getChildAt(1).findViewById(R.id.imageView));
        // Tapping a picture starts the filter screen with request code 402 and the picture's index
        // in "id".
        Intent open = forResult(post, 402);
        assertEquals(1, open.getIntExtra("id", -1));
        CircleImageFilterActivity filter = launch(open);
        LinearListView thumbs = (LinearListView) filter.findViewById(R.id.thumb_list);
        // The thumbnail strip holds 23 entries on this screen.
        assertEquals(23, thumbs.getChildCount());
        // the preview's decode (Glide) hits the runner's java.io limit; the spinner still ends
        assertTrue(waitFor(() -> filter.findViewById(R.id.filter_pgb).getVisibility() == View.GONE, 10000));
        // each filter's GPUImage filter (R.raw curves, blend bitmaps) builds; rendering needs OpenGL
        thumbs.getChildAt(3).performClick();
        // Builds the GPUImage filter for each enum value; a missing raw or bitmap resource would
        // show up here as an exception or null.
        for (ImageFilterModel.FILTER f : ImageFilterModel.FILTER.values())
            assertNotNull(f.name(), ImageFilterModel.getGPUImageFilter(f));
        // The adapter tracks the clicked thumbnail's position as the selected index.
        assertEquals(3, ((ImageFilterListAdapter) thumbs.getAdapter()).getSelectedFilterIndex());
        thumbs.getChildAt(0).performClick();
        // The action bar's right text confirms and finishes with the photo's file path as
        // "result".
        filter.findViewById(R.id.ts_ab_rightTV).performClick();
        assertTrue(waitFor(filter::isFinishing, 10000));
        Intent result = shadowOf(filter).getResultIntent();
        // The path is the one registered for index 1, so the filter screen returns the source
        // file's path.
        assertEquals(Media.PHOTOS.get(1), result.getStringExtra("result"));
        // The test puts "index" into the result itself; the post screen stores that value on the
        // picture named by the request.
        shadowOf(post).receiveResult(open, Activity.RESULT_OK, result.putExtra("index", 4));
        // Index 1 is the picture that was opened, so only its imageFilterIndex changes.
        assertEquals(4, post.mUIHelper.mBean.images.get(1).imageFilterIndex);
        // reopened, the screen keeps the earlier choice
        click(post.picList.getChildAt(1).findViewById(R.id.imageView));
        // Reopening passes the stored index, and the strip marks it as selected.
        CircleImageFilterActivity again = launch(forResult(post, 402));
        LinearListView t2 = (LinearListView) again.findViewById(R.id.thumb_list);
        assertEquals(4, ((ImageFilterListAdapter) t2.getAdapter()).getSelectedFilterIndex());
        // with film filters the strip holds every filter as soon as it is built
        LinearListView strip = new LinearListView(again);
        // With the last constructor argument true, the adapter fills the strip at construction,
        // one child per filter name.
        new ImageFilterListAdapter(again, null, strip, null, true);
        assertEquals(ImageFilterModel.getAllImageFiltersName().length, strip.getChildCount());
    }

    /**
     * A global account publishes two photos; the upload token must switch to the Amazon path and
     * the stored picture must match the file byte for byte.
     */
    @Test
    public void uploadThroughS3ForGlobalAccount() throws Exception {
        // Signs up by email with a baby, which makes Global report an oversea account.
        Activity home = homeByEmail("mia.mom@example.com");
        CirclePostActivity post = launch(plus(home, BigCircleMainFragment.FEED_CIRCLE_MODE));
        click(post.uploadPhotoBtn);
        shadowOf(post).receiveResult(forResult(post, 400), Activity.RESULT_OK, photos(Color.CYAN, Color.MAGENTA));
        post.postET.setText("Park day");
        click(post.postBtn);
        // The timeout is longer here since the upload takes a different route.
        assertTrue("published", waitFor(post::isFinishing, 30000));
        assertTrue(UploadTokenFile.getUplaodTokenInstance().isAmazonUplaod());
        BigCircleMediaBean sent = (BigCircleMediaBean) shadowOf(post).getResultIntent().getSerializableExtra("extra");
        JSONObject img = get("media/" + sent.id).getJSONArray("images").getJSONObject(1);
        // The stored URL points at the server's file store under pictures.
        assertTrue(img.getString("picture").contains("/files/pictures"));
        // Identical bytes show the JPEG was uploaded as is, not re-encoded.
        assertArrayEquals(java.nio.file.Files.readAllBytes(new File(Media.PHOTOS.get(1)).toPath()), download(img.getString("picture")));
    }

    /**
     * Attaches a video from the gallery's YouTube button and checks that the posted feed item
     * carries the video id and its thumbnail.
     */
    @Test
    public void attachYoutubeVideo() throws Exception {
        Activity home = homeByEmail("dad@example.com");
        // Granting the gallery's permissions lets it open fully, so its YouTube button can be
        // reached.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PhotoLocalGridActivity.NeedPermissions);
        CirclePostActivity post = launch(plus(home, BigCircleMainFragment.FEED_CIRCLE_MODE));
        click(post.uploadPhotoBtn);
        Intent pick = forResult(post, 400);
        PhotoLocalGridActivity gallery = launch(pick);
        View yt = gallery.findViewById(R.id.local_Local_youtubeBtn);
        assertEquals(View.VISIBLE, yt.getVisibility());
        click(yt);
        // The YouTube screen is started by the gallery with request code 318.
        Intent open = forResult(gallery, 318);
        CirclePublishYoutubeActivity youtube = launch(open);
        EditText link = (EditText) youtube.findViewById(R.id.youtube_link);
        // a link whose id is unknown: marked wrong, next stays off
        link.setText("https://youtu.be/AAAAAAAAAAA");
        // IME_ACTION_DONE triggers the lookup of the link.
        link.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // An id the server does not know shows the error message and keeps next disabled.
        assertTrue(waitFor(() -> youtube.findViewById(R.id.message).getVisibility() == View.VISIBLE, 10000));
        assertFalse(youtube.findViewById(R.id.next).isEnabled());
        // The id is taken from the v parameter; the extra t parameter does not change it.
        link.setText("https://www.youtube.com/watch?v=M7lc1UVf-VE&t=3");
        link.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(waitFor(() -> youtube.findViewById(R.id.next).isEnabled(), 10000));
        // The video's title appears once the lookup succeeds.
        assertTrue(visibleTexts(youtube).contains("Bath time songs"));
        click(youtube.findViewById(R.id.next));
        // Results are chained by hand: YouTube screen to gallery, then gallery to post; the
        // gallery finishes as soon as the video comes back.
        shadowOf(gallery).receiveResult(open, Activity.RESULT_OK, shadowOf(youtube).getResultIntent());
        assertTrue(gallery.isFinishing());
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        // The video takes the first image slot and carries its id and width.
        BigCircleImage video = post.mUIHelper.mBean.images.get(0);
        assertEquals("M7lc1UVf-VE", video.youtube_id);
        assertEquals(480, video.picture_width);
        // A video shows its own frame instead of the picture grid.
        assertEquals(View.VISIBLE, post.videoFL.getVisibility());
        // published, the feed's post holds the video item its player reads
        post.postET.setText("Bath time");
        click(post.postBtn);
        assertTrue("published", waitFor(post::isFinishing, 20000));
        BigCircleImage shown = ((BigCircleMediaBean) feed(home, BigCircleMainFragment.FEED_CIRCLE_MODE).get(0)).images.get(0);
        // The feed item's picture is the video's hqdefault thumbnail built from its id.
        assertEquals("M7lc1UVf-VE https://i.ytimg.com/vi/M7lc1UVf-VE/hqdefault.jpg", shown.youtube_id + " " + shown.picture);
    }


    /**
     * Caption and buy-text checks per subject, each refused with its own toast before any upload
     * starts.
     */
    @Test
    public void captionAndBuyTextRulesPerSubject() throws Exception {
        Activity home = home("13800000010");
        // product: caption >= 10 and buy text needed
        CirclePublishFeedActivity product = publisher(home, "Good buys");
        CirclePublishFeedHelper p = (CirclePublishFeedHelper) product.mUIHelper;
        // Nine characters are one short of the product minimum of ten.
        text(p, "txtContent").setText("123456789");
        click(product.tvDone);
        assertEquals(Global.getString(R.string.circle_feed_product_empty_tip), lastToast());
        // Ten characters pass the caption check, so the next missing field, the buy text, is
        // reported.
        text(p, "txtContent").setText("1234567890");
        click(product.tvDone);
        assertEquals(Global.getString(R.string.circle_feed_buy_content_empty), lastToast());
        // A refused publish never starts uploading.
        assertFalse(p.isUploading);
        // experience, complaint: caption >= 30, no buy text; "add product" opens the inputs
        for (String subject : new String[]{"Experience", "Complaints"}) {
            CirclePublishFeedActivity exp = publisher(home, subject);
            CirclePublishFeedHelper e = (CirclePublishFeedHelper) exp.mUIHelper;
            // These subjects start with the product inputs hidden; tapping "add product" shows
            // them.
            assertEquals(View.GONE, view(e, "layoutProductInput").getVisibility());
            click(view(e, "layoutAddProduct"));
            assertEquals(View.VISIBLE, view(e, "layoutProductInput").getVisibility());
            // Twenty-nine characters are one short of the minimum of thirty.
            text(e, "txtContent").setText("12345678901234567890123456789");
            click(exp.tvDone);
            assertEquals(Global.getString(R.string.circle_feed_experience_empty_tip), lastToast());
            text(e, "txtContent").setText("123456789012345678901234567890");
            // Thirty characters publish, although the product inputs opened above stay empty.
            click(exp.tvDone);
            assertTrue(subject, waitFor(exp::isFinishing, 20000));
        }
    }

    /**
     * Checks the nine-photo limit when adding more, and what a failed upload leaves on the bean.
     */
    @Test
    public void photoLimitAndUploadRetries() throws Exception {
        Activity home = home("13800000011");
        CirclePostActivity post = launch(plus(home, BigCircleMainFragment.FEED_CIRCLE_MODE));
        click(post.uploadPhotoBtn);
        Intent first = forResult(post, 400);
        // The first gallery pick offers YouTube videos.
        assertTrue(first.getBooleanExtra("KEY_PICK_YOUTUBE_VIDEO", false));
        shadowOf(post).receiveResult(first, Activity.RESULT_OK, photos(Color.RED, Color.GREEN, Color.BLUE));
        // the grid's add cell asks only for what is left of nine, without video
        click(post.picList.getChildAt(3).findViewById(R.id.imageView));
        Intent more = forResult(post, 400);
        // 9 - 3 = 6 photos may still be added.
        assertEquals(6, more.getIntExtra("max_image_number", 0));
        assertFalse(more.getBooleanExtra("KEY_PICK_YOUTUBE_VIDEO", true));
        assertFalse(more.getBooleanExtra("show_camera_button", true));

        // a photo whose file is gone: three tries, then a retry toast
        new File(Media.PHOTOS.get(2)).delete();
        // Deleting the third file makes its upload fail, while the first two files can still
        // upload.
        post.postET.setText("Three colours");
        click(post.postBtn);
        // Waits for the upload run to end, whatever its outcome.
        assertTrue(waitFor(() -> !post.mUIHelper.isUploading, 20000));
        assertEquals(Global.getString(R.string.uploadFailTryAgain), lastToast());
        // After the failure the screen stays open, so the user can try again.
        assertFalse(post.isFinishing());
        // photos already up keep their keys
        assertFalse(post.mUIHelper.mBean.images.get(0).isLocal);
        String key = post.mUIHelper.mBean.images.get(1).picture;
        assertTrue(key, key.startsWith("pictures"));
        // The failed image stays local, so a retry uploads it again.
        assertTrue(post.mUIHelper.mBean.images.get(2).isLocal);
    }


    /**
     * Signs up by email, adds a baby, stores the token, and launches the app already signed in.
     */
    private Activity homeByEmail(String email) throws Exception {
        OkHttpClient client = new OkHttpClient();
        String apiBase = server.baseUrl() + "/" + StubServer.PREFIX + "/";
        okhttp3.Response r = client.newCall(new Request.Builder().url(apiBase + "users").post(new FormBody.Builder()
                .add("user[email]", email).add("user[password]", "secret123").build()).build()).execute();
        // Keeps the token in the static field for later api, get and download calls.
        token = new JSONObject(r.body().string()).getString("auth_token");
        // The baby is created with a multipart form, and its response is closed without being
        // checked.
        client.newCall(new Request.Builder().url(apiBase + "babies").header("Authorization", "token " + token)
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("baby[name]", "Leo")
                        .addFormDataPart("baby[gender]", "boy").addFormDataPart("baby[birthday]", "2015-05-02")
                        .addFormDataPart("baby[relation]", "dad").build()).build()).execute().close();
        // Global has to hold the token before launch, or the app starts signed out.
        Global.setAuthToken(token);
        Activity home = AppTestSupport.launchApp(15000);
        // An email sign-up with this baby makes Global report an oversea account.
        assertTrue(Global.isOverseaAccount());
        return home;
    }

    /** Street tab's +, then the subject named on the dialog: the street publisher it opens. */
    private CirclePublishFeedActivity publisher(Activity home, String subject) throws Exception {
        // The street + starts the chooser for result; plus pops it from the for-result queue.
        Intent choose = plus(home, BigCircleMainFragment.FEED_STREET_MODE);
        Activity chooser = launch(choose);
        assertTrue(waitFor(() -> visibleTexts(chooser).contains(subject), 10000));
        clickText(chooser, subject);
        shadowOf(home).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        // Handing back the chooser's result makes home start the publisher, which is then
        // launched.
        return launch(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Reads a private view field from a UI helper by name.
     */
    private static View view(Object helper, String name) throws Exception {
        return (View) field(helper, name);
    }

    /**
     * Wraps the checked exception in an AssertionError, so it can be called inside waitFor
     * lambdas, which cannot throw checked exceptions.
     */
    private static EditText text(Object helper, String name) {
        try { return (EditText) field(helper, name); } catch (Exception e) { throw new AssertionError(e); }
    }

    /**
     * Calls the street fragment's private refreshData, then waits up to 10 s for a non-empty feed;
     * the wait's result is not checked, so a caller's get(0) fails if nothing came.
     */
    private void refresh(Activity home) throws Exception {
        BigCircleMainFragment f = fragment(home, BigCircleMainFragment.FEED_STREET_MODE);
        Method m = BigCircleMainFragment.class.getDeclaredMethod("refreshData");
        m.setAccessible(true);
        m.invoke(f);
        waitFor(() -> {
            // An exception while reading the adapter counts as not ready yet.
            try { return !feed(home, BigCircleMainFragment.FEED_STREET_MODE).isEmpty(); } catch (Exception e) { return false; }
        }, 10000);
    }

    /**
     * Sends a JSON body with the given method under the server's API prefix, with the current
     * token, and returns the response body as a string.
     */
    private String api(String method, String path, String json) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/" + StubServer.PREFIX + "/" + path)
                .header("Authorization", "token " + token)
                .method(method, RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().body().string();
    }

    /**
     * Signs up by phone, keeps the token and launches the app, asserting that it lands on the home
     * activity.
     */
    private Activity home(String phone) throws Exception {
        token = AppTestSupport.signUp(server, phone, true);
        Activity home = AppTestSupport.launchApp(15000);
        assertEquals("com.seltanex.street.views.HomeBaseActivity", home.getClass().getName());
        return home;
    }

    /**
     * Returns the first BigCircleMainFragment whose mFeedMode matches; if none matches, the test
     * fails with an AssertionError.
     */
    private BigCircleMainFragment fragment(Activity home, int mode) {
        for (Fragment f : ((android.support.v4.app.FragmentActivity) home).getSupportFragmentManager().getFragments())
            if (f instanceof BigCircleMainFragment && ((BigCircleMainFragment) f).mFeedMode == mode)
                return (BigCircleMainFragment) f;
        throw new AssertionError("no feed tab " + mode);
    }

    /** Clicks the tab's + (the action bar's right icon) and returns the screen it starts. */
    private Intent plus(Activity home, int mode) {
        // The + is the right icon inside the fragment's own action bar.
        fragment(home, mode).getView().findViewById(R.id.feed_actionBar).findViewById(R.id.ts_ab_rightIV).performClick();
        // Peeking leaves the queue unchanged; a for-result start is taken from that queue,
        // otherwise from the plain started-activity queue.
        ShadowActivity.IntentForResult r = shadowOf(home).peekNextStartedActivityForResult();
        if (r != null) return shadowOf(home).getNextStartedActivityForResult().intent;
        return shadowOf(home).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private List<Object> feed(Activity home, int mode) throws Exception {
        Object adapter = field(fragment(home, mode), "mFeedsAdapter");
        return (List<Object>) adapter.getClass().getMethod("getMedias").invoke(adapter);
    }

    /**
     * Pops the next for-result start and checks its request code, e.g. 400 for the gallery, 402
     * for filters, 318 for YouTube.
     */
    private static Intent forResult(Activity activity, int request) {
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("nothing started for result", r);
        assertEquals(request, r.requestCode);
        return r.intent;
    }

    /** The gallery's answer: MediaStore Uris of small JPEGs in the given colours. */
    private Intent photos(int... colours) throws Exception {
        // Widths grow by 16 per photo (64, 80, 96, ...) and height stays 48, so photos in one pick
        // differ in size as well as colour.
        Parcelable[] uris = new Parcelable[colours.length];
        for (int i = 0; i < colours.length; i++) {
            BufferedImage b = new BufferedImage(64 + 16 * i, 48, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < b.getWidth(); x++) for (int y = 0; y < 48; y++) b.setRGB(x, y, colours[i]);
            // The name and the Uri both use PHOTOS.size() before the add, so Uri n resolves to the
            // file written here.
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + Media.PHOTOS.size() + ".jpg");
            javax.imageio.ImageIO.write(b, "jpg", f);
            uris[i] = Uri.parse("content://media/external/images/media/" + Media.PHOTOS.size());
            Media.PHOTOS.add(f.getPath());
        }
        // The extras mimic the gallery's result: a Parcelable array under "uris" and a time under
        // "date".
        return new Intent().putExtra("uris", uris).putExtra("date", System.currentTimeMillis());
    }

    /** Idles first: ButterKnife drops a click until its last click's re-enable has run. */
    private static void click(View v) {
        waitFor(() -> true, 0);
        v.performClick();
    }

    /**
     * Clicks the view whose text equals the given string exactly; it fails if none is found.
     */
    private static void clickText(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, v);
        // Walks up from the text to the first clickable ancestor.
        while (!v.isClickable() && v.getParent() instanceof View) {
            // A list row is not clicked directly; the list's item click is fired at the row's
            // position, as a tap on the row would.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                list.performItemClick(v, list.getPositionForView(v), 0);
                return;
            }
            v = (View) v.getParent();
        }
        // If no clickable ancestor exists, the topmost view reached is clicked.
        click(v);
    }

    /**
     * Depth-first search in child order; the first TextView with exactly equal text wins.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** Text of the app's own toast (ToastBase, a floating window view). */
    private static String lastToast() throws Exception {
        // Runs one waitFor pass with a true condition so pending posts are processed before the
        // toast is read.
        waitFor(() -> true, 50);
        return AppTestSupport.toastText();
    }

    private static Object field(Object o, String name) throws Exception {
        return field(o.getClass(), o, name);
    }

    /**
     * Walks from the runtime class up through its superclasses, so private fields declared on a
     * base class are found; the most derived declaration wins.
     */
    private static Object field(Class<?> c, Object o, String name) throws Exception {
        for (; c != null; c = c.getSuperclass())
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException ignored) {
            }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    private JSONObject get(String path) throws Exception {
        // GETs a path under the API prefix and parses the UTF-8 body as a JSON object.
        return new JSONObject(new String(download(server.baseUrl() + "/" + StubServer.PREFIX + "/" + path), "UTF-8"));
    }

    /**
     * Fetches any URL with the current token and returns the raw bytes; it serves both API reads
     * and picture URLs.
     */
    private static byte[] download(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url)
                .header("Authorization", "token " + token).build()).execute().body().bytes();
    }
}
