package com.seltanex.street.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.seltanex.street.TimeHutApplication;

/**
 * Screen and package facts of the device, kept in static fields because class initialisers all
 * over the app read them. TimeHutApplication.onCreate calls init(this) before anything else.
 */
public class DeviceUtils {
    public static int screenWPixels;
    public static int screenHPixels;
    public static float density = 1f;
    public static PackageManager mPackageManager;

    private static Context sContext;

    /**
     * Fills the fields from the application context. Safe to call more than once.
     */
    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DisplayMetrics dm = sContext.getResources().getDisplayMetrics();
        screenWPixels = dm.widthPixels;
        screenHPixels = dm.heightPixels;
        density = dm.density;
        mPackageManager = sContext.getPackageManager();
    }

    private static Context getContext() {
        if (sContext == null) {
            init(TimeHutApplication.getInstance());
        }
        return sContext;
    }

    /**
     * Rounds to the nearest pixel; negative values stay negative (dpToPx(-5) is -10 at density 2).
     */
    public static int dpToPx(double dp) {
        return Math.round((float) (dp * density));
    }

    /**
     * A dimension resource in whole pixels.
     */
    public static int getDimension(int resId) {
        return getContext().getResources().getDimensionPixelSize(resId);
    }

    /**
     * Free bytes on external storage, or 0 when it is not mounted.
     */
    public static long getSDCardFreeSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    /**
     * versionName of the installed app, or "" when the package manager cannot tell.
     */
    public static String getAppVersionName() {
        try {
            String name = getContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
