/*
 * Drives screens that nothing else in the app starts by giving each one the intent Android would
 * deliver, on a 360×640 dp xhdpi screen. setUp gives every test a fresh stub server and a 600×400
 * one-colour JPEG in the cache directory, and tearDown stops the server. Tests chain screens by
 * hand: they read the intent a screen started, launch that screen themselves, then return its
 * result with receiveResult, so the caller's result handling runs as it would on a device. Touch,
 * click and layout helpers idle the main looper after each step, so posted work finishes before
 * the next assertion.
 */
package com.seltanex.street;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.seltanex.street.BigCircle.UIForHomeShow.BigCircleMainFragment;
import com.seltanex.street.BigCircle.UIForPublish.BigCirclePhotoStoryActivity;
import com.seltanex.street.BigCircle.UIForPublish.BigCircleSearchTagActivity;
import com.seltanex.street.BigCircle.UIForPublish.BigCircleUploadActivity;
import com.seltanex.street.BigCircle.UIForPublish.CircleProcessBeforePublishActivity;
import com.seltanex.street.BigCircle.UIForPublish.CirclePublishFeedActivity;
import com.seltanex.street.BigCircle.UIForPublish.GoodsInfoInputActivity;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.BigCircle.models.BigCircleTagInfoBean;
import com.seltanex.street.BigCircle.widget.BigCircleTagDirectionView;
import com.seltanex.street.BigCircle.widget.BigCircleTagGroupView;
import com.seltanex.street.BigCircle.widget.BigCircleTagRightView;
import com.seltanex.street.BigCircle.widget.BigCircleTagView;
import com.seltanex.street.controls.GoodsInfoInputLayout;
import com.seltanex.street.models.GoodsTagModel;
import com.seltanex.street.news.NewsMainFragment;
import com.seltanex.street.views.LoadingActivity;
import com.seltanex.street.views.ImageFilter.ImageFilterActivity;
import com.seltanex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import velvenor.freedom.imagefilter.MulPendantImageView;
import velvenor.freedom.imagefilter.PendantManager;
import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens that nothing in the app starts, each started by an intent as Android would:
 * the sticker editor, the upload tag screen, product tagging, the photo story, the login guide
 * and the news tab. Filters other than NORMAL need OpenGL, absent here, so these tests keep NORMAL.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UnstartedScreensTest {

    /**
     * The test Application, used as the Context for every intent and for Glide's registry.
     */
    private Application app;
    /**
     * Created fresh in setUp for each test and stopped in tearDown; the product-tagging test signs
     * a user up against it.
     */
    private StubServer server;
    /**
     * The picture every screen here is given; its path is also the expected value when nothing has
     * altered the picture.
     */
    private File photo;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppTestSupport.startServer();
        photo = new File(app.getCacheDir(), "walk.jpg");
        // The bitmap is filled with one colour so the file is a valid, non-empty JPEG; quality 90
        // keeps it small.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 160, 210));
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The upload screen saves into DCIM/Timehut, which exists on a device where the app has run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // mkdirs returns false without throwing when the folder already exists, so running setUp
        // again does no harm.
        new File(Environment.getExternalStorageDirectory(), "DCIM/Timehut").mkdirs();
        // Robolectric on JDK 17 cannot close the ParcelFileDescriptor Glide opens for local files
        // (java.io not opened to it): load them through streams only.
        Glide.get(app).register(Uri.class, ParcelFileDescriptor.class, new ModelLoaderFactory<Uri, ParcelFileDescriptor>() {
            // The loader built here returns no fetcher for any Uri, so this registration never
            // produces ParcelFileDescriptor data.
            public ModelLoader<Uri, ParcelFileDescriptor> build(Context context, GenericLoaderFactory factories) {
                return new ModelLoader<Uri, ParcelFileDescriptor>() {
                    public DataFetcher<ParcelFileDescriptor> getResourceFetcher(Uri model, int width, int height) {
                        return null;
                    }
                };
            }

            // Nothing to release, because the factory holds no state.
            public void teardown() {
            }
        });
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so each test's server is stopped before
        // the next one starts.
        server.stop();
    }

    /** Place two stickers, move one and undo the move, delete one, Done returns the picture (result 310). */
    @Test
    public void stickerEditorPlacesMovesUndoesAndReturnsPicture() throws Exception {
        // No 'who' extra is passed, unlike in the upload test, so Done here ends with a result
        // instead of opening another screen.
        ImageFilterActivity editor = AppTestSupport.launch(new Intent(app, ImageFilterActivity.class)
                .putExtra("extra", photo.getPath()).putExtra("caption", "Walk"));
        final MulPendantImageView preview = (MulPendantImageView) editor.findViewById(R.id.imgPreview);
        // The picture loads asynchronously, so the test polls for up to 15 seconds until the
        // preview has a drawable.
        assertTrue("the photo never showed", AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() { return preview.getDrawable() != null; }
        }, 15000));

        // tab_2 switches the panel to the sticker list, which must be visible before its rows are
        // clicked.
        editor.findViewById(R.id.tab_2).performClick();
        RecyclerView pendants = (RecyclerView) editor.findViewById(R.id.pendant_list);
        assertEquals(View.VISIBLE, pendants.getVisibility());
        // A RecyclerView has child rows only after measure and layout, so layout must run before
        // getChildAt(0) and getChildAt(1).
        layout(editor);
        pendants.getChildAt(0).performClick();
        pendants.getChildAt(1).performClick();
        // Each row click adds one sticker, so two clicks give a count of 2.
        assertEquals(2, preview.getPendantCount());

        // drag the sticker in focus by (40, 30), then undo the move
        PendantManager.Model sticker = PendantManager.getInstance().getCurrPendant();
        // The id is recorded so the sticker can be looked up again after the move and the undo,
        // instead of relying on the reference held here.
        long pid = pendantIdOf(sticker);
        // The start position and centre are read before any touch; the drag begins on the centre
        // so that it lands on this sticker.
        int x = sticker.x, y = sticker.y;
        float cx = sticker.centerPoint.x, cy = sticker.centerPoint.y;
        touch(preview, MotionEvent.ACTION_DOWN, cx, cy);
        touch(preview, MotionEvent.ACTION_MOVE, cx + 20, cy + 15);
        // DOWN at the centre and UP at 40, 30 further on moves the sticker by the whole offset: a
        // sticker at x=100, y=80 ends at 140, 110.
        touch(preview, MotionEvent.ACTION_UP, cx + 40, cy + 30);
        sticker = PendantManager.getInstance().getCurrPendant();
        assertEquals(x + 40, sticker.x);
        assertEquals(y + 30, sticker.y);
        // undo reverts the move, so looking up the same id returns the starting x and y.
        preview.undo();
        PendantManager.Model undone = PendantManager.getInstance().getPendant(pid);
        assertEquals(x, undone.x);
        assertEquals(y, undone.y);

        // tap the second sticker to focus it, then its delete corner asks, and Yes removes it
        touch(preview, MotionEvent.ACTION_DOWN, cx, cy);
        touch(preview, MotionEvent.ACTION_UP, cx, cy);
        PendantManager.Model focused = PendantManager.getInstance().getCurrPendant();
        touch(preview, MotionEvent.ACTION_DOWN, focused.delBtnPoint.x, focused.delBtnPoint.y);
        touch(preview, MotionEvent.ACTION_UP, focused.delBtnPoint.x, focused.delBtnPoint.y);
        // The delete corner opens a confirmation dialog instead of removing the sticker at once;
        // the latest dialog is the one just shown.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.dlg_frame_confirm).performClick();
        // Confirming removes one sticker, leaving 1 of the 2 placed.
        assertEquals(1, preview.getPendantCount());

        editor.findViewById(R.id.btnDone).performClick();
        final ShadowActivity shadow = shadowOf(editor);
        assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() { return shadow.getResultIntent() != null; }
        }, 15000));
        // 310 is the code the editor sets when it returns a picture; the written file's path comes
        // back under 'extra'.
        assertEquals(310, shadow.getResultCode());
        String result = shadow.getResultIntent().getStringExtra("extra");
        assertNotEquals("a sticker was placed, so a new picture must be written", photo.getPath(), result);
        assertTrue(new File(result).length() > 0);
        assertTrue(editor.isFinishing());
    }

    /**
     * From the feed the editor hands the picture to the upload tag screen (request 310); a tag is
     * added through the search, tapped and deleted, added again, and Done returns RESULT_OK,
     * which closes the editor too.
     */
    @Test
    public void uploadTagScreenAddsTagThroughSearchAndDoneReturnsOk() throws Exception {
        // With 'who' set to BigCircleMainFragment, Done opens the upload tag screen instead of
        // returning a result.
        ImageFilterActivity editor = AppTestSupport.launch(new Intent(app, ImageFilterActivity.class)
                .putExtra("extra", photo.getPath()).putExtra("who", BigCircleMainFragment.class.getName()));
        final MulPendantImageView preview = (MulPendantImageView) editor.findViewById(R.id.imgPreview);
        AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() { return preview.getDrawable() != null; }
        }, 15000);
        editor.findViewById(R.id.btnDone).performClick();
        // The next screen is started asynchronously, so the test polls for up to 15 seconds for
        // its intent.
        Intent toUpload = AppTestSupport.waitForNextStarted(editor, 15000);
        assertEquals(BigCircleUploadActivity.class.getName(), toUpload.getComponent().getClassName());
        // The upload screen receives the path under 'tag', not 'extra'.
        assertEquals("no filter, no sticker: the original goes on", photo.getPath(), toUpload.getStringExtra("tag"));

        BigCircleUploadActivity upload = AppTestSupport.launch(toUpload);
        // Layout gives the root its 720×1280 size, so the tag touch points below fall inside it.
        layout(upload);
        RelativeLayout root = (RelativeLayout) upload.findViewById(R.id.bigcircle_uploadRootRL);
        upload.findViewById(R.id.bigcircle_uploadDoneBtn).performClick();
        // The result intent stays null while Done is refused for lack of a tag.
        assertNull("Done without a tag must not leave", shadowOf(upload).getResultIntent());

        // The location button and the point 100, 120 place the first tag, and addUploadTag answers
        // the search screen that names it.
        addUploadTag(upload, root, R.id.bigcircle_upload_addLocationBtn, 100, 120, "Red scarf");
        BigCircleTagView tag = tagViewIn(root);
        assertEquals("Red scarf", ((TextView) tag.findViewById(R.id.bigcircle_leftTag_nameTV)).getText().toString());
        // Tapping a tag opens a dialog whose flip and delete entries are found by their text.
        tag.performClick();
        Dialog jump = ShadowDialog.getLatestDialog();
        clickText(jump.getWindow().getDecorView(), upload.getString(R.string.overturnTag));
        // The tag view is fetched again because after the flip the root holds a
        // BigCircleTagRightView in its place.
        tag = tagViewIn(root);
        assertTrue("flip turns the tag to the other side", tag instanceof BigCircleTagRightView);
        tag.performClick();
        // jump was read after the first tap and is reused here, so this step relies on the second
        // tap showing the same dialog.
        clickText(jump.getWindow().getDecorView(), upload.getString(R.string.deleteTag));
        assertNull("the tag was deleted", tagViewIn(root));

        addUploadTag(upload, root, R.id.bigcircle_upload_addTagBtn, 200, 150, "Milky Way");
        assertNotNull(tagViewIn(root));
        upload.findViewById(R.id.bigcircle_uploadDoneBtn).performClick();
        final ShadowActivity shadow = shadowOf(upload);
        assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() { return shadow.getResultIntent() != null; }
        }, 15000));
        // RESULT_OK together with an 'extra' path to a non-empty file shows that the tagged
        // picture was written.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(new File(shadow.getResultIntent().getStringExtra("extra")).length() > 0);

        // Returning the upload result to the editor as the reply to toUpload lets the editor
        // finish itself, as it would on a device.
        shadowOf(editor).receiveResult(toUpload, Activity.RESULT_OK, shadow.getResultIntent());
        assertTrue(editor.isFinishing());
    }

    /** Touch the photo, pick a tag button, and answer the search screen it opens by typing a name. */
    private void addUploadTag(BigCircleUploadActivity upload, RelativeLayout root, int button, int x, int y,
                              String name) throws Exception {
        // A single ACTION_DOWN at x, y is the touch on the photo; no UP follows.
        touch(root, MotionEvent.ACTION_DOWN, x, y);
        // idleFor moves the main looper's clock forward one second, running any work the touch
        // posted with a delay up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        upload.findViewById(button).performClick();
        Intent toSearch = shadowOf(upload).getNextStartedActivity();
        assertEquals(BigCircleSearchTagActivity.class.getName(), toSearch.getComponent().getClassName());
        BigCircleSearchTagActivity search = AppTestSupport.launch(toSearch);
        // The search screen's mode comes from the 'id' extra. Brand mode needs a listed brand and
        // then a typed name, while any other mode, including a missing extra read as -1, takes the
        // typed text.
        if (toSearch.getIntExtra("id", -1) == BigCircleSearchTagActivity.TAG_TYPE_BRAND) {
            pickBrand(search, name);
        } else {
            typeAndPickHeader(search, name);
        }
        // Picking a row finishes the search screen; its code and intent are then returned by hand
        // to the upload screen as the reply to toSearch.
        assertTrue(search.isFinishing());
        shadowOf(upload).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The upload screen adds the tag view after handling the result, so the looper runs again
        // and layout follows before callers look for the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout(upload);
    }

    /** In brand mode: picks the listed brand of that name; the screen then asks for a name, typed "Bottle". */
    private void pickBrand(final BigCircleSearchTagActivity search, String brand) {
        final ListView list = (ListView) search.findViewById(R.id.bigcircle_searchtag_LV);
        // The list fills from the stub server; a count above 1 means there are entries besides row
        // 0, which the loop below skips.
        assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() { return list.getAdapter() != null && list.getAdapter().getCount() > 1; }
        }, 15000));
        // A ListView creates its child rows only during layout, so layout must run before they are
        // read.
        layout(search);
        // Only rows that are laid out are searched, from index 1 on, and the brand text must match
        // exactly.
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (brand.equals(((TextView) row.findViewById(R.id.bigcircle_searchtag_itemTV)).getText().toString())) {
                // Position and id are both i. After the brand is chosen, the same screen asks for
                // a goods name, which is answered with 'Bottle'.
                list.performItemClick(row, i, i);
                typeAndPickHeader(search, "Bottle");
                return;
            }
        }
        // Reached only when no laid-out row had that exact text, which fails the test.
        throw new AssertionError("brand not listed: " + brand);
    }

    private void typeAndPickHeader(BigCircleSearchTagActivity search, String text) {
        // The condition never holds, so each of these calls lasts its full 300 ms and serves as a
        // fixed pause before and after typing.
        AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() { return false; }
        }, 300);
        ((TextView) search.findViewById(R.id.txtSearch)).setText(text);
        AppTestSupport.waitFor(new AppTestSupport.Condition() {
            public boolean holds() { return false; }
        }, 300);
        ListView list = (ListView) search.findViewById(R.id.bigcircle_searchtag_LV);
        // Row 0 is built fresh with getView instead of being read from the list's children, so no
        // layout is needed before the click.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    /**
     * A tap on the photo opens the goods form; brand, name and currency come through the
     * search, the price is typed; the tag group shows, flips, and Next opens the publish screen
     * with the post and its tags.
     */
    @Test
    public void productTaggingAddsGroupAndNextOpensPublishWithPost() throws Exception {
        // A signed-in user is created on the stub server before the tagging screen starts.
        AppTestSupport.signUp(server, "13800001313", true);
        CircleProcessBeforePublishActivity tagging = AppTestSupport.launch(new Intent(app,
                CircleProcessBeforePublishActivity.class).putExtra("extra", photo.getPath()).putExtra("caption", "New shoes"));
        layout(tagging);
        // Next is in the screen's own action bar, reached through getTSActionBar rather than
        // through the content view.
        View next = tagging.getTSActionBar().findViewById(R.id.ts_ab_rightTV);
        next.performClick();
        assertNull("Next without a tag opens nothing", shadowOf(tagging).getNextStartedActivity());

        View photoView = tagging.findViewById(R.id.bigcircle_uploadIV);
        // 250, 200 lies in the left half of the 720-pixel-wide layout, which sets the tag
        // directions checked further down.
        touch(photoView, MotionEvent.ACTION_DOWN, 250, 200);
        Intent toGoods = shadowOf(tagging).getNextStartedActivity();
        assertEquals(GoodsInfoInputActivity.class.getName(), toGoods.getComponent().getClassName());
        GoodsInfoInputActivity goods = AppTestSupport.launch(toGoods);
        assertFalse("Done waits for brand and name", goods.findViewById(R.id.tvDone).isEnabled());

        // The brand row goes through pickBrand, so the name is set to 'Bottle' at the same time;
        // brand and name are what enable Done.
        fillThroughSearch(goods, R.id.layoutBrand, "Tiny Wheels");
        assertTrue(goods.findViewById(R.id.tvDone).isEnabled());
        fillThroughSearch(goods, R.id.layoutCurrency, "USD");
        ((GoodsInfoInputLayout) goods.findViewById(R.id.layoutPrice)).txtContent.setText("25");
        // Done packs the brand, the name, the currency and the price typed into the price row into
        // a GoodsTagModel under 'model'.
        goods.findViewById(R.id.tvDone).performClick();
        GoodsTagModel model = (GoodsTagModel) shadowOf(goods).getResultIntent().getSerializableExtra("model");
        assertEquals("Tiny Wheels", model.getBrand());
        assertEquals("Bottle", model.getName());
        assertEquals("USD", model.getCurrency());
        // Returning the goods result to the tagging screen is what adds the tag group to its root.
        shadowOf(tagging).receiveResult(toGoods, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
        layout(tagging);

        RelativeLayout root = (RelativeLayout) tagging.findViewById(R.id.bigcircle_uploadRootRL);
        BigCircleTagGroupView group = null;
        // Keeps the last BigCircleTagGroupView among the root's direct children, and stays null if
        // there is none.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof BigCircleTagGroupView) group = (BigCircleTagGroupView) root.getChildAt(i);
        }
        assertNotNull("no tag group was added", group);
        // Three tags: brand, name and price; the currency adds no tag of its own.
        assertEquals(3, group.tagsData.size());
        // a tap on the left half: price down-left, brand and name up-left, both rows end left of the point
        int toTheLeft = 0;
        // A direction view whose layout params carry ALIGN_PARENT_RIGHT counts as a row ending
        // left of the tap; getRules holds 0 for any rule that is not set.
        for (int i = 0; i < group.getChildCount(); i++)
            if (group.getChildAt(i) instanceof BigCircleTagDirectionView && ((RelativeLayout.LayoutParams)
                    group.getChildAt(i).getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] != 0) toTheLeft++;
        assertEquals(2, toTheLeft);
        // The first tag's angle is saved so it can be compared after the flip.
        int angle = group.tagsData.get(0).angle;
        // onClick is called directly with the group as the view, which opens the dialog whose flip
        // entry is clicked next.
        group.onClick(group);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tagging.getString(R.string.overturnTag));
        assertNotEquals("flip turns the tags", angle, group.tagsData.get(0).angle);
        // After the flip, every brand tag must point up-right, which is stored as angle 315.
        for (BigCircleTagInfoBean t : group.tagsData)
            if (t.isBrand()) assertEquals("up-left flips to up-right", 315, t.angle);

        next.performClick();
        // Now that there are tags, Next starts the publish screen, and its intent carries the post
        // under 'BigCircleMediaBean'.
        Intent toPublish = AppTestSupport.waitForNextStarted(tagging, 15000);
        assertEquals(CirclePublishFeedActivity.class.getName(), toPublish.getComponent().getClassName());
        BigCircleMediaBean post = (BigCircleMediaBean) toPublish.getSerializableExtra("BigCircleMediaBean");
        assertEquals("New shoes", post.content);
        List<String> names = new ArrayList<>();
        // Each tag becomes 'type:value', using the price for price tags and the real name for the
        // others, for example 'price:25' or 'brand:Tiny Wheels'.
        for (BigCircleTagInfoBean t : post.tags) names.add(t.type + ":" + (t.isPrice() ? t.getPrice() : t.getRealName()));
        assertTrue(names.toString(), names.contains("brand:Tiny Wheels") && names.contains("thing:Bottle") && names.contains("price:25"));
        Activity publish = AppTestSupport.launch(toPublish);
        assertFalse("the publish screen closed at once", publish.isFinishing());
    }

    /** Opens the search from a goods form row and answers it: a listed brand (then a typed name) or currency. */
    private void fillThroughSearch(GoodsInfoInputActivity goods, int row, final String pick) throws Exception {
        goods.findViewById(row).performClick();
        Intent toSearch = shadowOf(goods).getNextStartedActivity();
        BigCircleSearchTagActivity search = AppTestSupport.launch(toSearch);
        // The brand row needs an exact match followed by a typed name. Other rows, such as
        // currency, take the first laid-out row from index 1 on whose text contains pick, so 'USD'
        // can match a longer label.
        if (row == R.id.layoutBrand) {
            pickBrand(search, pick);
        } else {
            final ListView list = (ListView) search.findViewById(R.id.bigcircle_searchtag_LV);
            assertTrue(AppTestSupport.waitFor(new AppTestSupport.Condition() {
                public boolean holds() { return list.getAdapter() != null && list.getAdapter().getCount() > 1; }
            }, 15000));
            layout(search);
            for (int i = 1; i < list.getChildCount(); i++) {
                View r = list.getChildAt(i);
                if (((TextView) r.findViewById(R.id.bigcircle_searchtag_itemTV)).getText().toString().contains(pick)) {
                    list.performItemClick(r, i, i);
                    break;
                }
            }
        }
        // If no row matched, the search screen never finishes and this assertion fails.
        assertTrue(search.isFinishing());
        shadowOf(goods).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    /** Without a picture: the editor asks GetMediaActivity for one (request 30); a cancelled pick closes it. */
    @Test
    public void stickerEditorWithoutPictureAsksForOneAndClosesOnCancel() throws Exception {
        ImageFilterActivity editor = AppTestSupport.launch(new Intent(app, ImageFilterActivity.class));
        // With no 'extra' path, the editor first starts GetMediaActivity for a result with request
        // code 30.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(GetMediaActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(30, pick.requestCode);
        // The reply is RESULT_OK, but its 'output' names a file that does not exist, so the editor
        // still ends up cancelled.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("output", "/nowhere.jpg"));
        assertTrue("a path with no file cancels", editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    /** The photo story shows the post handed to it, and closes when there is none. */
    @Test
    public void photoStoryShowsItsPostAndClosesWithoutOne() throws Exception {
        // With only the picture path under 'tag' and no post extra, the screen finishes right
        // away.
        Activity story = AppTestSupport.launch(new Intent(app, BigCirclePhotoStoryActivity.class).putExtra("tag", photo.getPath()));
        assertTrue(story.isFinishing());
        BigCircleMediaBean post = new BigCircleMediaBean();
        post.content = "First steps";
        // The post travels in the intent as a Serializable, and its content fills the description
        // field.
        Activity withPost = AppTestSupport.launch(new Intent(app, BigCirclePhotoStoryActivity.class).putExtra("tag", photo.getPath()).putExtra("BigCircleMediaBean", post));
        assertFalse(withPost.isFinishing());
        assertEquals("First steps", ((EditText) withPost.findViewById(R.id.bigCircle_photostory_txtDescription)).getText().toString());
    }

    /**
     * The login guide (LoadingActivity with NEED_LOGIN off, nobody signed in): its pages inflate;
     * entering without a birthday stays, with one it opens home. The news tab inflates and its
     * left menu opens the follow list.
     */
    @Test
    public void loginGuidePagesAndNewsFragmentInflate() throws Exception {
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class);
        // NEED_LOGIN is reached by reflection and set on the activity before setup(), so onCreate,
        // which setup runs, already sees it as false.
        Field needLogin = LoadingActivity.class.getDeclaredField("NEED_LOGIN");
        needLogin.setAccessible(true);
        needLogin.setBoolean(controller.get(), false);
        LoadingActivity loading = controller.setup().get();
        // Runs the work onCreate posted to the main looper, so the guide pager exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) loading.findViewById(R.id.viewPager);
        assertNotNull("the guide did not show", pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(AppTestSupport.visibleTexts(loading).contains(loading.getString(R.string.login_guide_new_2_title)));
        // Page 2 is the last of the three, counting from 0, and holds the enter button; false
        // skips the scroll animation.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        layout(loading);
        View enter = loading.findViewById(R.id.btnEnterStreet);
        assertNotNull(enter);
        // Choosing a gender selects that button, but the birthday is still missing.
        click(loading.findViewById(R.id.btnGirl));
        assertTrue(loading.findViewById(R.id.btnGirl).isSelected());
        click(enter);
        assertNull("no birthday: stay on the guide", shadowOf(loading).getNextStartedActivity());
        // Confirming the birthday dialog without changing its value is enough to set a birthday,
        // so the next press of enter opens HomeBaseActivity.
        click(loading.findViewById(R.id.btnChooseBirthday));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_frame_confirm));
        click(enter);
        Intent home = shadowOf(loading).getNextStartedActivity();
        assertEquals(com.seltanex.street.views.HomeBaseActivity.class.getName(), home.getComponent().getClassName());

        // the news tab in the app's own activity base (LoadingActivity stands in as the host)
        LoadingActivity host = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // A second LoadingActivity hosts the fragment; commitNow attaches it synchronously, so its
        // view exists on the next line.
        Fragment news = NewsMainFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        assertNotNull(news.getView().findViewById(R.id.news_main_RV));
        assertTrue(AppTestSupport.visibleTexts(host).contains(host.getString(R.string.tab_news)));
        // The left icon in the news action bar opens the follow list.
        news.getView().findViewById(R.id.ts_ab_leftIV).performClick();
        assertEquals(com.seltanex.street.BigCircle.UIForFollow.MyFollowActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    private static void layout(Activity activity) {
        // Measures and lays out the whole window at exactly 720×1280 pixels, which is 360×640 dp
        // at the xhdpi factor of 2. The looper is then idled so that work posted during layout
        // runs.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ButterKnife's click listeners take one click a frame: let the looper run after each. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now; the event goes through the view's normal
        // dispatch, is recycled, and the looper is idled afterwards.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long pendantIdOf(PendantManager.Model model) {
        // Asks the manager for ids 0 to 99 and compares each result by identity; returns -1 if
        // none of those ids holds the model.
        for (long id = 0; id < 100; id++) {
            if (PendantManager.getInstance().getPendant(id) == model) return id;
        }
        return -1;
    }

    private static BigCircleTagView tagViewIn(ViewGroup root) {
        // Only direct children are searched, and the first BigCircleTagView found is returned;
        // null means there is none.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof BigCircleTagView) return (BigCircleTagView) root.getChildAt(i);
        }
        return null;
    }

    private static void clickText(View view, String text) {
        // Depth-first, this clicks every TextView whose whole text equals the given text. The
        // return only stops descent into the matching view, so siblings with the same text are
        // clicked too, and since a Button is a TextView, buttons match as well.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickText(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
