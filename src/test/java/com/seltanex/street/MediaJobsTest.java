/*
 * Drives the app's media screens under Robolectric against a StubServer: the GetMediaActivity
 * chooser that gets a picture from the gallery or camera and routes it to the square clip screen
 * or a system crop, the grid and recorder path that hands a short video to the post editor, and
 * the two player activities. Each test launches an activity, pops the intent it started for result
 * with started(), and feeds the result back by hand with receiveResult, because Robolectric does
 * not pass results between activities. Picked gallery items are content Uris that the Media
 * provider resolves to file paths; media() appends to its PATHS list and setUp clears it, so
 * indexes restart at 0 in every test. Pictures are solid red JPEGs from write(), and the tests
 * compare their width and height.
 */
package com.seltanex.street;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.duanqu.qupai.recorder.RecordActivity;
import com.fenneMex.ClipSquareActivity;
import com.fenneMex.ClipSquareImageView;
import com.sdk.QupaiSdkUtil;
import com.seltanex.street.BigCircle.UIForHomeShow.BigCircleMainFragment;
import com.seltanex.street.BigCircle.UIForPublish.CirclePostActivity;
import com.seltanex.street.BigCircle.helper.BigCircleHelper;
import com.seltanex.street.BigCircle.models.BigCircleImage;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.login.AddBabyActivity;
import com.seltanex.street.views.PhotoLocalGridActivity;
import com.seltanex.stubserver.StubServer;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import velvenor.freedom.media.player.qqvideo.QQVideoPlayActivity;
import velvenor.freedom.media.player.qqvideo.VideoPlaySimpleActivity;
import velvenor.freedom.media.player.qqvideo.VideoSilenceRootFrame;
import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Get an image and crop it (avatar), record a short video for a post, the two player
 * screens; plus the crop rules. The local photo grid is in PhotoLocalGridTest. Legacy graphics:
 * native BitmapFactory.decodeFile needs --add-opens java.base/java.io, which the runner does not pass,
 * so pictures are checked by size, not by pixel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MediaJobsTest {

    /** MediaStore: content://media/external/images/media/{n} has _data PATHS[n]; lists are empty. */
    public static class Media extends ContentProvider {
        /**
         * Indexed by the number in the Uri's last segment. It is static because Robolectric
         * creates the provider instance itself, so the test can only reach the data through the
         * class.
         */
        static final List<String> PATHS = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // The cursor's columns follow the caller's projection and default to _data when there
            // is none.
            MatrixCursor c = new MatrixCursor(p != null ? p : new String[]{"_data"});
            String last = uri.getLastPathSegment();
            // A row is added only when the last segment is all digits and below PATHS.size(). With
            // one file registered, media/99 yields an empty cursor, and the unresolvable-pick case
            // relies on that.
            if (last.matches("\\d+") && Integer.parseInt(last) < PATHS.size()) c.addRow(new Object[]{PATHS.get(Integer.parseInt(last))});
            return c;
        }
        /** MediaStore.scanFile, which Android runs on a camera intent's file Uri: the file stays as it is. */
        @Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            // The arg path is wrapped as a file Uri under EXTRA_STREAM. The method name and extras
            // are ignored.
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        /**
         * Writes are no-ops: insert returns no Uri, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        @Override public String getType(Uri uri) { return null; }
    }

    /**
     * Created in setUp and stopped in tearDown, so each test signs up accounts on a fresh server.
     */
    private StubServer server;
    /**
     * A directory under the application cache that holds every test picture, the clip and its
     * cover.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Cleared before the provider is registered, so the first media() call in each test
        // returns index 0.
        Media.PATHS.clear();
        Robolectric.setupContentProvider(Media.class, "media");
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pics");
        // mkdirs does nothing when the directory is left over from an earlier test.
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the avatar chooser four times from the add-baby screen: gallery, camera, a pick that
     * names no file, and a tap on the background. The stored avatar path changes only after the
     * two successful square crops.
     */
    @Test
    public void avatarFromGalleryOrCameraCroppedSquare() throws Exception {
        AppTestSupport.signUp(server, "13900000021", false);
        // The cast relies on launchApp opening AddBabyActivity for an account signed up with
        // false.
        AddBabyActivity addBaby = (AddBabyActivity) AppTestSupport.launchApp(15000);
        // A 640x480 source, so the square's side is the shorter edge, 480.
        File wide = jpeg("wide.jpg", 640, 480);

        // gallery: storage permission asked first, then the system picker (request 2); 640x480 -> 480 square
        ShadowActivity.IntentForResult ask = avatar(addBaby);
        GetMediaActivity chooser = AppTestSupport.launch(ask.intent);
        assertTrue(AppTestSupport.visibleTexts(chooser).contains("Take a photo"));
        chooser.findViewById(R.id.dialog_select_localPhotoBtn).performClick();
        // The gallery button asks for storage permission before any picker starts.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(chooser).getLastRequestedPermission().requestedPermissions[0]);
        // Removes the permission dialog's start from the shadow's list, so the next pop finds the
        // picker.
        shadowOf(chooser).getNextStartedActivityForResult();  // the permission dialog
        // Both permissions stay granted for the rest of the test, which is why the later gallery
        // and camera runs start without a permission step.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Robolectric does not deliver the grant by itself, so it is passed in by hand under
        // request 2. Only then does the chooser start ACTION_GET_CONTENT.
        chooser.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = started(chooser, 2);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // This is the first media() call, so the Uri ends in /0 and the provider resolves it to
        // wide.jpg.
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(media(wide)));
        String avatar = squareCrop(chooser, addBaby, ask, 480);
        // The chooser's output path must equal the private tmpUserAvatarPath on AddBabyActivity,
        // which is read by reflection.
        assertEquals(avatar, field(addBaby, "tmpUserAvatarPath"));

        // camera: the capture goes to a cache file named in the intent; 300x500 -> 300 square
        ask = avatar(addBaby);
        chooser = AppTestSupport.launch(ask.intent);
        chooser.findViewById(R.id.dialog_select_localCameraBtn).performClick();
        // The camera starts under request 1990, and the chooser puts the file it expects in
        // EXTRA_OUTPUT.
        ShadowActivity.IntentForResult camera = started(chooser, 1990);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 300x500 picture where a camera app would, so the square side is 300.
        write(new File(out.getPath()), 300, 500);
        // The result carries no data Intent, so the chooser has to read the picture from the
        // output file it named.
        shadowOf(chooser).receiveResult(camera.intent, Activity.RESULT_OK, null);
        String kept = squareCrop(chooser, addBaby, ask, 300);
        assertEquals(kept, field(addBaby, "tmpUserAvatarPath"));

        // a picked item that names no file: RESULT_FAIL, the avatar stays
        ask = avatar(addBaby);
        chooser = AppTestSupport.launch(ask.intent);
        chooser.findViewById(R.id.dialog_select_localPhotoBtn).performClick();
        // No permission step this time, because the grant from the first run still holds.
        pick = started(chooser, 2);
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/99")));
        // A final copy of the chooser for the method reference, since chooser is reassigned below.
        GetMediaActivity failing = chooser;
        assertTrue(AppTestSupport.waitFor(failing::isFinishing, 10000));
        assertEquals(GetMediaActivity.RESULT_FAIL, shadowOf(chooser).getResultCode());
        // The failure is handed back to AddBabyActivity. The final assertion shows the path from
        // the camera run survives both this failure and the dismissal.
        shadowOf(addBaby).receiveResult(ask.intent, GetMediaActivity.RESULT_FAIL, shadowOf(chooser).getResultIntent());
        // and a tap beside the buttons fades the dialog out and closes it
        chooser = AppTestSupport.launch(avatar(addBaby).intent);
        chooser.findViewById(R.id.dialog_select_bgLL).performClick();
        // Advances the main looper clock by 300 ms so the fade-out runs to its end before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertTrue(chooser.isFinishing());
        assertEquals(kept, field(addBaby, "tmpUserAvatarPath"));
    }

    /**
     * Signs up an account with true so the app opens on home, then opens the post editor from the
     * circle feed's action bar. The test records twice through the grid picker, first with no
     * recording and then with one set through QupaiSdkUtil, plays the clip and publishes the post.
     */
    @Test
    public void recordVideoForCirclePostAndPlayIt() throws Exception {
        // from the post's video button (just_get_video); the grid's camera cell starts the same
        // request 320 (PhotoLocalGridTest) and its result takes the same path
        AppTestSupport.signUp(server, "13900000031", true);
        Activity home = AppTestSupport.launchApp(15000);
        BigCircleMainFragment circle = null;
        // Keeps the BigCircleMainFragment whose mFeedMode is FEED_CIRCLE_MODE. If none matches,
        // circle stays null and the click below throws.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments())
            if (f instanceof BigCircleMainFragment && ((BigCircleMainFragment) f).mFeedMode == BigCircleMainFragment.FEED_CIRCLE_MODE)
                circle = (BigCircleMainFragment) f;
        circle.getView().findViewById(R.id.feed_actionBar).findViewById(R.id.ts_ab_rightIV).performClick();
        CirclePostActivity post = AppTestSupport.launch(shadowOf(home).getNextStartedActivity());
        // Grants every permission the grid asks for, so the picker goes straight on to the
        // recorder start that record() waits for.
        grant(PhotoLocalGridActivity.NeedPermissions);

        // the recorder is left without a recording: the picker closes cancelled, the post has no video
        post.uploadVideoBtn.performClick();
        // The editor starts the grid under request 400, and just_get_video marks the request as
        // video-only.
        ShadowActivity.IntentForResult grid = started(post, 400);
        assertTrue(grid.intent.getBooleanExtra("just_get_video", false));
        PhotoLocalGridActivity picker = AppTestSupport.launch(grid.intent);
        // No recording has been set yet, so the record page returns nothing usable and the grid
        // closes as cancelled.
        record(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertTrue(post.mUIHelper.mBean.images.isEmpty());

        // a recording: its cover and clip come back as the post's video
        File clip = new File(dir, "clip.mp4");
        // The clip file only has to exist, so an 8x8 JPEG body serves as the mp4.
        write(clip, 8, 8);
        // Sets the clip path, a 480x640 cover and the 7000 duration. The assertions below expect
        // exactly these values back in the picker's result.
        QupaiSdkUtil.setRecording(clip.getPath(), write(new File(dir, "cover.jpg"), 480, 640).getPath(), 7000);
        post.uploadVideoBtn.performClick();
        grid = started(post, 400);
        picker = AppTestSupport.launch(grid.intent);
        record(picker);
        PhotoLocalGridActivity done = picker;
        // Polls for up to 10 s, because the picker may finish after record() has returned.
        assertTrue(AppTestSupport.waitFor(done::isFinishing, 10000));
        BigCircleImage video = shadowOf(picker).getResultIntent().getParcelableExtra("big_circle_image");
        assertEquals(clip.getPath(), video.video_local_path);
        // Width and height match the 480x640 cover, not the 8x8 clip file.
        assertEquals(480, video.picture_width);
        assertEquals(640, video.picture_height);
        assertEquals(7000, video.duration);
        // Handed back under the same request-400 intent that started the grid, as Android would
        // do.
        shadowOf(post).receiveResult(grid.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(1, post.mUIHelper.mBean.images.size());
        assertTrue(post.mUIHelper.mBean.images.get(0).isLocalShortVideo);

        // The video plays on the simple player, which reports its states and closes on a tap
        post.videoIV.performClick();
        Intent play = shadowOf(post).getNextStartedActivity();
        assertEquals(VideoPlaySimpleActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Uri.fromFile(clip), play.getData());
        VideoPlaySimpleActivity player = AppTestSupport.launch(play);
        VideoSilenceRootFrame frame = (VideoSilenceRootFrame) player.findViewById(R.id.player);
        final List<Integer> states = new ArrayList<>();
        // The listener appends every state in order, and adds -1 for an error.
        frame.setListener(listener(states));
        // Robolectric draws no hardware layer, so the TextureView's surface is handed over here
        frame.onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        // Runs the main-looper work queued by the surface handover, so state changes reach the
        // listener before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        // The frame's current status is 5, and the listener must have seen 5. If it has not, the
        // message prints every state seen.
        assertEquals(5, frame.getCurrentStatus());
        assertTrue(states.toString(), states.contains(5));
        // Alpha must be exactly 1, with a delta of 0.
        assertEquals(1f, frame.getAlpha(), 0);
        frame.performClick();
        assertTrue(player.isFinishing());

        // published, the clip comes back with the video_path the app plays it from
        post.postET.setText("First clip");
        post.postBtn.performClick();
        // Publishing goes through the StubServer, so the wait allows up to 20 s for the editor to
        // finish.
        assertTrue(AppTestSupport.waitFor(post::isFinishing, 20000));
        // The editor's result carries the published bean as a Serializable under "extra".
        BigCircleMediaBean sent = (BigCircleMediaBean) shadowOf(post).getResultIntent().getSerializableExtra("extra");
        assertEquals(sent.images.get(0).video, sent.images.get(0).video_path); // play icon, VideoPlaySimpleActivity
        assertEquals(sent.images.get(0).video, sent.getVideoUrl());            // the inline player on Wi-Fi
    }

    /**
     * Runs with Chinese-locale qualifiers. Players are started from a plain Activity through
     * BigCircleHelper.playVideo, which picks the player from the BigCircleImage field that is set.
     */
    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
    public void qQPlayerPlaysTogglesAndClosesOnBack() throws Exception {
        // A bare activity acts as the caller, so the intents it starts can be read from its
        // shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BigCircleImage image = new BigCircleImage();
        image.qq_url = "http://video.example.com/a.mp4";
        // With only qq_url set, playVideo starts QQVideoPlayActivity.
        BigCircleHelper.playVideo(from, image);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(QQVideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        QQVideoPlayActivity qq = AppTestSupport.launch(intent);
        VideoRootFrame frame = (VideoRootFrame) qq.findViewById(R.id.player);
        // Playback has already started at launch, without any tap.
        assertEquals(VideoRootFrame.STATE_PLAYING, frame.getCurrentStatus());
        assertTrue(AppTestSupport.visibleTexts(qq).contains(image.qq_url));
        // Each tap on the frame flips the requested orientation: the first to landscape, the
        // second back to portrait.
        frame.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, qq.getRequestedOrientation());
        frame.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, qq.getRequestedOrientation());
        qq.onBackPressed();
        assertTrue(qq.isFinishing());
        // a remote clip goes to the simple player; a player opened without a video closes at once
        image = new BigCircleImage();
        // With only video_path set, the simple player gets it as the intent's data Uri.
        image.video_path = "http://video.example.com/b.mp4";
        BigCircleHelper.playVideo(from, image);
        intent = shadowOf(from).getNextStartedActivity();
        assertEquals(VideoPlaySimpleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Uri.parse(image.video_path), intent.getData());
        // Launched with no data or extras, both players finish during launch.
        assertTrue(AppTestSupport.launch(new Intent(from, QQVideoPlayActivity.class)).isFinishing());
        assertTrue(AppTestSupport.launch(new Intent(from, VideoPlaySimpleActivity.class)).isFinishing());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void cropRulesSquareFrameAndSystemCrop() throws Exception {
        // Granted up front, so the clip screen and each chooser skip the permission request.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the square frame: a 480x640 picture at first fills the frame's width, centred; dragged,
        // it stops at its own edges, so the frame stays covered and the square keeps its side
        File tall = jpeg("tall.jpg", 480, 640);
        // ClipSquareActivity reads the picture from the "path" extra.
        ClipSquareActivity clip = AppTestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), ClipSquareActivity.class).putExtra("path", tall.getPath()));
        ClipSquareImageView view = (ClipSquareImageView) clip.findViewById(R.id.clipSquare_clipView);
        // The maths below needs both a decoded drawable and a laid-out view.
        assertTrue(AppTestSupport.waitFor(() -> view.getDrawable() != null && view.getWidth() > 0, 10000));
        // The frame's side is the view's shorter edge minus 32 dp. At xhdpi the density is 2, so
        // it is 64 px less than that edge.
        float side = Math.min(view.getWidth(), view.getHeight()) - 32 * view.getResources().getDisplayMetrics().density;
        // The 480 px picture width is scaled to the side. Its 640 px height then overhangs by 160
        // source pixels, 80 above the frame and 80 below.
        float frameTop = (view.getHeight() - side) / 2, scale = side / 480;
        assertEquals(480, view.clip().getWidth());
        assertEquals(480, view.clip().getHeight());
        // Centred: the picture's top is 80 scaled pixels above the frame's top, within 1 px.
        assertEquals(frameTop - 80 * scale, shown(view).top, 1);
        // A 2000 px downward drag far exceeds the 80 px overhang, so the picture stops with its
        // top on the frame's top and the clip stays 480 tall.
        drag(view, 0, 2000);
        assertEquals(frameTop, shown(view).top, 1);
        assertEquals(480, view.clip().getHeight());
        // Dragging the other way stops with the picture's bottom on the frame's bottom edge.
        drag(view, 0, -2000);
        assertEquals(frameTop + side, shown(view).bottom, 1);
        assertEquals(480, view.clip().getWidth());
        // the cut button shows the whole photo instead
        clip.findViewById(R.id.clipSquare_cutBtn).performClick();
        assertEquals(android.view.View.GONE, view.getVisibility());

        // BabiesManageFragment's request: 200x200 without clipSquare goes to the system crop (10080)
        File wide = jpeg("wide2.jpg", 400, 300);
        // A 200x200 request with no clipSquare extra, opened on the gallery.
        GetMediaActivity chooser = babyAvatar();
        // wide2.jpg is the first media() entry in this test. The chooser then starts the system
        // crop under 10080 instead of the square clip screen.
        shadowOf(chooser).receiveResult(started(chooser, 2).intent, Activity.RESULT_OK, new Intent().setData(media(wide)));
        ShadowActivity.IntentForResult crop = started(chooser, 10080);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        // The crop is told to write to this file Uri.
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the 200x200 output that a crop app would have produced.
        write(new File(cropped.getPath()), 200, 200);
        shadowOf(chooser).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // "output" is the cropped file, and "outRes" is the picked source.
        assertEquals(cropped.getPath(), shadowOf(chooser).getResultIntent().getStringExtra("output"));
        assertEquals(wide.getPath(), shadowOf(chooser).getResultIntent().getStringExtra("outRes"));

        // no crop app at all: a square request takes the picked picture as it is
        chooser = babyAvatar();
        ShadowActivity.IntentForResult pick = started(chooser, 2);
        // With checkActivities on, Robolectric throws for a start that no registered activity can
        // handle, and nothing handles the crop action here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(media(wide)));
        GetMediaActivity noCrop = chooser;
        assertTrue(AppTestSupport.waitFor(noCrop::isFinishing, 10000));
        // Switched off again so later starts in this test are not resolved.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The chooser falls back to the picked file as its output.
        assertEquals(wide.getPath(), shadowOf(chooser).getResultIntent().getStringExtra("output"));
        // the crop app wrote nothing: RESULT_FAIL hands back the uncropped source
        chooser = babyAvatar();
        shadowOf(chooser).receiveResult(started(chooser, 2).intent, Activity.RESULT_OK, new Intent().setData(media(wide)));
        crop = started(chooser, 10080);
        // Nothing was written at the crop output, so the chooser reports RESULT_FAIL.
        shadowOf(chooser).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals(GetMediaActivity.RESULT_FAIL, shadowOf(chooser).getResultCode());
        assertEquals(wide.getPath(), shadowOf(chooser).getResultIntent().getStringExtra("output"));
        // and with no crop size at all the picked path comes back as it is
        chooser = AppTestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), GetMediaActivity.class)
                .putExtra(GetMediaActivity.CONTENT_TYPE, GetMediaActivity.GET_FROM_GALLERY));
        // With GET_FROM_GALLERY and no size extras, the chooser starts the picker under request 2
        // without a button tap.
        shadowOf(chooser).receiveResult(started(chooser, 2).intent, Activity.RESULT_OK, new Intent().setData(media(wide)));
        GetMediaActivity plain = chooser;
        assertTrue(AppTestSupport.waitFor(plain::isFinishing, 10000));
        // There is no crop step, so "output" is the picked path.
        assertEquals(wide.getPath(), shadowOf(chooser).getResultIntent().getStringExtra("output"));
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the add-baby avatar; returns GetMediaActivity's start (request 2). */
    private static ShadowActivity.IntentForResult avatar(Activity addBaby) {
        addBaby.findViewById(R.id.add_baby_activity_avatarIV).performClick();
        ShadowActivity.IntentForResult r = started(addBaby, 2);
        // Confirms that request 2 went to GetMediaActivity.
        assertEquals(GetMediaActivity.class.getName(), r.intent.getComponent().getClassName());
        return r;
    }

    /** BabiesManageFragment.avatarListener's intent, then the gallery button. */
    private GetMediaActivity babyAvatar() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetMediaActivity.class);
        intent.putExtra("getMediaContentType", 0);
        intent.setType("image/*");
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        GetMediaActivity chooser = AppTestSupport.launch(intent);
        // Storage must already be granted, so the tap starts the picker under request 2 rather
        // than a permission request.
        chooser.findViewById(R.id.dialog_select_localPhotoBtn).performClick();
        return chooser;
    }

    /** Follows GetMediaActivity into ClipSquareActivity, taps Done, hands both results back. */
    private static String squareCrop(GetMediaActivity chooser, Activity caller, ShadowActivity.IntentForResult ask,
                                      int side) throws Exception {
        // The chooser starts ClipSquareActivity under request 10081.
        ShadowActivity.IntentForResult toClip = started(chooser, 10081);
        ClipSquareActivity clip = AppTestSupport.launch(toClip.intent);
        ClipSquareImageView view = (ClipSquareImageView) clip.findViewById(R.id.clipSquare_clipView);
        assertTrue(AppTestSupport.waitFor(() -> view.getDrawable() != null && view.getWidth() > 0, 10000));
        // Done may finish the clip screen after the click returns, so finishing is polled for up
        // to 10 s.
        clip.findViewById(R.id.clipSquare_doneBtn).performClick();
        assertTrue(AppTestSupport.waitFor(clip::isFinishing, 10000));
        // The clip screen's code and intent are handed to the chooser by hand under 10081.
        shadowOf(chooser).receiveResult(toClip.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        assertTrue(AppTestSupport.waitFor(chooser::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        String path = shadowOf(chooser).getResultIntent().getStringExtra("output");
        // If the output file is missing, decodeFile returns null and the size checks fail with an
        // exception.
        Bitmap out = BitmapFactory.decodeFile(path);
        assertEquals(side, out.getWidth());
        assertEquals(side, out.getHeight());
        // Last, the caller receives the chooser's result under its own request, which updates the
        // caller's avatar path.
        shadowOf(caller).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        return path;
    }

    /** The grid's record page start (request 320): runs the record page and hands its result back. */
    private static void record(PhotoLocalGridActivity picker) throws Exception {
        // The grid starts the record page under request 320.
        ShadowActivity.IntentForResult rec = started(picker, 320);
        // Only create() runs, and the page must finish inside it after setting its result.
        Activity page = Robolectric.buildActivity(RecordActivity.class, rec.intent).create().get();
        assertTrue(page.isFinishing());
        // Passes the page's result code and intent back to the grid unchanged.
        shadowOf(picker).receiveResult(rec.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // Drains the main looper so the grid's follow-up work runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the latest start for result (Robolectric keeps one list, newest on top) has this code. */
    private static ShadowActivity.IntentForResult started(Activity activity, int request) {
        // peek leaves the entry in place. The wait ends when the newest entry has the wanted code,
        // or after 10 s, and the asserts below then report the code.
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null
                && shadowOf(activity).peekNextStartedActivityForResult().requestCode == request, 10000);
        // get removes the entry, so a later call cannot return the same start twice.
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("nothing started for result " + request, r);
        assertEquals(request, r.requestCode);
        return r;
    }

    /**
     * Collects states in the order they arrive, with -1 marking an error.
     */
    private static PlayerListener listener(final List<Integer> states) {
        return new PlayerListener() {
            @Override public void onStateChanged(int state) { states.add(state); }
            @Override public void onError(Exception e) { states.add(-1); }
        };
    }

    /** Where the picture shows in the view. */
    private static android.graphics.RectF shown(ClipSquareImageView view) {
        // Maps the drawable's intrinsic bounds through the image matrix, giving the picture's
        // rectangle in view pixels.
        android.graphics.RectF r = new android.graphics.RectF(0, 0, view.getDrawable().getIntrinsicWidth(), view.getDrawable().getIntrinsicHeight());
        view.getImageMatrix().mapRect(r);
        return r;
    }

    private static void drag(ClipSquareImageView view, float dx, float dy) {
        // One down, move and up sequence from the view's centre, 20 ms apart. The single move
        // carries the whole dx and dy.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static void grant(String... permissions) {
        // Grants on the application, so every activity in the test sees the permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private Uri media(File file) {
        Media.PATHS.add(file.getPath());
        // Returns the index just added. The first file in a test gets .../media/0, the second
        // .../media/1.
        return Uri.parse("content://media/external/images/media/" + (Media.PATHS.size() - 1));
    }

    private File jpeg(String name, int w, int h) throws Exception {
        return write(new File(dir, name), w, h);
    }

    private static File write(File file, int w, int h) throws Exception {
        // Creates parent directories, such as the cache path the camera intent names.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        // Quality 95 JPEG of a solid red w x h bitmap. The file is returned so callers can chain
        // getPath.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return file;
    }

    /**
     * getDeclaredField looks only at the runtime class, not its superclasses, so the field must be
     * declared on that class. setAccessible lets private fields be read.
     */
    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
