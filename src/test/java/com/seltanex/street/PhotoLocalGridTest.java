/*
 * Robolectric tests that drive the local photo picker against an in-memory SQLite table served for
 * the "media" authority, with real JPEG files written under the app cache. setUp registers the
 * provider and inserts the rows before any screen is built, because the screen's first load reads
 * from that provider. open launches the screen and pumps the main looper until the grid has its
 * list and a width. tap turns a grid position into touch coordinates from that width, and done
 * presses the done button and reads back the result intent. The tests then check selection counts,
 * returned URIs, position mapping and the folder lists.
 */
package com.seltanex.street;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.TextView;

import com.seltanex.street.ImageLocalGallery.GridViewSpecial;
import com.seltanex.street.ImageLocalGallery.ImageManager;
import com.seltanex.street.ImageLocalGallery.Model.IImageList;
import com.seltanex.street.ImageLocalGallery.Model.ImageListWrapper;
import com.seltanex.street.views.PhotoLocalGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking local photos on PhotoLocalGridActivity, opened the way the post screens open it
 * (request 400), with MediaStore rows from a provider registered for the authority "media".
 *
 * The photos, newest first as the grid shows them (raw index: file):
 * day 1: 0 a3, 1 a2, 2 a1, 3 gone (row without a file) — all in DCIM/Camera;
 * day 2: 4 b2, 5 b1 in Pictures/Trip, 6 c1 in Pictures/Trip/sub;
 * plus Pictures/Trip/icon.jpg, 64x64, which the all-folders list leaves out as too small.
 * Grid positions (three a row): 0-2 day 1's milestone row, 3 camera, 4 a3, 5 a2, 6 a1, 7 gone,
 * 8 blank, 9-11 day 2's milestone row, 12 b2, 13 b1, 14 c1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhotoLocalGridTest {

    /** MediaStore's images and video tables, kept in one SQLite table. */
    public static class FakeMediaProvider extends ContentProvider {
        /**
         * Created fresh in onCreate, which runs when setUp registers the provider, so rows from
         * one test never reach the next.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes SQLiteDatabase hold the data only in memory.
            db = SQLiteDatabase.create(null);
            // The media column records which MediaStore table a row was inserted through. The
            // other columns carry the MediaStore names that queries and projections use.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media TEXT, _data TEXT,"
                    + " datetaken INTEGER, date_modified INTEGER, title TEXT, mime_type TEXT, bucket_id TEXT,"
                    + " bucket_display_name TEXT, width INTEGER, height INTEGER, duration INTEGER, mini_thumb_magic INTEGER)");
            return true;
        }

        private String where(Uri uri, String selection, List<String> args) {
            // content://media/external/{images|video}/media[/id]
            List<String> segments = uri.getPathSegments();
            // Put first because "media = ?" is the first placeholder in the clause.
            args.add(0, segments.get(1));
            String where = "media = ?";
            // The segments are external, images or video, media, and optionally an id, so an id
            // exists only past three segments.
            if (segments.size() > 3) {
                where += " AND _id = " + Long.parseLong(segments.get(3));
            }
            // The parentheses stop an OR in the caller's selection from escaping the media filter.
            return selection == null ? where : where + " AND (" + selection + ")";
        }

        /**
         * Gives a mutable list even for null args, since where inserts into it.
         */
        private static List<String> list(String[] args) {
            List<String> list = new ArrayList<>();
            if (args != null) for (String a : args) list.add(a);
            return list;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            List<String> args = list(selectionArgs);
            String where = where(uri, selection, args);
            // A "distinct" query parameter of "true" turns on SELECT DISTINCT. There is no
            // grouping and no limit.
            return db.query("true".equals(uri.getQueryParameter("distinct")), "files", projection, where,
                    args.toArray(new String[0]), null, null, sortOrder, null);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Tags the row with the table named in the URI, so image queries never see video rows
            // and video queries never see image rows.
            values.put("media", uri.getPathSegments().get(1));
            // Appends the new row id. db.insert returns -1 on failure, which would give a URI
            // ending in -1.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            List<String> args = list(selectionArgs);
            // Uses the same filter as query, so a delete through the images URI cannot remove
            // video rows.
            return db.delete("files", where(uri, selection, args), args.toArray(new String[0]));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private Application app;
    private File camera, trip;
    /**
     * Row URIs for the photos that the tests expect in results; the gone, icon and c1 rows are not
     * kept.
     */
    private Uri a1, a2, a3, b1, b2;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        // Granted before any activity is built.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        // The stored _data paths are absolute paths under the cache dir, so folder filters compare
        // against camera and trip.getAbsolutePath().
        File root = new File(app.getCacheDir(), "sdcard");
        camera = new File(root, "DCIM/Camera");
        trip = new File(root, "Pictures/Trip");
        a1 = photo(camera, "a1.jpg", time(10, 10), 800, 600);
        a2 = photo(camera, "a2.jpg", time(10, 11), 800, 600);
        a3 = photo(camera, "a3.jpg", time(10, 12), 600, 800);
        // Only a database row, with no file behind it.
        row(new File(camera, "gone.jpg"), time(10, 9), 800, 600);
        b1 = photo(trip, "b1.jpg", time(8, 9), 800, 600);
        b2 = photo(trip, "b2.jpg", time(8, 10), 800, 600);
        photo(trip, "icon.jpg", time(8, 8), 64, 64);
        // A child folder of Trip, used to show that a folder filter takes only direct children.
        photo(new File(trip, "sub"), "c1.jpg", time(8, 7), 800, 600);
    }

    /**
     * Uses the default time zone. clear() zeroes seconds and milliseconds, so time(10, 12) is
     * exactly 12:00 on 10 May.
     */
    private static long time(int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.MAY, day, hour, 0);
        return c.getTimeInMillis();
    }

    private Uri photo(File dir, String name, long taken, int w, int h) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The cast applies before the remainder, so the red channel is the taken time in seconds
        // mod 255. Photos with different times mostly get different colours.
        bitmap.eraseColor(Color.rgb((int) (taken / 1000) % 255, 120, 200));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Returns the URI of the row that describes the file just written.
        return row(file, taken, w, h);
    }

    private Uri row(File file, long taken, int w, int h) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        v.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        // DATE_MODIFIED is stored in seconds while DATE_TAKEN is in milliseconds, following
        // MediaStore's units.
        v.put(MediaStore.Images.Media.DATE_MODIFIED, taken / 1000);
        v.put(MediaStore.Images.Media.TITLE, file.getName());
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        v.put(MediaStore.Images.Media.WIDTH, w);
        v.put(MediaStore.Images.Media.HEIGHT, h);
        return app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** The extras CirclePostBaseUIHelper.selectLocalPhotos puts, for a post that has no photos yet. */
    private PhotoLocalGridActivity open(int maxImages) {
        Intent intent = new Intent(app, PhotoLocalGridActivity.class);
        intent.putExtra("baby_id", 0L);
        intent.putExtra("type", "picture");
        intent.putExtra("calendar_multi", true);
        intent.putExtra("min_image_number", 0);
        // This limit is the denominator of the "n/max" count label.
        intent.putExtra("max_image_number", maxImages);
        intent.putExtra("show_online_gallery", false);
        intent.putExtra("KEY_PICK_YOUTUBE_VIDEO", true);
        intent.putExtra("show_camera_button", true);
        intent.putExtra("just_get_video", false);
        // setup() takes the activity through create, start, resume and visible before the loop
        // below.
        final PhotoLocalGridActivity activity = Robolectric.buildActivity(PhotoLocalGridActivity.class, intent).setup().get();
        // A ten-second real-time deadline. The load thread runs outside Robolectric's paused
        // looper, so the loop advances fake time by 50 ms and then sleeps in real time to let the
        // thread finish.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // the first load is posted 250 ms after the screen opens, then runs on a thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            GridViewSpecial grid = activity.getCurrentList();
            // Waiting for both conditions matters, because tap computes its coordinates from the
            // grid's width.
            if (grid.getImageList() != null && grid.getWidth() > 0) break;
            try { Thread.sleep(20); } catch (InterruptedException e) { break; }
        }
        // Reached after the deadline too, so a load that never finished fails here instead of
        // inside tap.
        assertTrue("the grid got no photos", activity.getCurrentList().getImageList() != null);
        return activity;
    }

    /** Taps grid position pos (a right-half tap on a milestone row is its "select all"). */
    private static void tap(GridViewSpecial grid, int pos) {
        float density = grid.getResources().getDisplayMetrics().density;
        // Spacing is 2 dp and milestone rows are 40 dp tall. At xhdpi's density of 2 that is 4 px
        // and 80 px.
        int spacing = Math.round(2 * density), milestone = Math.round(40 * density);
        // Three cells and two gaps fill the width. A 720 px grid gives (720 - 8) / 3 = 237 px
        // cells, so column 1's centre is x = 241 + 118.5 = 359.5.
        int cell = (grid.getWidth() - 2 * spacing) / 3;
        ImageListWrapper list = grid.getImageList();
        int row = pos / 3;
        float x = (pos % 3) * (cell + spacing) + cell / 2f;
        // The row's top comes from the list, plus half that row's own height: 80 px for milestone
        // rows, the cell size for photo rows.
        float y = list.getPositionByRow(row, cell + spacing, milestone) + (list.isMilestoneRow(row) ? milestone : cell) / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 40 ms apart, counted as a tap rather than a drag.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0);
        grid.dispatchTouchEvent(down);
        grid.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // Runs anything the tap posted to the main thread before the caller checks the label.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String count(Activity activity) {
        return ((TextView) activity.findViewById(R.id.gallery_text_selected_count)).getText().toString();
    }

    private static Parcelable[] done(Activity activity) {
        // After the click the screen must be finishing with RESULT_OK; the picked URIs come back
        // in the "uris" extra.
        activity.findViewById(R.id.gallery_done).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent().getParcelableArrayExtra("uris");
    }

    @Test
    public void pickPhotosAndDoneReturnsTheirUrisOldestFirst() {
        PhotoLocalGridActivity activity = open(9);
        GridViewSpecial grid = activity.getCurrentList();
        // Fifteen positions: two milestone rows of three, the camera cell, seven photos and one
        // blank cell.
        assertEquals(15, grid.getImageList().getCount());

        tap(grid, 5);   // a2
        tap(grid, 12);  // b2
        tap(grid, 4);   // a3
        tap(grid, 8);   // blank cell: nothing
        tap(grid, 7);   // row whose file is gone: refused
        tap(grid, 13);  // b1 ...
        tap(grid, 13);  // ... and off again
        // a2, b2 and a3 stay selected; b1 was selected and then taken off.
        assertEquals("3/9", count(activity));

        Parcelable[] uris = done(activity);
        // The order is by date taken, not tap order: b2 (8 May 10:00), a2 (10 May 11:00), a3 (10
        // May 12:00).
        assertArrayEquals(new Parcelable[] {b2, a2, a3}, uris);
        // The expected "date" is a3's, the latest of the three picks.
        assertEquals(time(10, 12), shadowOf(activity).getResultIntent().getLongExtra("date", 0));
    }

    @Test
    public void selectionLimitIndexMappingAndFolderFilter() {
        // the limit: a third photo is refused until one is taken off
        PhotoLocalGridActivity limited = open(2);
        GridViewSpecial grid = limited.getCurrentList();
        tap(grid, 4);
        tap(grid, 5);
        // a3 and a2 are accepted; a1 is the third pick and is refused.
        tap(grid, 6);
        assertEquals("2/2", count(limited));
        tap(grid, 4);
        // After a3 is taken off, a1 fits under the limit, leaving a1 (10:00) and a2 (11:00) in
        // date order.
        tap(grid, 6);
        assertArrayEquals(new Parcelable[] {a1, a2}, done(limited));

        // position to index; the post screens' mode hides the milestone rows' "select all", so a
        // tap there selects nothing; the camera cell opens the recorder (request 320)
        PhotoLocalGridActivity activity = open(9);
        grid = activity.getCurrentList();
        ImageListWrapper wrapper = grid.getImageList();
        assertTrue(wrapper.isCameraButton(3));
        assertTrue(wrapper.isBlankImage(8));
        // Position 4 is raw index 0 (a3) and position 12 is raw index 4 (b2). Milestone rows, the
        // camera cell and the blank cell are skipped.
        assertEquals(0, wrapper.getRealImageIndex(4));
        assertEquals(4, wrapper.getRealImageIndex(12));
        // Position 11 is the right column of day 2's milestone row, the spot where "select all"
        // would sit.
        tap(grid, 11);
        assertEquals("0/9", count(activity));
        // c1 at position 14 is a normal pick, so the count moves to one.
        tap(grid, 14);
        assertEquals("1/9", count(activity));
        tap(grid, 3);
        assertEquals(320, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // folders: only the direct children of a folder; small pictures left out of "all folders"
        ImageManager.ImageListParam param = ImageManager.getImageListParam(ImageManager.DataLocation.EXTERNAL, 1, 2, null);
        // Trip's direct children are b2, b1 and icon; c1 in Trip/sub is not included. The newest,
        // b2, comes first.
        IImageList inTrip = ImageManager.makeImageList(app.getContentResolver(), param, false, trip.getAbsolutePath());
        assertEquals(3, inTrip.getCount());
        assertEquals(b2, inTrip.getImageAt(0).fullSizeImageUri());
        // With no folder, all eight rows count, including gone and icon. Passing true drops icon,
        // leaving seven.
        assertEquals(8, ImageManager.makeImageList(app.getContentResolver(), param, false, null).getCount());
        assertEquals(7, ImageManager.makeImageList(app.getContentResolver(), param, true, null).getCount());
        List<ImageManager.FolderInfo> folders = ImageManager.getMediaFolderInfo(app.getContentResolver());
        // The first entry has no path and covers all eight rows. Camera counts four because the
        // gone row is included. Trip counts three with icon, so folder counts are not
        // size-filtered.
        assertEquals(4, folders.size());
        assertNull(folders.get(0).path);
        assertEquals(8, folders.get(0).count);
        assertEquals(camera.getAbsolutePath(), folders.get(1).path);
        assertEquals(4, folders.get(1).count);
        assertEquals("Trip", folders.get(2).folder);
        assertEquals(3, folders.get(2).count);

        // and on the screen: the remembered folder narrows the grid to its three photos (no
        // small-picture filter inside one folder): milestone row, camera, b2, b1, icon
        Global.setAlbumFolderPath(trip.getAbsolutePath());
        PhotoLocalGridActivity inFolder = open(9);
        grid = inFolder.getCurrentList();
        // A three-cell milestone row, the camera cell, then b2, b1 and icon.
        assertEquals(7, grid.getImageList().getCount());
        // Position 4 is b2, the first photo after the camera cell.
        tap(grid, 4);
        assertArrayEquals(new Parcelable[] {b2}, done(inFolder));
    }
}
