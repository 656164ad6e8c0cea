/*
 * Registers the application with the Xiaomi push service using the app id and key constants. It
 * then installs a logger so that the push SDK's messages go to LogHelper under a single fixed tag.
 */
package com.seltanex.street.push;

import com.seltanex.street.TimeHutApplication;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import me.garvanor.foundation.helper.LogHelper;

public class PushHelper {

    private static final String TAG = "com.seltanex.street.mipush";
    private static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    public static void init(){
        MiPushClient.registerPush(TimeHutApplication.getInstance(), APP_ID, APP_KEY);
        // 打开Log
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                LogHelper.e(TAG, content, t);
            }

            @Override
            public void log(String content) {
                // Every SDK message, whatever its severity, is logged at error level.
                LogHelper.e(TAG, content);
            }
        };
        Logger.setLogger(TimeHutApplication.getInstance(), newLogger);
    }
}
