// Stand-in for the Tencent cloud player SDK (com.tencent.qcload.playersdk.player.Config): where the player caches video.
package com.tencent.qcload.playersdk.player;

import android.content.Context;

import java.io.File;

public class Config {
    public static String getCacheDir(Context context) {
        return new File(context.getCacheDir(), "qcloud_player").getAbsolutePath();
    }
}
