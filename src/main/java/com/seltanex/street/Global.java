/*
 * Keeps the app-wide static state: two SharedPreferences stores, the cached signed-in User, and
 * the server endpoints and auth token copied into TSServerLoader. init() must run before any other
 * method, because nearly every accessor reads appSP or userSP, which stay null until then. Values
 * in userSP belong to the signed-in account and are wiped by logoutLite, while appSP keeps
 * device-level flags and area settings across logouts. The class also holds the launch helpers
 * that build intents for the main screens, and locale checks based on the current resource
 * configuration.
 */
package com.seltanex.street;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.Session;
import com.google.gson.Gson;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.seltanex.street.BigCircle.UIForContent.BigCircleDetailActivity;
import com.seltanex.street.BigCircle.UIForFollow.MyFollowActivity;
import com.seltanex.street.BigCircle.UIForPersonal.BigCirclePersonalActivity;
import com.seltanex.street.BigCircle.UIForPublish.CirclePostActivity;
import com.seltanex.street.BigCircle.UIForPublish.CirclePublishFeedActivity;
import com.seltanex.street.BigCircle.helper.BigCircleDetailHelper;
import com.seltanex.street.BigCircle.models.BigCircleMediaBean;
import com.seltanex.street.client.MiMessageReceiver;
import com.seltanex.street.db.adapter.CacheFromDB;
import com.seltanex.street.helper.BabyHelper;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.helper.ResourceUtils;
import com.seltanex.street.login.LoginActivity;
import com.seltanex.street.message.SystemNotificationCenter;
import com.seltanex.street.models.Baby;
import com.seltanex.street.models.IFeedBean;
import com.seltanex.street.models.User;
import com.seltanex.street.models.eventbus.LogoutEvent;
import com.seltanex.street.models.eventbus.UpdateUserEvent;
import com.seltanex.street.server.factory.ServerServiceFactory;
import com.seltanex.street.server.factory.UserServerFactory;
import com.seltanex.street.server.helper.TSServerLoader;
import com.seltanex.street.views.HomeBaseActivity;
import com.seltanex.street.views.LoadingActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.garvanor.foundation.FoundationConfig;
import me.garvanor.foundation.helper.LogHelper;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;
import velvenor.freedom.os.executor.BackTaskEngine;

import org.greenrobot.eventbus.EventBus;

public class Global {

    /**
     * Loaded lazily by getUser from the JSON stored under USER_SP; when set to null, the next
     * getUser call reads the store again.
     */
    private static User gUser;
    /**
     * Device-level store ("TimeHut_Globe"); logoutLite does not clear it, so area settings and tip
     * flags survive sign-out.
     */
    public static SharedPreferences appSP;
    /**
     * Per-account store ("TimeHut"); logoutLite clears it completely, which removes the auth
     * token, user JSON, topics, account region and album path.
     */
    public static SharedPreferences userSP;
    public static boolean hasSystemNotification = false;

    /**
     * Key under which setUser writes the Gson JSON of the user and getUser reads it back.
     */
    private final static String USER_SP = "USER_SP";

    /**
     * Order matters: both preference stores are opened before the token and area values are read
     * from them. getAreaInfoWithHello reads appSP, and through getAccountRegion it also reads
     * userSP.
     */
    public static void init(){
        //Initialize ThreeTen
        AndroidThreeTen.init(TimeHutApplication.getInstance());
        userSP = TimeHutApplication.getInstance().getSharedPreferences("TimeHut", Context.MODE_PRIVATE);
        appSP = TimeHutApplication.getInstance().getSharedPreferences("TimeHut_Globe", Context.MODE_PRIVATE);

        // Restores the token saved by setAuthToken; it is null when none was stored or after
        // logout cleared userSP.
        TSServerLoader.authToken = userSP.getString("auth_token", null);
        initUserAgent();
        getAreaInfoWithHello();
    }

