/*
 * Drives the app's home screen, Me tab and settings screens end to end under Robolectric, against
 * a StubServer started fresh for each test. Each test signs up a user through AppTestSupport and
 * launches the app to its home activity. It then clicks views by id and pumps the main looper so
 * posted work runs. It checks views, toasts, dialogs, started intents, shared preferences, the
 * local baby store and the stub server's stored data. The helpers at the bottom wrap
 * click-then-idle, polling with a ten-second limit, RecyclerView layout and direct OkHttp calls
 * sent as the signed-up user.
 */
package com.seltanex.street;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanex.street.controls.DialogNewVersion;
import com.seltanex.street.controls.UpdateAboutNoNewDialog;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.me.MyInfoSettingActivity;
import com.seltanex.street.me.adapters.BabiesManageAdapter;
import com.seltanex.street.models.Baby;
import com.seltanex.street.models.eventbus.HomepageShowUploadGuideEvent;
import com.seltanex.street.models.eventbus.PostMediaRightNowEvent;
import com.seltanex.street.server.helper.TSServerLoader;
import com.seltanex.street.server.model.NotificationSettingModel;
import com.seltanex.street.views.HomeBaseActivity;
import com.seltanex.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen and the Me tab from the start (sign-up on the stand-in, launcher, home), plus the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeJobsTest {
    /**
     * Created in start and stopped in stop, so no server data carries over between tests; its
     * baseUrl is the root for api, post and signIn.
     */
    private StubServer server;
    /**
     * Auth token returned by signUp, set by home or by meTab; api and post send it as "token
     * <value>", so they must run after one of those.
     */
    private String token;
    /**
     * Counts PostMediaRightNowEvent deliveries; it only grows while this object is registered,
     * which only homeShell does.
     */
    private int postNowEvents;

    @Before
    public void start() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stop() {
        // Runs after every test, including those that never registered this object with EventBus.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onEvent(PostMediaRightNowEvent event) {
        // With EventBus's default posting thread mode this runs on the posting thread, so the
        // count is current as soon as the posting click returns.
        postNowEvents++;
    }

    // Pager with three pages, tabs, upload guide and its follow-up dialog.
    @Test
    public void homeShell() throws Exception {
        HomeBaseActivity home = home("13800000001");
        // Page indexes follow the bottom menu: the circle button selects 1 and the Me button
        // selects 2, and the menu's own index follows the pager.
        assertEquals(3, home.getViewPager().getAdapter().getCount());
        click(home, R.id.home_bottom_menu_circleBtn);
        assertEquals(1, home.getViewPager().getCurrentItem());
        click(home, R.id.home_bottom_menu_meBtn);
        assertEquals(2, home.getViewPager().getCurrentItem());
        assertEquals(2, home.menu.getCurrentIndex());

        // Registered before the guide event is posted, so the follow-up dialog's
        // PostMediaRightNowEvent is counted.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new HomepageShowUploadGuideEvent());
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.circle_guide_root).getVisibility());
        // "Mia" is the baby that signUp with true leaves on the account; manageBabies finds the
        // same name in its first row.
        assertTrue(AppTestSupport.visibleTexts(home).contains(Global.getString(R.string.circle_upload_guide_subtitle, "Mia")));
        home.onBackPressed();                       // back closes the guide, not the app
        assertFalse(home.isFinishing());
        assertEquals(View.GONE, home.findViewById(R.id.circle_guide_root).getVisibility());
        // Closing the guide stores a timestamp, and the default of 0 stands for never stored.
        assertTrue(Global.appSP.getLong("LAST_SHOW_UPLOAD_GUIDE_TIME", 0) > 0);
        confirmLatestDialog();
        // Confirming the dialog once posts exactly one event.
        assertEquals(1, postNowEvents);
    }

    // One back press shows the prompt, a second within 1.5 s quits, a later one prompts again.
    @Test
    public void backOncePromptsTwiceQuits() throws Exception {
        HomeBaseActivity home = home("13800000011");
        home.onBackPressed();
        assertEquals(Global.getString(R.string.prompt_back_to_quit), toast());
        assertFalse(home.isFinishing());
        // A real sleep of 1.6 s, just past the 1.5 s window, so the next press counts as a first
        // press and prompts again.
        Thread.sleep(1600);
        home.onBackPressed();
        assertEquals(Global.getString(R.string.prompt_back_to_quit), toast());
        assertFalse(home.isFinishing());
        // This press comes right after the previous one, inside the window, so the activity
        // finishes.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    // The daily check shows DialogNewVersion only for a newer version; About shows
    // UpdateAboutNoNewDialog when there is none.
    @Test
    public void updateDialogVersusNoNewVersion() throws Exception {
        HomeBaseActivity home = home("13800000021");
        // UPDATE_VERSION holds the time of the last update check, so a non-zero value means the
        // launch check has run.
        until(() -> Global.appSP.getLong("UPDATE_VERSION", 0) > 0);
        // A condition that is never true makes waitFor use its whole 1000 ms, giving any dialog
        // time to appear before asserting that none did.
        AppTestSupport.waitFor(() -> false, 1000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogNewVersion);

        MyInfoSettingActivity set = settings(home);
        click(set, R.id.myInfo_setting_aboutBtn);
        // The About page reports the installed version as 1.0, which the stub server's version
        // does not exceed, so the update button gets the no-new dialog.
        assertEquals(Global.getString(R.string.label_aboutus_version, "1.0"), text(set, R.id.tvVersion));
        click(set, R.id.btnUpdate);
        until(() -> ShadowDialog.getLatestDialog() instanceof UpdateAboutNoNewDialog);

        // The stand-in now offers 2.0; the check ran today, so a new home does not ask again.
        serverData().getAsJsonObject("version").addProperty("version_code", 2);
        serverData().getAsJsonObject("version").addProperty("version_name", "2.0");
        HomeBaseActivity again = (HomeBaseActivity) AppTestSupport.launchApp(10000);
        // Waits the full 1500 ms for the same reason as the wait above.
        AppTestSupport.waitFor(() -> false, 1500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogNewVersion);
        again.finish();
        // Checked yesterday: the next home start asks and shows the new version.
        Global.appSP.edit().putLong("UPDATE_VERSION", System.currentTimeMillis() - 86400000L * 2).commit();
        // The stored time is now 2 × 86 400 000 ms, that is 48 hours, in the past, which is more
        // than a day, so this launch runs the check again and finds version 2.
        AppTestSupport.launchApp(10000);
        until(() -> ShadowDialog.getLatestDialog() instanceof DialogNewVersion);
        // The dialog's text comes from version_name, so "2.0" must appear somewhere among its
        // TextViews.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("2.0"));
    }

    // Header from the signed-in user, own post strip (photo posts only), buttons to their screens.
    @Test
    public void meTab() throws Exception {
        // Signs up directly instead of through home so that posts exist before the app first loads
        // the Me tab.
        token = AppTestSupport.signUp(server, "13800000002", true);
        post("{\"medium\":{\"content\":\"park\",\"images\":[{\"picture\":\"a.jpg\",\"picture_width\":300,\"picture_height\":300}]}}");
        // A text-only post is created alongside the photo post, and the strip's expected count of
        // 1 shows that it is left out.
        post("{\"medium\":{\"content\":\"only words\"}}");
        HomeBaseActivity home = (HomeBaseActivity) AppTestSupport.launchApp(10000);
        click(home, R.id.home_bottom_menu_meBtn);
        final RecyclerView strip = (RecyclerView) home.findViewById(R.id.myinfo_main_postRV);
        // The adapter is attached and filled asynchronously, so poll for both before reading rows.
        until(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("13800000002", text(home, R.id.myInfo_main_userNameTV));
        // A phone-only sign-up shows the phone number on both the name line and the email line.
        assertEquals("13800000002", text(home, R.id.myInfo_main_emailTV));
        row(strip, 0).performClick();
        assertEquals("BigCirclePersonalActivity", nextStarted(home));

        // ids and screens are parallel arrays: clicking ids[i] must start screens[i], and the last
        // two buttons both open MyFollowActivity.
        int[] ids = {R.id.myInfo_main_edit_user_info, R.id.myInfo_main_userBtn, R.id.myInfo_main_babyManageBtn,
                R.id.myInfo_main_settingBtn, R.id.myInfo_main_recommendBtn, R.id.myInfo_main_my_mask, R.id.myInfo_main_my_favor};
        String[] screens = {"EditUserInfoActivity", "BigCirclePersonalActivity", "BabiesManageActivity",
                "MyInfoSettingActivity", "AddFriendActivity", "MyFollowActivity", "MyFollowActivity"};
        for (int i = 0; i < ids.length; i++) {
            click(home, ids[i]);
            // nextStarted removes the intent it reads, so each check sees only the intent from its
            // own click.
            assertEquals(screens[i], nextStarted(home));
        }
    }

    // Avatar, name, gender, location through PATCH user; the new values show on the Me tab.
    @Test
    public void editProfile() throws Exception {
        HomeBaseActivity home = home("13800000003");
        click(home, R.id.home_bottom_menu_meBtn);
        Activity edit = open(home, R.id.myInfo_main_edit_user_info);
        setText(edit, R.id.bigCircle_editmyinfo_name, "");
        click(edit, R.id.btnDone);
        // An empty nickname is rejected with a toast before anything is sent.
        assertEquals(Global.getString(R.string.pleaseInputYourNickname), toast());

        click(edit, R.id.bigCircle_editmyinfo_icon);
        // The icon click starts an activity for result, and the test answers it with an "output"
        // path to the PNG from picture().
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("output", picture()));
        setText(edit, R.id.bigCircle_editmyinfo_name, "Ana Lee");
        setText(edit, R.id.bigCircle_editmyinfo_address, "Lisbon");
        click(edit, R.id.layoutGirl);
        click(edit, R.id.btnDone);
        waitFinished(edit);
        assertEquals("Ana Lee", Global.getUser().getName());
        assertEquals("Lisbon", Global.getUser().location);
        assertTrue(Global.getUser().isFemale());
        // The avatar is passed as the failure message; after the save it holds a URL from the
        // server instead of the local file path.
        assertTrue(Global.getUser().getAvatar(), Global.getUser().getAvatar().startsWith("http"));
        assertEquals("Ana Lee", text(home, R.id.myInfo_main_userNameTV));
        // The email line keeps the phone number, since editing the profile does not change it.
        assertEquals("13800000003", text(home, R.id.myInfo_main_emailTV));

        edit = open(home, R.id.myInfo_main_edit_user_info);
        // A reopened editor is pre-filled from the saved user, so the location shows without
        // typing.
        assertEquals("Lisbon", text(edit, R.id.bigCircle_editmyinfo_address));
        setText(edit, R.id.bigCircle_editmyinfo_name, "Bo");
        click(edit, R.id.layoutBoy);
        click(edit, R.id.btnDone);
        waitFinished(edit);
        assertTrue(Global.getUser().isMale());
        assertEquals("Bo", text(home, R.id.myInfo_main_userNameTV));
    }

    // List from the database, add (with avatar), edit inline, hide; one edit at a time; a name is needed.
    @Test
    public void manageBabies() throws Exception {
        HomeBaseActivity home = home("13800000004");
        click(home, R.id.home_bottom_menu_meBtn);
        Activity act = open(home, R.id.myInfo_main_babyManageBtn);
        final RecyclerView rv = (RecyclerView) act.findViewById(R.id.babies_manage_fragment);
        final BabiesManageAdapter adapter = (BabiesManageAdapter) rv.getAdapter();
        // Two items: Mia's row and the add row at position 1.
        until(() -> adapter.getItemCount() == 2);
        assertEquals("Mia", text(row(rv, 0), R.id.tvName));

        row(rv, 1).performClick();                       // the "add" row
        idle();
        // The count stays at 2 because the new baby's editing row takes the place of the add row.
        assertEquals(2, adapter.getItemCount());         // add row hidden while editing
        assertEquals(1, adapter.CurrentEditPosition);    // the new baby's row
        // Trying to edit another row while one is being edited is refused with a toast.
        row(rv, 0).findViewById(R.id.imgEdit).performClick();
        assertEquals(Global.getString(R.string.baby_manage_mul_edit_error), toast());
        View added = row(rv, 1);
        added.findViewById(R.id.tvConfirm).performClick();
        // Confirming the new baby with an empty name is refused.
        assertEquals(Global.getString(R.string.prompt_first_name_empty), toast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        added.findViewById(R.id.roundedImageView).performClick();
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("output", picture()));
        // Fetched again after the result so later steps act on the view now bound at position 1.
        added = row(rv, 1);
        ((EditText) added.findViewById(R.id.txtName)).setText("Leo");
        added.findViewById(R.id.layoutBoy).performClick();
        added.findViewById(R.id.tvConfirm).performClick();
        // canCreateModel going true is what this test waits on as the sign that the save has
        // finished.
        until(() -> adapter.canCreateModel());
        assertEquals("Leo", text(row(rv, 1), R.id.tvName));
        assertTrue(babyNames().contains("Leo"));
        // The server stored a rounded avatar URL, so the picked image was uploaded.
        assertTrue(api("GET", "babies", null).contains("\"avatar_rounded\":\"http"));

        row(rv, 0).findViewById(R.id.imgEdit).performClick();
        ((EditText) row(rv, 0).findViewById(R.id.txtName)).setText("Mila");
        row(rv, 0).findViewById(R.id.layoutUnknow).performClick(); // Constants.GENDER_UNKNOWN
        row(rv, 0).findViewById(R.id.tvConfirm).performClick();
        until(() -> adapter.canCreateModel());
        assertEquals("Mila", text(row(rv, 0), R.id.tvName));
        assertTrue(api("GET", "babies", null).contains("Mila"));

        row(rv, 0).findViewById(R.id.imgDelete).performClick();   // hide Mila, then Leo, who moved up into her row
        confirmLatestDialog();
        // Hiding Mia leaves Leo and the add row.
        until(() -> adapter.getItemCount() == 2);
        assertEquals("Leo", text(row(rv, 0), R.id.tvName));
        row(rv, 0).findViewById(R.id.imgDelete).performClick();
        confirmLatestDialog();
        // Only the add row is left.
        until(() -> adapter.getItemCount() == 1);
        // The local store updates on its own schedule, so poll for both names to be gone.
        assertTrue(AppTestSupport.waitFor(() -> !babyNames().contains("Leo") && !babyNames().contains("Mila"), 5000));
        // On the server the babies are flagged as hidden rather than removed.
        assertTrue(api("GET", "babies", null).contains("\"show_in_street\":false"));
    }

    // Notification switch, about, rate, help, log out.
    @Test
    public void settingsScreen() throws Exception {
        final MyInfoSettingActivity set = settings(home("13800000005"));
        click(set, R.id.myInfo_setting_notifyBtn);
        final View sw = set.findViewById(R.id.myInfo_notify_commentLikeBtn);
        // The switch keeps its on or off state in its view tag, and the tag reads TRUE once the
        // loaded setting is on.
        until(() -> Boolean.TRUE.equals(sw.getTag()));
        sw.performClick();
        // The shared NotificationSettingModel changes once the switch's request has gone through,
        // and the server then reports the flag as false.
        until(() -> !NotificationSettingModel.getNotificationSettingModel().push_comment_like);
        assertTrue(api("GET", "setting", null).contains("\"push_comment_like\":false"));
        sw.performClick();
        until(() -> NotificationSettingModel.getNotificationSettingModel().push_comment_like);
        // Back leaves the notification page without finishing the activity, and idle lets the
        // settings list return before the next click.
        set.onBackPressed();
        idle();

        click(set, R.id.myInfo_setting_aboutBtn);
        assertNotNull(set.findViewById(R.id.tvVersion));
        set.onBackPressed();
        idle();
        click(set, R.id.myInfo_setting_rateBtn);
        // Rating opens an ACTION_VIEW intent, which Robolectric records instead of resolving.
        assertEquals(Intent.ACTION_VIEW, shadowOf(set).getNextStartedActivity().getAction());
        click(set, R.id.myInfo_setting_helpBtn);
        Intent help = shadowOf(set).getNextStartedActivity();
        assertTrue(help.getComponent().getClassName().endsWith("WebSafeBaseActivity") && help.getStringExtra("url").endsWith("/help"));

        click(set, R.id.myInfo_setting_logOutBtn);
        // Polls for a showing dialog whose text includes the logout prompt, using texts to walk
        // its whole view tree.
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(Global.getString(R.string.dlg_confirm_logout)), 10000));
        confirmLatestDialog();
        Intent next = AppTestSupport.waitForNextStarted(set, 10000);
        // The short class name may begin with a package part or a dot, so everything up to the
        // last dot is stripped.
        assertEquals("LoadingActivity", next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertTrue(AppTestSupport.waitFor(() -> set.isFinishing(), 5000));
        // Logging out clears the auth token and resets the user id to -1, so the next launch lands
        // on LoginActivity.
        assertTrue(android.text.TextUtils.isEmpty(TSServerLoader.authToken));
        assertEquals(-1L, Global.getUser().id);
        assertEquals("LoginActivity", AppTestSupport.launchApp(10000).getClass().getSimpleName());
    }

    // Connect/disconnect Facebook, QQ, Weibo; bind phone and e-mail (with a bad entry each).
    @Test
    public void accountSecurity() throws Exception {
        MyInfoSettingActivity set = settings(home("13800000006"));
        click(set, R.id.myInfo_setting_accountBtn);
        final TextView qq = (TextView) set.findViewById(R.id.myinfo_accountS_QQBtn);
        final TextView wb = (TextView) set.findViewById(R.id.myinfo_accountS_WBBtn);
        final TextView fb = (TextView) set.findViewById(R.id.myinfo_accountS_FBBtn);
        // FALSE in the tag means the page has loaded and QQ is not connected.
        until(() -> Boolean.FALSE.equals(qq.getTag()));
        qq.performClick();
        until(() -> Boolean.TRUE.equals(qq.getTag()));
        assertEquals(View.VISIBLE, set.findViewById(R.id.myinfo_accountS_QQTV).getVisibility());
        wb.performClick();
        until(() -> Boolean.TRUE.equals(wb.getTag()));
        // Facebook's sign-in result comes through a private callback, invoked here by reflection
        // with a token, an expiry 3 600 000 ms (one hour) ahead and no error.
        Method fbDone = MyInfoSettingActivity.class.getDeclaredMethod("onSessionStateChangeOnFacebook", String.class, long.class, Exception.class);
        fbDone.setAccessible(true);
        fbDone.invoke(set, "fbtoken123", System.currentTimeMillis() + 3600000L, null);
        until(() -> Boolean.TRUE.equals(fb.getTag()));
        assertTrue(api("GET", "setting", null).contains("qq_connect"));
        // A second click on the connected QQ button disconnects it; the server drops qq_connect
        // while the Weibo connection remains.
        qq.performClick();
        until(() -> Boolean.FALSE.equals(qq.getTag()));
        assertTrue(AppTestSupport.waitFor(() -> !api("GET", "setting", null).contains("qq_connect"), 5000));
        assertTrue(api("GET", "setting", null).contains("weibo"));

        click(set, R.id.myinfo_accountS_MOBILEBtn);
        // Robolectric only records the intent, so the bind screen is launched by hand from it.
        Activity bind = AppTestSupport.launch(shadowOf(set).getNextStartedActivity());
        // Five digits fail the phone format check before any code is requested.
        setText(bind, R.id.phone, "12345");
        click(bind, R.id.send_verification_code);
        assertEquals(Global.getString(R.string.prompt_invalid_phone_format), toast());
        setText(bind, R.id.phone, "13900000066");
        click(bind, R.id.send_verification_code);
        // The stub server keeps the last code it issued for each phone, and the test types that
        // code back in.
        until(() -> server.lastVerifyCode("13900000066") != null);
        setText(bind, R.id.verification_code, server.lastVerifyCode("13900000066"));
        click(bind, R.id.bind);
        waitFinished(bind);
        assertEquals("13900000066", Global.getUser().phone);

        click(set, R.id.myinfo_accountS_EMAILBtn);
        bind = AppTestSupport.launch(shadowOf(set).getNextStartedActivity());
        setText(bind, R.id.email, "mia.example.com");
        click(bind, R.id.bind);
        assertEquals(Global.getString(R.string.prompt_invalid_email_format), toast());
        setText(bind, R.id.email, "mia@example.com");
        click(bind, R.id.bind);
        // E-mail binding asks for confirmation in a dialog before the request is sent.
        confirmLatestDialog();
        waitFinished(bind);
        assertEquals("mia@example.com", Global.getUser().email);
        set.onBackPressed();
        idle();
        // Reopening the account page shows the values that were just bound.
        click(set, R.id.myInfo_setting_accountBtn);
        assertEquals("13900000066", text(set, R.id.myinfo_accountS_MOBILETV));
        assertEquals("mia@example.com", text(set, R.id.myinfo_accountS_EMAILTV));
    }

    // Change password checks the fields, a wrong current password keeps the screen, the right one works.
    @Test
    public void changePasswordRules() throws Exception {
        MyInfoSettingActivity set = settings(home("13800000016"));
        click(set, R.id.myInfo_setting_accountBtn);
        click(set, R.id.myinfo_accountS_changePwdBtn);
        final Activity pwd = AppTestSupport.launch(shadowOf(set).getNextStartedActivity());
        // Each row is current, new and confirm; the toasts at the same index come from an empty
        // current password, a new one of 3 characters, and confirm differing from new.
        String[][] bad = {{"", "newpass1", "newpass1"}, {"secret123", "abc", "abc"}, {"secret123", "newpass1", "newpass2"}};
        String[] toasts = {Global.getString(R.string.prompt_old_password_error),
                pwd.getString(R.string.prompt_password_too_short, 6), Global.getString(R.string.prompt_password_mismatch)};
        for (int i = 0; i < bad.length; i++) {
            fillPasswords(pwd, bad[i]);
            assertEquals(toasts[i], toast());
        }
        // A wrong current password passes the local checks and goes to the server, and the screen
        // stays open after the refusal.
        fillPasswords(pwd, new String[]{"wrongpass", "newpass1", "newpass1"});
        final View done = pwd.findViewById(R.id.btnDone);
        // The done button is enabled again once the server has replied to the wrong password.
        until(() -> done.isEnabled());
        assertFalse(pwd.isFinishing());
        // A successful change replaces the auth token, so the old one is kept to compare.
        final String old = TSServerLoader.authToken;
        fillPasswords(pwd, new String[]{"secret123", "newpass1", "newpass1"});
        waitFinished(pwd);
        assertNotEquals(old, TSServerLoader.authToken);
        // signIn returns "status body": the new password gets 200, and "secret123", the password
        // the account was signed up with, now gets 401.
        assertTrue(signIn("13800000016", "newpass1").startsWith("200"));
        assertTrue(signIn("13800000016", "secret123").startsWith("401"));
    }

    // Feedback needs Wi-Fi and a valid reply address; then POST feedbacks.
    @Test
    public void sendFeedback() throws Exception {
        MyInfoSettingActivity set = settings(home("13800000007"));
        click(set, R.id.myInfo_setting_feedbackBtn);
        // The reply address field is shown on the feedback form.
        assertEquals(View.VISIBLE, set.findViewById(R.id.txtFeedbackEmail).getVisibility());
        setText(set, R.id.txtFeedbackContent, "Love the street");
        setText(set, R.id.txtFeedbackEmail, "me@example.com");
        // On a mobile connection sending is refused, and the typed feedback stays in its field.
        AppTestSupport.network(ConnectivityManager.TYPE_MOBILE);
        click(set, R.id.btnSend);
        assertEquals(Global.getString(R.string.prompt_network_only_wifi), toast());
        assertEquals("Love the street", text(set, R.id.txtFeedbackContent));

        AppTestSupport.network(ConnectivityManager.TYPE_WIFI);
        // With Wi-Fi on, an address without "@" is refused with the address label as its toast.
        setText(set, R.id.txtFeedbackEmail, "me-at-example");
        click(set, R.id.btnSend);
        assertEquals(Global.getString(R.string.label_feedback_email), toast());
        setText(set, R.id.txtFeedbackEmail, "me@example.com");
        click(set, R.id.btnSend);
        assertEquals(Global.getString(R.string.prompt_feedback_success), toast());
        // The stub server's feedbacks list gets exactly one entry, which holds both the message
        // and the address.
        until(() -> feedbacks().size() == 1);
        assertTrue(feedbacks().get(0).contains("Love the street") && feedbacks().get(0).contains("me@example.com"));
        // After a successful send the form is gone, so its field cannot be found.
        assertNull(set.findViewById(R.id.txtFeedbackContent));       // back on the settings list
    }

    // ---------------------------------------------------------------- helpers

    private HomeBaseActivity home(String phone) throws Exception {
        token = AppTestSupport.signUp(server, phone, true);
        Activity shown = AppTestSupport.launchApp(10000);
        assertTrue(shown.getClass().getName(), shown instanceof HomeBaseActivity);
        return (HomeBaseActivity) shown;
    }

    /**
     * Goes to the Me tab first because the settings button lives there.
     */
    private MyInfoSettingActivity settings(HomeBaseActivity home) throws Exception {
        click(home, R.id.home_bottom_menu_meBtn);
        return (MyInfoSettingActivity) open(home, R.id.myInfo_main_settingBtn);
    }

    /**
     * Robolectric records started activities instead of creating them, so the recorded intent is
     * launched here.
     */
    private static Activity open(Activity from, int id) throws Exception {
        click(from, id);
        return AppTestSupport.launch(shadowOf(from).getNextStartedActivity());
    }

    /**
     * Pops the next recorded intent and returns its class name after the last dot, or null when
     * nothing was started.
     */
    private static String nextStarted(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    /**
     * Runs every task queued on the main looper, including those posted by clicks, toasts and
     * dialogs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every click is followed by idle so that handlers posted by the click have run before the
     * next check.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Does not idle, because typing alone only needs to take effect at the next click.
     */
    private static void setText(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * Looks the id up in the activity's whole window rather than in a single view.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first, parent before children; any TextView subclass, such as a Button or EditText,
     * contributes its text.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Text of the app's last toast (a floating view), then forgets it. */
    private static String toast() throws Exception {
        idle();
        String text = AppTestSupport.toastText();
        AppTestSupport.clearToast();
        return text;
    }

    /**
     * Acts on whatever dialog Robolectric recorded last, through its dlg_frame_confirm view, then
     * idles so the confirm handler's work runs.
     */
    private static void confirmLatestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dlg_frame_confirm).performClick();
        idle();
    }

    private static void waitFinished(final Activity a) {
        until(() -> a.isFinishing());
    }

    /**
     * Fails the test when the condition is still false after 10 000 ms.
     */
    private static void until(AppTestSupport.Condition c) {
        assertTrue(AppTestSupport.waitFor(c, 10000));
    }

    /**
     * 720 px is 360 dp at xhdpi's density of 2, matching the config; a 4000 px height lets every
     * row in these tests be laid out, so the view holder for the position exists.
     */
    private static View row(RecyclerView rv, int position) {
        idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Fills current, new and confirm from p[0..2] in that order, then clicks done.
     */
    private static void fillPasswords(Activity a, String[] p) {
        setText(a, R.id.txtCurrentPassword, p[0]);
        setText(a, R.id.txtPassword, p[1]);
        setText(a, R.id.txtConfirmPassword, p[2]);
        click(a, R.id.btnDone);
    }

    /**
     * Writes an 8×8 PNG to a temp file and returns its path for use as an "output" result extra.
     */
    private static String picture() throws Exception {
        File f = File.createTempFile("avatar", ".png");
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f.getPath();
    }

    /**
     * Reads the local baby store and returns an empty list when it has no babies.
     */
    private static List<String> babyNames() {
        List<String> names = new ArrayList<>();
        List<Baby> all = BabyHelper.getInstance().getAllBabies();
        if (all != null) for (Baby b : all) names.add(b.getDisplayName());
        return names;
    }

    /** Calls the stand-in as the signed-in user; returns "status body". */
    private String api(String method, String path, String form) {
        try {
            Request.Builder r = new Request.Builder().url(server.baseUrl() + "/" + StubServer.PREFIX + "/" + path)
                    .header("Authorization", "token " + token).header("Accept", "application/vnd.timehut.v4+json");
            r.method(method, form == null ? null : RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form));
            Response res = new OkHttpClient().newCall(r.build()).execute();
            // For example "200 {...}", so callers can check both the status and the body with
            // contains or startsWith.
            return res.code() + " " + res.body().string();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Creates a medium as the signed-up user and closes the response without reading it.
     */
    private void post(String json) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/" + StubServer.PREFIX + "/media")
                .header("Authorization", "token " + token)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().close();
    }

    /**
     * Signs in with a form and no token, so the result depends only on the login and password.
     */
    private String signIn(String login, String password) throws Exception {
        Response res = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/" + StubServer.PREFIX + "/users/sign_in")
                .post(new FormBody.Builder().add("user[login]", login).add("user[phone_code]", "86")
                        .add("user[password]", password).build()).build()).execute();
        return res.code() + " " + res.body().string();
    }

    /**
     * Reads the stub server's live data object, so changes made to it alter later responses, as
     * the version test does.
     */
    private com.google.gson.JsonObject serverData() throws Exception {
        return (com.google.gson.JsonObject) AppTestSupport.backendField(server, "data");
    }

    private List<String> feedbacks() {
        try {
            List<String> out = new ArrayList<>();
            // Each stored feedback is turned into a string with toString so the test can search it
            // for text.
            for (Object o : (List<?>) AppTestSupport.backendField(server, "feedbacks")) out.add(o.toString());
            return out;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
