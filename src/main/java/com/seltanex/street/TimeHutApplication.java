/*
 * Keeps the application object and a main-looper Handler in static fields. onCreate fills both
 * before any initialiser runs, so code started by those initialisers can already use getInstance,
 * getHandler and runOnUIThread.
 */
package com.seltanex.street;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.seltanex.street.db.adapter.MultiUploadProcessForQiniuFromDB;
import com.seltanex.street.db.adapter.MultiUploadProcessFromDB;
import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.helper.SNSShareHelper;
import com.seltanex.street.push.PushHelper;
import com.seltanex.street.server.helper.TSServerLoader;

import me.garvanor.foundation.helper.LogHelper;

/**
 * The application: keeps the instance and a main-looper Handler for the whole app, and runs the
 * initialisers that nothing else calls, in the order they need.
 */
public class TimeHutApplication extends Application {

    private static TimeHutApplication instance;
    private static Handler handler;

    public static TimeHutApplication getInstance() {
        return instance;
    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * Runs the task at once when already on the main thread and otherwise queues it on the main
     * looper, so the task runs on the main thread either way.
     */
    public static void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        DeviceUtils.init(this);

        Global.init();
        MultiUploadProcessFromDB.initMultiUploadProcessFromDBInstance(this);
        MultiUploadProcessForQiniuFromDB.initMultiUploadProcessFromDBInstance(this);
        // A failure here is logged, and startup goes on with push and server loader setup.
        try {
            SNSShareHelper.initSNSShareHelper();
        } catch (Exception e) {
            LogHelper.e("TimeHutApplication", "initSNSShareHelper", e);
        }
        PushHelper.init();
        TSServerLoader.init();
    }
}