    /**
     * Builds a user agent such as "com.seltanex.street/<versionName> (android <release>, <model>)
     * (SOURCE/<channel>)".
     */
    public static void initUserAgent(){
        String osInfo = Build.VERSION.RELEASE + ", " + Build.MODEL;

        // Stays null if the package lookup throws; the channel then stays empty and the agent ends
        // with "(SOURCE/)".
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = TimeHutApplication.getInstance().getPackageManager().getApplicationInfo(TimeHutApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {

        }

        StringBuilder builderUA = new StringBuilder();
        builderUA.append("com.seltanex.street");
        builderUA.append("/");

        String channel = "";
        if(applicationInfo != null && applicationInfo.metaData != null){
            // Bundle.getString returns null when the entry is missing, and
            // StringBuilder.append(null) writes the text "null" into the agent.
            channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
        }
        builderUA.append(DeviceUtils.getAppVersionName());
        builderUA.append(" (android ");
        builderUA.append(osInfo);
        builderUA.append(") ");
        builderUA.append("(SOURCE/");
        builderUA.append(channel);
        builderUA.append(")");
        // Replaces any earlier value, so calling this again simply rebuilds the agent from the
        // current build and version data.
        FoundationConfig.USER_AGENT = builderUA.toString();
    }

    /**
     * Any Exception or Error thrown by the resource lookup, such as an unknown id, is swallowed
     * and "" is returned.
     */
    public static String getString(int rid){
        String res = "";
        try {
            res = ResourceUtils.getResource().getString(rid);
        }catch (Error | Exception e){

        }
        return res;
    }

    /**
     * qid is the count that selects the plural form; on any failure the result is "" rather than
     * an exception.
     */
    public static String getQuantityString(int rid, int qid, Object... formatArgs){
        String res = "";
        try {
            res = ResourceUtils.getResource().getQuantityString(rid, qid, formatArgs);
        }catch (Error | Exception e){

        }
        return res;
    }

    /**
     * Unlike the catching overloads above, resource errors here propagate to the caller.
     */
    public static String getString(int rid, Object... formatArgs){
        return ResourceUtils.getResource().getString(rid, formatArgs);
    }

    public static String[] getStringArray(int rid){
        return ResourceUtils.getResource().getStringArray(rid);
    }

    /**
     * Updates the in-memory token before the synchronous commit, so requests made right away
     * already carry it, and init restores it on the next start.
     */
    public static void setAuthToken(String token){
        SharedPreferences.Editor editor = userSP.edit();
        TSServerLoader.authToken = token;
        editor.putString("auth_token", token);
        editor.commit();
    }

    /**
     * Joins every baby's display name with the localized "and" string placed only between
     * neighbours. For example, names A, B and C with " and " give "A and B and C". An empty list
     * yields the localized your_baby string instead.
     */
    public static String getBabiesNames(){
        List<Baby> babies = BabyHelper.getInstance().getAllBabies();
        StringBuilder sb = new StringBuilder();
        String and = getString(R.string.and);
        if(babies.size()>0){
            for(int i=0; i < babies.size(); i++) {
                sb.append(babies.get(i).getDisplayName());
                if(i < babies.size()-1){
                    sb.append(and);
                }
            }
        }else{
            sb.append(getString(R.string.your_baby));
        }

        return sb.toString();
    }

    /**
     * 0 means no update has been recorded; logoutLite resets it to 0.
     */
    public static long getUpdateAreaWithHello(){
        return appSP.getLong("UPDATE_AREA_HELLO_TIME", 0);
    }
    public static void setUpdateAreaWithHello(long time){
        SharedPreferences.Editor editor = appSP.edit();
        editor.putLong("UPDATE_AREA_HELLO_TIME", time);
        editor.commit();
    }
    /**
     * Each endpoint falls back to a resource string or a fixed literal when appSP has no saved
     * value; shop falls back to null.
     */
    public static void getAreaInfoWithHello(){
        TSServerLoader.api = appSP.getString("UPDATE_AREA_HELLOapi", Global.getString(R.string.url_api));
        TSServerLoader.token = appSP.getString("UPDATE_AREA_HELLOtoken", Global.getString(R.string.url_token_api));
        TSServerLoader.area = appSP.getString("UPDATE_AREA_HELLOarea", "global");
        TSServerLoader.web = appSP.getString("UPDATE_AREA_HELLOweb", Global.getString(R.string.url_default_address));
        TSServerLoader.log = appSP.getString("UPDATE_AREA_HELLOlog", "http://log.app-service.example");
        TSServerLoader.shop = appSP.getString("UPDATE_AREA_HELLOshop", null);
        TSServerLoader.accountRegion = getAccountRegion();

        // Cached service instances may have been built against the old endpoints, so they are
        // dropped and rebuilt from the values just loaded.
        ServerServiceFactory.clearServiceCache();
    }
    /**
     * Only non-empty arguments overwrite a stored value; null or "" keeps the previous one. For
     * example, passing only a new api changes just that key. After the commit the values are
     * reloaded into TSServerLoader.
     */
    public static void setAreaInfoWithHello(String api, String token, String area, String web, String log, String shop){
        SharedPreferences.Editor editor = appSP.edit();
        if(!TextUtils.isEmpty(api)){
            editor.putString("UPDATE_AREA_HELLOapi", api);
        }
        if(!TextUtils.isEmpty(token)){
            editor.putString("UPDATE_AREA_HELLOtoken", token);
        }
        if(!TextUtils.isEmpty(area)){
            editor.putString("UPDATE_AREA_HELLOarea", area);
        }
        if(!TextUtils.isEmpty(web)){
            editor.putString("UPDATE_AREA_HELLOweb", web);
        }
        if(!TextUtils.isEmpty(log)){
            editor.putString("UPDATE_AREA_HELLOlog", log);
        }
        if(!TextUtils.isEmpty(shop)){
            editor.putString("UPDATE_AREA_HELLOshop", shop);
        }
        editor.commit();

        getAreaInfoWithHello();
    }

    /**
     * The set is stored in the per-account store, so logoutLite's clear removes it.
     */
    public static void setMiTopics(Set<String> tags){
        SharedPreferences.Editor editor = userSP.edit();
        editor.putStringSet("mi_topics", tags);
        editor.commit();
    }
    public static Set<String> getMiTopics(){
        // Android requires that the set returned by getStringSet is not modified; a new empty
        // HashSet is returned when nothing is stored.
        Set<String> tags = userSP.getStringSet("mi_topics", null);
        if(tags == null){
            tags = new HashSet<>();
        }
        return tags;
    }

    /**
     * The key is suffixed with the current user's id, for example "GOOGLE_PLUS_FLAG-1" for the
     * placeholder user, so each account has its own flag.
     */
    public static boolean getGooglePlusFlg() {
        return appSP.getBoolean("GOOGLE_PLUS_FLAG" + getUser().id, false);
    }

    public static void setGooglePlusFlg(boolean text) {
        SharedPreferences.Editor editor = appSP.edit();
        editor.putBoolean("GOOGLE_PLUS_FLAG" + getUser().id, text);
        editor.commit();
    }

    public static boolean isAlbumTipsShown() {
        // Only setAlbumTipsShown writes this key, and only ever with true; it lives in appSP, so
        // it survives logout.
        return appSP.getBoolean("album_tips_shown", false);
    }

    public static void setAlbumTipsShown() {
        appSP.edit().putBoolean("album_tips_shown", true).commit();
    }

    public static boolean isAlbumLongPressed() {
        return appSP.getBoolean("album_long_pressed", false);
    }

    public static void setAlbumLongPressed() {
        appSP.edit().putBoolean("album_long_pressed", true).commit();
    }

    /**
     * getUser().id is read before setUser(null) and the userSP clear, because both steps reset it.
     * The placeholder id -1 skips the database and baby cleanup, since no account data exists
     * then. Push unsubscribe and unRegisterPush run while authToken still holds its old value.
     */
    public static void logoutLite(Context context){
        if(getUser().id != -1) {
            CacheFromDB.getInstance().deleteDataAboutUserId(getUser().id);
            BabyHelper.getInstance().clearAll();
        }
        MiMessageReceiver.unsubscribe();
        unRegisterPush();
        TSServerLoader.pushToken = null;
        // The in-memory token becomes "" rather than null; the stored copy goes away with the
        // userSP clear below.
        TSServerLoader.authToken = "";
        SystemNotificationCenter.getInstance().deleteAllSysNotify();
        // 清空所有通知
        NotificationManager nm = (NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, not only the ones from the notification
        // center above.
        nm.cancelAll();

        logoutFB();

        setUser(null);
        // commit() writes synchronously, so the wiped store is on disk before logout goes on to
        // start the relogin screen.
        userSP.edit().clear().commit();
        setUpdateAreaWithHello(0);
    }
    /**
     * logoutLite does the cleanup; then a LogoutEvent is posted to EventBus subscribers and the
     * loading screen replaces the whole task.
     */
    public static void logout(Context context) {
        logoutLite(context);

        EventBus.getDefault().post(new LogoutEvent());
        toRelogin(context);
    }
    public static void logoutFB(){
        // Closes the active Facebook session if one exists and swallows any Exception or Error
        // from that call.
        Session session = Session.getActiveSession();
        if(session != null) {
            try {
                session.closeAndClearTokenInformation();
            }catch (Exception | Error e){

            }
        }
    }

    public static void registerPush(Context context){
    }

    public static void unRegisterPush(){
        // Logs only whether a token is present, never the token itself.
        if(!TextUtils.isEmpty(TSServerLoader.authToken)){
            LogHelper.e("auth", "Global.authToken is set");
        }else{
            LogHelper.e("auth", "Global.authToken = " + null);
        }
        UserServerFactory.deleteSubscribe(null);
    }

    public static long getLastLoginTime(){
        // Without a stored value the current time is returned, so a device that never logged in
        // reads as just logged in.
        return appSP.getLong("LAST_LOGIN_TIME", System.currentTimeMillis());
    }
    public static void setLastLoginTime(final long lastTime){
        // The write runs on the background engine, so a getLastLoginTime call right after may
        // still return the old value.
        BackTaskEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = appSP.edit();
                editor.putLong("LAST_LOGIN_TIME", lastTime);
                editor.commit();
            }
        });
    }

    public static void startHome(Context context){
        startHome(context, true);
    }
    /**
     * A non-Activity context has no task to start into, so Android requires FLAG_ACTIVITY_NEW_TASK
     * in that case.
     */
    public static void startHome(Context context, boolean clear_top){
        Intent intent = new Intent();
        intent.setClass(context, HomeBaseActivity.class);
        if(clear_top)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if(!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void toUserProfile(Context context, User user) {
        Intent intent = new Intent(context, BigCirclePersonalActivity.class);
        // The profile screen gets the id, name and avatar through the extras "id", "key_name" and
        // "res_id".
        intent.putExtra("id", user.id);
        intent.putExtra("key_name", user.getName());
        intent.putExtra("res_id", user.getAvatar());
        context.startActivity(intent);
    }

    public static void toPublishActivity(Context context, BigCircleMediaBean bean) {
        Intent intent;
        // A bean with a subject opens CirclePublishFeedActivity; otherwise it opens
        // CirclePostActivity.
        if(bean.subject != null){
            intent = new Intent(context, CirclePublishFeedActivity.class);
        }else{
            intent = new Intent(context, CirclePostActivity.class);
        }
        intent.putExtra("BigCircleMediaBean", bean);
        context.startActivity(intent);
    }

    public static void toLogin(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The result comes back to the caller's onActivityResult under request code 308.
        activity.startActivityForResult(intent, 308);
    }
    public static void toRelogin(Context context) {
        Intent intent = new Intent(context, LoadingActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the whole back stack, so back navigation
        // cannot return to screens of the old session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void toSelectAvatar(Activity activity) {
        Intent intent = new Intent(activity, GetMediaActivity.class);
        intent.setType("image/*");
        // Asks the picker for an image cropped to a 200 by 200 square; the result arrives under
        // request code 2.
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("clipSquare", true);
        activity.startActivityForResult(intent, 2);
    }

    public static void toDetail(Context context, List<IFeedBean> data, int index, boolean openKeyboard) {
        Intent intent = new Intent(context, BigCircleDetailActivity.class);
        // The full list is handed over through the helper singleton, not through the intent; index
        // must be inside data, otherwise data.get throws.
        BigCircleDetailHelper.getInstance().setData(data);
        intent.putExtra("index", index);
        intent.putExtra("id", data.get(index).id);
        intent.putExtra("tag", openKeyboard);
        intent.putExtra("action", true);
        context.startActivity(intent);
    }

    public static void toFollow(Context context) {
        toFollow(context, true);
    }
    public static void toFollow(Context context, boolean isFollow) {
        Intent intent = new Intent(context, MyFollowActivity.class);
        if(!isFollow){
            // The unfollowed variant is marked only by the extra "type" = 5; the default call adds
            // no extra.
            intent.putExtra("type", 5);
        }
        context.startActivity(intent);
    }

    //region 语言地区判断
    public static boolean isEnglish() {
        // Compares the language of the current resource locale without regard to case.
        return ResourceUtils.getResource().getConfiguration().locale.getLanguage().equalsIgnoreCase("en");
    }

    public static boolean isUS() {
        // Requires both language en and country US, so es-US and en-GB return false.
        return isEnglish() && ResourceUtils.getResource().getConfiguration().locale.getCountry().equalsIgnoreCase("US");
    }

    public static boolean isMainland() {
        // Chinese language plus country CN; zh-TW and zh-HK return false.
        return isChinese()
                && ResourceUtils.getResource().getConfiguration().locale.getCountry().equalsIgnoreCase("CN");
    }

    public static boolean isTaiwan() {
        return isChinese()
                && ResourceUtils.getResource().getConfiguration().locale.getCountry().equalsIgnoreCase("TW");
    }

    public static boolean isChinese() {
        return ResourceUtils.getResource().getConfiguration().locale.getLanguage().equalsIgnoreCase("zh");
    }
    //endregion

    public static void setAccountRegion(String content) {
        // Stored per account, and only copied into TSServerLoader the next time getAccountRegion
        // runs.
        SharedPreferences.Editor editor = userSP.edit();
        editor.putString("ACCOUNT_REGION", content);
        editor.commit();
    }

    public static String getAccountRegion() {
        // As a side effect this updates TSServerLoader.accountRegion; it defaults to "cn" when
        // nothing is stored, including after logout.
        TSServerLoader.accountRegion = userSP.getString("ACCOUNT_REGION", "cn");
        return TSServerLoader.accountRegion;
    }

    public static String getAlbumFolderPath(){
        // Returns null until setAlbumFolderPath has stored a path for this account.
        return userSP.getString("album_folder_path", null);
    }

    public static void setAlbumFolderPath(String path) {
        SharedPreferences.Editor editor = userSP.edit();
        editor.putString("album_folder_path", path);
        editor.commit();
    }

    public static User getUser(){
        if(gUser == null){
            // Nothing stored gives a placeholder User with id -1; otherwise the JSON written by
            // setUser is parsed with Gson.
            String userCache = userSP.getString(USER_SP, "");
            if(TextUtils.isEmpty(userCache)){
                gUser = new User(-1L);
            }else{
                gUser = new Gson().fromJson(userCache, User.class);
            }
        }

        return gUser;
    }

    /**
     * A null user only clears the in-memory copy. A non-null user is posted as an UpdateUserEvent
     * and saved with apply() on the background engine.
     */
    public static void setUser(final User user){
        gUser = user;
        if(user != null){
            EventBus.getDefault().post(new UpdateUserEvent(user));
            BackTaskEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    userSP.edit().putString(USER_SP, new Gson().toJson(user)).apply();
                }
            });
        }
    }

    public static boolean isOverseaAccount(){
        // Any region other than exactly "cn", with case counted, counts as overseas; the stored
        // default "cn" does not.
        return !("cn".equals(getAccountRegion()));
    }

    public static void exit() {
        // Temp-file deletion runs on the background engine, and any Exception it throws is
        // dropped.
        BackTaskEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    SC.deleteTmpFileAll();
                }catch (Exception e){

                }
            }
        });
    }
}
