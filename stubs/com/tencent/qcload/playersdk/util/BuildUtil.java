// Stand-in for the Tencent cloud player SDK (com.tencent.qcload.playersdk.util.BuildUtil): looks up the app's resources by name.
package com.tencent.qcload.playersdk.util;

import android.content.Context;

public class BuildUtil {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static int getResourceIdByName(String type, String name) {
        return appContext.getResources().getIdentifier(name, type, appContext.getPackageName());
    }
}
