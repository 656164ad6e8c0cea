/*
 * Drives the app's account screens under Robolectric against a local StubServer, with one test for
 * each flow. The flows are launch routing, phone or e-mail sign-in and its validation toasts,
 * phone sign-up, password reset, web, WeChat and Facebook sign-in that end in binding a phone,
 * adding a first baby, and the path from help to feedback. Each test gets a fresh server in setUp,
 * and the server is stopped in tearDown. Accounts are made with AppTestSupport.signUp or with raw
 * OkHttp calls to the server's API prefix. A screen is reached by building LoadingActivity and
 * launching the intent it starts, so the loading and login fields always hold the latest launch.
 * After a sign-in, the test passes the result back to loading by hand with receiveResult and
 * follows the next intent. Validation cases are tables: each row types its inputs, clicks, and
 * then polls the app's toast text until it equals the expected string.
 */
package com.seltanex.street;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.DatePicker;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.seltanex.street.BigCircle.helper.CircleDataConfigHelper;
import com.seltanex.street.controls.DialogForTimeHut;
import com.seltanex.street.db.adapter.CacheFromDB;
import com.seltanex.street.login.fragment.BindPhoneFragment;
import com.seltanex.street.login.fragment.LoginWithWebFragment;
import com.seltanex.street.models.Baby;
import com.seltanex.street.views.FeedbackActivity;
import com.seltanex.street.views.WebSafeBaseActivity;
import com.seltanex.street.wxapi.WXEntryActivity;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Date;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.seltanex.street.login.AddBabyActivity;
import com.seltanex.street.login.LoginActivity;
import com.seltanex.street.login.fragment.LoginWithPEFragment;
import com.seltanex.street.login.fragment.RegisterWithPhoneFragment;
import com.seltanex.street.server.helper.TSServerLoader;
import com.seltanex.street.views.HomeBaseActivity;
import com.seltanex.street.views.LoadingActivity;
import com.seltanex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch routing, sign-in, sign-up, password reset, web/WeChat/Facebook sign-in, first baby, help. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountJobsTest {

    /**
     * A new server for each test, so an account made in one test does not exist in the next.
     */
    private StubServer server;
    /**
     * The LoadingActivity most recently built by startApp; afterLogin and addFirstBaby deliver
     * results to it and read the activity it starts next.
     */
    private LoadingActivity loading;
    /**
     * Set only by openLogin; click, fragment and afterLogin all act on whichever login screen was
     * opened last.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        // startServer also points the app's base URLs, the upload host and the S3 endpoint at this
        // server, so it must run before any activity is built.
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Stops the server so that its port and threads do not carry over into the next test.
        server.stop();
    }

    @Test
    public void launchRoutesByTokenAndBabies() throws Exception {
        // The token is saved without a baby, so routing must choose AddBabyActivity.
        AppTestSupport.signUp(server, "13800000001", false);
        assertEquals(AddBabyActivity.class, startApp().getClass());
        Application app = RuntimeEnvironment.getApplication();
        // Checks the broadcasts sent so far for the new-photo reminder action; between checks,
        // waitFor idles the main looper so that background work can post the broadcast.
        assertTrue("reminder broadcast sent", AppTestSupport.waitFor(() -> {
            for (Intent i : shadowOf(app).getBroadcastIntents())
                if ("com.seltanex.street.client.NotifierNewPhotoPush".equals(i.getAction())) return true;
            return false;
        }, 5000));
        // Polls until the launch has filled the static circle media config cache.
        assertTrue("media config preloaded", AppTestSupport.waitFor(() -> CircleDataConfigHelper.configCache != null, 5000));

        // A second account, this one with a baby, replaces the saved token, so the same launch
        // path now ends on the home screen.
        AppTestSupport.signUp(server, "13800000002", true);
        assertEquals(HomeBaseActivity.class, startApp().getClass());

        // The server does not recognise this token, so routing falls back to the login screen.
        Global.setAuthToken("not-a-known-token");
        Activity next = startApp();
        assertEquals(LoginActivity.class, next.getClass());
    }

    @Test
    public void signInWithPhoneOrEmail() throws Exception {
        // signUp gives the phone account the password secret123 and one baby; the e-mail account
        // made next has no baby, which is why the two sign-ins below reach different screens.
        AppTestSupport.signUp(server, "13800000003", true);
        registerEmail("ann@example.com", "secret456");
        // With no token, the next launch opens the login screen instead of going straight home.
        Global.setAuthToken("");
        signInFromStart("13800000003", "secret123");
        assertEquals(HomeBaseActivity.class, afterLogin().getClass());
        // A non-empty authToken shows that the sign-in stored the token returned by the server.
        assertFalse(TSServerLoader.authToken.isEmpty());

        Global.setAuthToken("");
        signInFromStart("ann@example.com", "secret456");
        assertEquals(AddBabyActivity.class, afterLogin().getClass());
    }

    @Test
    public void signInRulesAndWrongPassword() throws Exception {
        AppTestSupport.signUp(server, "13800000004", false);
        Global.setAuthToken("");
        // Resets the hello counter, so the wait below proves that the login screen itself sends a
        // hello when there is no token.
        Global.setUpdateAreaWithHello(0);
        openLogin();
        assertTrue("hello sent without token", AppTestSupport.waitFor(() -> Global.getUpdateAreaWithHello() > 0, 5000));
        click(login, R.id.tvLoginWithPhoneEmail);
        // Each row holds an identifier, a password and the expected toast, in the order the checks
        // run. For example, "123" passes the identifier check but fails the six-character minimum,
        // while "wrongpass" passes both checks and only the server rejects it.
        String[][] cases = {
                {"", "secret123", str(R.string.prompt_input_phone_or_email)},
                {"not-a-login", "secret123", str(R.string.prompt_invalid_phone_or_email)},
                {"13800000004", "", str(R.string.prompt_current_password_empty)},
                {"13800000004", "123", login.getString(R.string.prompt_password_too_short, 6)},
                {"13800000004", "wrongpass", str(R.string.PWDError)},
        };
        for (String[] c : cases) {
            type(login, R.id.txtEmail, c[0]);
            type(login, R.id.txtPassword, c[1]);
            click(login, R.id.btnLogin);
            assertTrue(c[2] + " / " + toast(), AppTestSupport.waitFor(() -> c[2].equals(toast()), 5000));
            // The screen must stay open after each rejected try, because the next row reuses the
            // same fields.
            assertFalse(login.isFinishing());
        }
    }

    @Test
    public void signUpWithPhone() throws Exception {
        openLogin();
        // Sign-up has two steps in one fragment: first the phone row, then a row with the password
        // and verification code.
        click(login, R.id.tvRegisterWithPhone);
        assertTrue(fragment() instanceof RegisterWithPhoneFragment);
        type(login, R.id.register_with_phone_phoneET, "13800000005");
        click(login, R.id.register_with_phone_nextBtn);
        // The result is ignored; if the code row never appears, the visibility assertion in the
        // next click fails instead.
        AppTestSupport.waitFor(() -> login.findViewById(R.id.register_with_phone_vcodeLL).isShown(), 5000);
        click(login, R.id.register_with_phone_vcodeBtn);
        // The code is read from what the server recorded for this phone, not from anything on the
        // device.
        AppTestSupport.waitFor(() -> server.lastVerifyCode("13800000005") != null, 5000);
        type(login, R.id.register_with_phone_pwdET, "newpass1");
        type(login, R.id.register_with_phone_vcodeET, server.lastVerifyCode("13800000005"));
        click(login, R.id.register_with_phone_nextBtn);
        assertEquals(AddBabyActivity.class, afterLogin().getClass());
        // The signed-in user that the app keeps now carries the phone number just registered.
        assertEquals("13800000005", Global.getUser().phone);
    }

    @Test
    public void signUpRulesAndWrongCode() throws Exception {
        AppTestSupport.signUp(server, "13800000006", false);
        Global.setAuthToken("");
        openLogin();
        click(login, R.id.tvRegisterWithPhone);
        // Each row holds a phone and the expected toast: an empty phone, a phone that is too
        // short, and the number this test registered above.
        String[][] phoneCases = {
                {"", str(R.string.phoneNumNotNull)},
                {"12345", str(R.string.phoneNumWrong)},
                {"13800000006", str(R.string.phoneNumRegisterd)},
        };
        for (String[] c : phoneCases) {
            type(login, R.id.register_with_phone_phoneET, c[0]);
            click(login, R.id.register_with_phone_nextBtn);
            assertTrue(c[1] + " / " + toast(), AppTestSupport.waitFor(() -> c[1].equals(toast()), 5000));
        }
        type(login, R.id.register_with_phone_phoneET, "13800000007");
        click(login, R.id.register_with_phone_nextBtn);
        AppTestSupport.waitFor(() -> login.findViewById(R.id.register_with_phone_vcodeLL).isShown(), 5000);
        click(login, R.id.register_with_phone_vcodeBtn);
        AppTestSupport.waitFor(() -> server.lastVerifyCode("13800000007") != null, 5000);
        // Each row holds a password, a code and the expected toast; the first row fails the
        // six-character minimum before the code is checked, and the third row expects a literal
        // text instead of a string resource.
        String[][] codeCases = {
                {"12", "1234", login.getString(R.string.prompt_password_too_short, 6)},
                {"goodpass", "", str(R.string.prompt_verification_code_empty_enter)},
                {"goodpass", "000000x", "verification code is wrong"},
        };
        for (String[] c : codeCases) {
            type(login, R.id.register_with_phone_pwdET, c[0]);
            type(login, R.id.register_with_phone_vcodeET, c[1]);
            click(login, R.id.register_with_phone_nextBtn);
            assertTrue(c[2] + " / " + toast(), AppTestSupport.waitFor(() -> c[2].equals(toast()), 5000));
            assertFalse(login.isFinishing());
        }
        // back from the code step returns to the phone step
        login.onBackPressed();
        // After going back, the phone row is shown again inside the same fragment.
        assertTrue(login.findViewById(R.id.register_with_phone_phoneLL).isShown());
    }

    @Test
    public void resetPasswordByPhone() throws Exception {
        AppTestSupport.signUp(server, "13800000008", true);
        Global.setAuthToken("");
        openLogin();
        click(login, R.id.tvLoginWithPhoneEmail);
        // When no e-mail address is typed, the forgot-password link opens
        // RegisterWithPhoneFragment in a reset mode.
        click(login, R.id.login_forgetPWD);
        assertTrue(fragment() instanceof RegisterWithPhoneFragment);
        type(login, R.id.register_with_phone_phoneET, "13800000008");
        // In reset mode the code button is usable at once, without the next button first revealing
        // the code row.
        click(login, R.id.register_with_phone_vcodeBtn);
        AppTestSupport.waitFor(() -> server.lastVerifyCode("13800000008") != null, 5000);
        String[][] cases = {   // phone, code, password, expected toast
                {"13800000009", "1", "newpass9", str(R.string.inputPhone)},        // not registered
                {"13800000008", "", "newpass9", str(R.string.prompt_verification_code_empty_enter)},
                {"13800000008", "bad", "newpass9", str(R.string.loginFail)},        // wrong code
        };
        for (String[] c : cases) {
            type(login, R.id.register_with_phone_phoneET, c[0]);
            type(login, R.id.register_with_phone_vcodeET, c[1]);
            type(login, R.id.register_with_phone_pwdET, c[2]);
            click(login, R.id.register_with_phone_nextBtn);
            assertTrue(c[3] + " / " + toast(), AppTestSupport.waitFor(() -> c[3].equals(toast()), 5000));
            assertFalse(login.isFinishing());
        }
        // This is the correct phone with the real code; the password field still holds "newpass9"
        // from the last row, and that value becomes the new password.
        type(login, R.id.register_with_phone_phoneET, "13800000008");
        type(login, R.id.register_with_phone_vcodeET, server.lastVerifyCode("13800000008"));
        click(login, R.id.register_with_phone_nextBtn);
        assertEquals(HomeBaseActivity.class, afterLogin().getClass());
        // the new password signs in, the old one no longer does
        Global.setAuthToken("");
        // signInFromStart opens a new login screen and stores it in login, so below only the
        // password field is retyped before clicking again.
        signInFromStart("13800000008", "secret123");
        assertTrue(AppTestSupport.waitFor(() -> str(R.string.PWDError).equals(toast()), 5000));
        type(login, R.id.txtPassword, "newpass9");
        click(login, R.id.btnLogin);
        assertEquals(HomeBaseActivity.class, afterLogin().getClass());
    }

    @Test
    public void resetPasswordByEmail() throws Exception {
        // The account is created directly on the server, and the app gets no token from it.
        registerEmail("bob@example.com", "secret456");
        openLogin();
        click(login, R.id.tvLoginWithPhoneEmail);
        type(login, R.id.txtEmail, "bob");            // no e-mail typed: the phone reset opens
        click(login, R.id.login_forgetPWD);
        assertTrue(fragment() instanceof RegisterWithPhoneFragment);
        login.onBackPressed();
        assertTrue(fragment() instanceof LoginWithPEFragment);
        type(login, R.id.txtEmail, "bob@example.com");
        click(login, R.id.login_forgetPWD);
        // The reset dialog is the most recently shown dialog, and its address field is filled in
        // from the sign-in field.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("bob@example.com", ((TextView) dialog.findViewById(R.id.txtEmail)).getText().toString());
        ((TextView) dialog.findViewById(R.id.txtEmail)).setText("bob@");
        // The confirm button's id comes from DialogForTimeHut, not from the dialog's layout.
        dialog.findViewById(DialogForTimeHut.getBtnConfirmId()).performClick();
        assertTrue(AppTestSupport.waitFor(() -> str(R.string.prompt_invalid_email_format).equals(toast()), 5000));
        ((TextView) dialog.findViewById(R.id.txtEmail)).setText("bob@example.com");
        dialog.findViewById(DialogForTimeHut.getBtnConfirmId()).performClick();
        assertTrue(AppTestSupport.waitFor(() -> str(R.string.dlg_forget_toast).equals(toast()), 5000));
        // A code recorded for the address shows that the reset request reached the server.
        assertTrue(server.lastVerifyCode("bob@example.com") != null);
    }

    /**
     * Runs under the Simplified Chinese locale, where the QQ and Weibo buttons are expected to be
     * visible; click asserts that each tapped view is shown.
     */
    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
    public void webSignInThenBindPhoneOrSetPassword() throws Exception {
        // QQ: a new account without phone binds one (mode 1, then 3)
        openLogin();
        webSignIn(R.id.login_with_qq);
        assertTrue(fragment() instanceof RegisterWithPhoneFragment);
        type(login, R.id.register_with_phone_phoneET, "13800000010");
        click(login, R.id.register_with_phone_nextBtn);
        AppTestSupport.waitFor(() -> login.findViewById(R.id.register_with_phone_vcodeLL).isShown(), 5000);
        click(login, R.id.register_with_phone_vcodeBtn);
        AppTestSupport.waitFor(() -> server.lastVerifyCode("13800000010") != null, 5000);
        type(login, R.id.register_with_phone_pwdET, "qqpass10");
        type(login, R.id.register_with_phone_vcodeET, server.lastVerifyCode("13800000010"));
        // The token from the web sign-in, kept so the test can check that binding a phone keeps
        // the same account.
        String webToken = TSServerLoader.authToken;
        click(login, R.id.register_with_phone_nextBtn);
        assertEquals(AddBabyActivity.class, afterLogin().getClass());
        // Equal tokens mean that binding did not create a second account.
        assertEquals(webToken, TSServerLoader.authToken);     // same account, phone bound to it
        assertEquals("13800000010", Global.getUser().phone);

        // Weibo: an account with a phone but no password sets one (mode 2)
        String weiboToken = webRedirect("weibo").replaceAll(".*auth_token=([^&]*).*", "$1");
        // Gives the Weibo account a phone directly through the API (a verify code, then PATCH user
        // with that account's token), so the next web sign-in finds an account with a phone but no
        // password.
        OkHttpClient client = new OkHttpClient();
        String api = server.baseUrl() + "/" + StubServer.PREFIX + "/";
        client.newCall(new Request.Builder().url(api + "verify_codes").post(new FormBody.Builder()
                .add("phone", "13800000011").add("phone_code", "86").build()).build()).execute().close();
        client.newCall(new Request.Builder().url(api + "user").header("Authorization", "token " + weiboToken)
                .patch(new FormBody.Builder().add("user[phone]", "13800000011").add("user[phone_code]", "86")
                        .add("verify_code", server.lastVerifyCode("13800000011")).build()).build()).execute().close();
        Global.setAuthToken("");
        openLogin();
        webSignIn(R.id.login_with_weibo);
        // With a phone already bound, only the password row is shown.
        assertTrue(login.findViewById(R.id.register_with_phone_pwdLL).isShown());
        assertFalse(login.findViewById(R.id.register_with_phone_phoneLL).isShown());
        type(login, R.id.register_with_phone_pwdET, "123");
        click(login, R.id.register_with_phone_nextBtn);
        assertTrue(AppTestSupport.waitFor(() -> login.getString(R.string.prompt_password_too_short, 6).equals(toast()), 5000));
        type(login, R.id.register_with_phone_pwdET, "wbpass11");
        click(login, R.id.register_with_phone_nextBtn);
        assertEquals(AddBabyActivity.class, afterLogin().getClass());
        Global.setAuthToken("");
        // Signing in with the bound phone and the new password proves the password was stored on
        // the account.
        signInFromStart("13800000011", "wbpass11");
        assertEquals(AddBabyActivity.class, afterLogin().getClass());
    }

    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
    public void weChatSignInThenBindPhone() throws Exception {
        openLogin();
        click(login, R.id.login_with_wechat);
        // Tapping WeChat starts WXEntryActivity; launching it with that same intent drives the
        // sign-in callback.
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), toWeChat.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, toWeChat).setup();
        bindPhoneAndFinish("13800000012");
    }

    @Test
    public void facebookSignInThenBindPhone() throws Exception {
        openLogin();
        // Tapping Facebook only starts the SDK flow; the session opened below supplies the token
        // that the flow would otherwise return.
        click(login, R.id.login_with_fb);
        // the served SDK opens its session; the access token Facebook would hand back opens it here
        Session.openActiveSessionWithAccessToken(login, AccessToken.createFromExistingAccessToken("fb-token-1",
                new Date(System.currentTimeMillis() + 3600000L), null, AccessTokenSource.WEB_VIEW,
                Arrays.asList("email")), null);
        bindPhoneAndFinish("13800000013");
    }

    /**
     * The shared end of the WeChat and Facebook tests. It waits up to 8 s for BindPhoneFragment,
     * checks the toasts for an empty phone and an empty code, then binds the phone with the code
     * the server sent. AddBabyActivity is expected because the new account has no baby.
     */
    private void bindPhoneAndFinish(String phone) throws Exception {
        assertTrue("bind phone shown", AppTestSupport.waitFor(() -> fragment() instanceof BindPhoneFragment, 8000));
        click(login, R.id.send_verification_code);
        assertTrue(AppTestSupport.waitFor(() -> str(R.string.prompt_phone_empty_enter).equals(toast()), 5000));
        type(login, R.id.txtPhoneRegister, phone);
        click(login, R.id.send_verification_code);
        AppTestSupport.waitFor(() -> server.lastVerifyCode(phone) != null, 5000);
        click(login, R.id.btnSignUp);
        assertTrue(AppTestSupport.waitFor(() -> str(R.string.prompt_verification_code_empty_enter).equals(toast()), 5000));
        type(login, R.id.txtVerificationCode, server.lastVerifyCode(phone));
        click(login, R.id.btnSignUp);
        assertEquals(AddBabyActivity.class, afterLogin().getClass());
        assertEquals(phone, Global.getUser().phone);
    }

    @Test
    public void addFirstBaby() throws Exception {
        AppTestSupport.signUp(server, "13800000014", false);
        // The cast holds because an account without a baby routes to AddBabyActivity.
        AddBabyActivity add = (AddBabyActivity) startApp();
        click(add, R.id.add_baby_activity_doneBtn);
        assertTrue(AppTestSupport.waitFor(() -> str(R.string.prompt_first_name_empty).equals(toast()), 5000));

        type(add, R.id.add_baby_activity_nameET, "Lily");
        click(add, R.id.add_baby_activity_girlTV);
        click(add, R.id.add_baby_activity_birthdayRL);
        // DatePicker months are zero-based, so updateDate(2016, 4, 20) below is displayed as
        // 2016-05-20.
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((DatePicker) dlg.findViewById(R.id.datePicker)).updateDate(2016, 4, 20);
        dlg.findViewById(DialogForTimeHut.getBtnConfirmId()).performClick();
        assertEquals("2016-05-20", ((TextView) add.findViewById(R.id.add_baby_activity_brithdayTV)).getText().toString());
        click(add, R.id.add_baby_activity_avatarIV);
        // The avatar tap starts a picker for a result; its intent is needed to deliver that
        // result.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        File avatar = File.createTempFile("avatar", ".png");
        // Writes an 8x8 PNG so that the path handed back names a real image file.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(avatar));
        // The picked file's path goes back in the "output" extra of a RESULT_OK result.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("output", avatar.getPath()));
        click(add, R.id.add_baby_activity_doneBtn);

        // Allows up to 10 s because the baby is created off the main thread before the screen
        // finishes.
        assertTrue(AppTestSupport.waitFor(() -> add.isFinishing(), 10000));
        // Passes the add screen's own result code to loading, the same way afterLogin does for
        // sign-in.
        shadowOf(loading).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
        assertEquals(HomeBaseActivity.class.getName(),
                AppTestSupport.waitForNextStarted(loading, 5000).getComponent().getClassName());
        // The new baby must appear in the local database cache with the name and gender that were
        // entered.
        assertTrue(AppTestSupport.waitFor(() -> {
            for (Baby b : CacheFromDB.getInstance().getBabyListFromDBByUserId())
                if ("Lily".equals(b.name) && "girl".equals(b.gender)) return true;
            return false;
        }, 5000));
        // after a restart the account with its baby goes straight home
        assertEquals(HomeBaseActivity.class, startApp().getClass());
    }

    @Test
    public void loginHelpLeadsToFeedback() throws Exception {
        openLogin();
        click(login, R.id.tvLoginWithPhoneEmail);
        click(login, R.id.login_problem);
        // Help opens for a result, in a web screen whose "url" extra ends in /help.
        Intent help = shadowOf(login).getNextStartedActivityForResult().intent;
        assertTrue(help.getStringExtra("url").endsWith("/help"));
        WebSafeBaseActivity web = AppTestSupport.launch(help);
        click(web, R.id.web_feedback);
        assertTrue(web.isFinishing());
        // The web screen's result is passed back to login, which responds by starting
        // FeedbackActivity.
        shadowOf(login).receiveResult(help, shadowOf(web).getResultCode(), null);
        Intent feedback = shadowOf(login).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // signed out, the feedback is kept with its reply-to address
        FeedbackActivity form = AppTestSupport.launch(feedback);
        type(form, R.id.txtFeedbackContent, "Can't sign in");
        type(form, R.id.txtFeedbackEmail, "me@example.com");
        // The form is sent only on Wi-Fi, so the network is switched to Wi-Fi before clicking
        // send.
        AppTestSupport.network(ConnectivityManager.TYPE_WIFI); // sent on Wi-Fi only
        click(form, R.id.btnSend);
        assertTrue(form.isFinishing());
        // backendField reads the server's stored feedback list by reflection, because the app
        // shows no sign of it.
        List<?> feedbacks = (List<?>) AppTestSupport.backendField(server, "feedbacks");
        // Polls the list's text for the JSON pair, because the form may post after it has
        // finished.
        assertTrue(AppTestSupport.waitFor(() -> feedbacks.toString().contains("\"reply_to\":\"me@example.com\""), 5000));
    }

    // ------------------------------------------------------------------ helpers

    /** Taps a web sign-in button; the stand-in's page redirects to the callback, which the WebView's client receives. */
    private void webSignIn(int button) throws Exception {
        click(login, button);
        assertTrue(fragment() instanceof LoginWithWebFragment);
        WebView webView = (WebView) login.findViewById(R.id.login_with_web);
        String page = shadowOf(webView).getLastLoadedUrl();
        // Takes the provider parameter out of the loaded URL; for
        // "...?provider=weibo&callback=..." this gives "weibo". If the URL has no such parameter,
        // it is left unchanged and the assertion fails.
        String provider = page.replaceAll(".*provider=([^&]*).*", "$1");
        assertEquals(button == R.id.login_with_qq ? "qq_connect" : "weibo", provider);
        // With redirects turned off, the Location header, which is the callback URL, is read
        // instead of followed.
        String callback = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(page).build()).execute().header("Location");
        // Hands the callback to the WebView's client as if the page had navigated there.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback);
        // The result is ignored; callers assert on the fragment themselves.
        AppTestSupport.waitFor(() -> fragment() instanceof RegisterWithPhoneFragment, 8000);
    }

    /**
     * Runs a web sign-in directly against the server with no UI, and returns the Location of the
     * redirect, which carries auth_token.
     */
    private String webRedirect(String provider) throws Exception {
        return new OkHttpClient.Builder().followRedirects(false).build().newCall(new Request.Builder()
                .url(TSServerLoader.api + "/authentications/new?provider=" + provider + "&callback=http%3A%2F%2Flocalhost")
                .build()).execute().header("Location");
    }

    private Activity startApp() throws Exception {
        loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Waits up to 10 s for the intent that LoadingActivity starts after its routing checks,
        // then launches that screen.
        Intent next = AppTestSupport.waitForNextStarted(loading, 10000);
        return AppTestSupport.launch(next);
    }

    private void openLogin() throws Exception {
        login = (LoginActivity) startApp();
    }

    private void signInFromStart(String who, String password) throws Exception {
        openLogin();
        click(login, R.id.tvLoginWithPhoneEmail);
        assertTrue(fragment() instanceof LoginWithPEFragment);
        type(login, R.id.txtEmail, who);
        type(login, R.id.txtPassword, password);
        click(login, R.id.btnLogin);
    }

    /** Waits for the login screen to close with RESULT_OK, hands the result back and follows the routing. */
    private Activity afterLogin() throws Exception {
        // Up to 10 s for the sign-in round trip; the current toast is added to the message, so a
        // failure shows what the app reported.
        assertTrue("login finished, toast: " + toast(), AppTestSupport.waitFor(() -> login.isFinishing(), 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Passing login's own intent back as the request lets loading's result handling treat it
        // as the returning sign-in.
        shadowOf(loading).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
        return AppTestSupport.launch(AppTestSupport.waitForNextStarted(loading, 5000));
    }

    private Fragment fragment() {
        // The condition is always true, so waitFor idles the main looper once and returns at once;
        // this runs pending fragment transactions before the lookup.
        AppTestSupport.waitFor(() -> true, 50);
        return login.getSupportFragmentManager().findFragmentById(R.id.layoutFragment);
    }

    /**
     * Creates an e-mail account with a direct POST to users, with no verify code; no token is
     * stored in the app.
     */
    private void registerEmail(String email, String password) throws Exception {
        String api = server.baseUrl() + "/" + StubServer.PREFIX + "/";
        new OkHttpClient().newCall(new Request.Builder().url(api + "users").post(new FormBody.Builder()
                .add("user[email]", email).add("user[password]", password).build()).build()).execute().close();
    }

    /**
     * Idles before and after the click, so pending layout and any work the click posts have run.
     */
    private static void click(Activity a, int id) {
        AppTestSupport.waitFor(() -> true, 50);
        View v = a.findViewById(id);
        // Fails with the view's resource name when the view is missing or hidden, instead of
        // letting performClick throw.
        assertTrue("view shown: " + a.getResources().getResourceEntryName(id), v != null && v.isShown());
        v.performClick();
        AppTestSupport.waitFor(() -> true, 50);
    }

    /**
     * Only sets the text; no key events or focus changes occur.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Turns a missing toast into "", so comparisons and failure messages always get a string.
     */
    private static String toast() {
        String text = AppTestSupport.toastText();
        return text == null ? "" : text;
    }
}
