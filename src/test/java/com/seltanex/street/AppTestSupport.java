package com.seltanex.street;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qiniu.conf.Conf;
import com.seltanex.street.moment.AmazonS3ClientTimeHut;
import com.seltanex.stubserver.StubServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: runs the main looper while background threads work, follows started activities
 * the way Android would, reads the texts on screen and writes a picture of it.
 */
public class AppTestSupport {

    /** Starts the backend stand-in on a free port and points the app's settings at it. */
    public static StubServer startServer() throws Exception {
        StubServer server = new StubServer(0).start();
        String base = server.baseUrl() + "/";
        Global.setAreaInfoWithHello(base, base, null, base, null, null);
        Global.appSP.edit().putString("UPDATE_AREA_HELLOyoutube", base + "youtube/v3/").commit();
        Conf.UP_HOST = base + "upload";
        AmazonS3ClientTimeHut.setDefaultEndpoint(server.baseUrl());
        return server;
    }

    /**
     * Makes an account on the stand-in (verify code, then sign-up), with one baby when asked, and
     * saves its token in the app as a sign-in would; the next launch goes through PUT user/auth.
     */
    public static String signUp(StubServer server, String phone, boolean withBaby) throws Exception {
        OkHttpClient client = new OkHttpClient();
        String api = server.baseUrl() + "/" + StubServer.PREFIX + "/";
        client.newCall(new Request.Builder().url(api + "verify_codes")
                .post(new FormBody.Builder().add("phone", phone).add("phone_code", "86").build()).build()).execute().close();
        Response response = client.newCall(new Request.Builder().url(api + "users").post(new FormBody.Builder()
                .add("user[phone]", phone).add("user[phone_code]", "86").add("user[password]", "secret123")
                .add("verify_code", server.lastVerifyCode(phone)).build()).build()).execute();
        String token = new JSONObject(response.body().string()).getString("auth_token");
        if (withBaby) {
            client.newCall(new Request.Builder().url(api + "babies").header("Authorization", "token " + token)
                    .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("baby[name]", "Mia")
                            .addFormDataPart("baby[gender]", "girl").addFormDataPart("baby[birthday]", "2015-03-02")
                            .addFormDataPart("baby[relation]", "mom").build()).build()).execute().close();
        }
        Global.setAuthToken(token);
        return token;
    }

    /** Launches the app from its launcher and follows it to the screen it settles on (home when signed in). */
    public static Activity launchApp(long timeoutMs) throws Exception {
        Activity loading = Robolectric.buildActivity(com.seltanex.street.views.LoadingActivity.class).setup().get();
        Intent next = waitForNextStarted(loading, timeoutMs);
        return next == null ? loading : launch(next);
    }

    public interface Condition {
        boolean holds();
    }

    /** Idles the main looper until the condition holds or the time runs out; returns whether it held. */
    public static boolean waitFor(Condition condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) return true;
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.holds();
    }

    /** Waits for the next activity that this one starts, and returns its intent (null if none). */
    public static Intent waitForNextStarted(final Activity activity, long timeoutMs) {
        final Intent[] found = new Intent[1];
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                found[0] = shadowOf(activity).getNextStartedActivity();
                return found[0] != null;
            }
        }, timeoutMs);
        return found[0];
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Text of the app's last toast, or null: the app shows its own floating view
     * (me.garvanor.foundation.io.ViewHelper's ToastBase), which Robolectric's toast shadow can't see.
     */
    public static String toastText() {
        try {
            Field f = me.garvanor.foundation.io.ViewHelper.class.getDeclaredField("toast");
            f.setAccessible(true);
            Object toast = f.get(null);
            if (toast == null) return null;
            Field tv = toast.getClass().getDeclaredField("tvMessage");
            tv.setAccessible(true);
            return ((TextView) tv.get(toast)).getText().toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The stand-in's state, read for checks the app cannot show (static data, stored feedback, reports). */
    public static Object backendField(StubServer server, String name) throws Exception {
        Field f = StubServer.class.getDeclaredField("backend");
        f.setAccessible(true);
        Object backend = f.get(server);
        Field g = backend.getClass().getDeclaredField(name);
        g.setAccessible(true);
        return g.get(backend);
    }

    /** Puts the device on a connected network of the given type (Wi-Fi, mobile). */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) TimeHutApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Forgets the last toast, so the next toastText() is about a new one. */
    public static void clearToast() throws Exception {
        Field f = me.garvanor.foundation.io.ViewHelper.class.getDeclaredField("toast");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * ButterKnife's click gate is static and re-opened by a main-looper post that an earlier
     * test's looper may never have run: open it, or every bound click is dropped.
     */
    public static void rearmButterKnifeClicks() throws Exception {
        Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
            CharSequence hint = ((TextView) view).getHint();
            if ((text == null || text.length() == 0) && hint != null && hint.length() > 0) texts.add("[" + hint + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** Draws the activity's window into a PNG (needs @GraphicsMode(NATIVE) for real pixels). */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 720, h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
