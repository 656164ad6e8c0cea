/*
 * Builds per-URL file paths inside a short-video cache folder and deletes cached files older than
 * three days. The folder path comes from SC once and is kept in a static field:
 * getShortVideoCacheFolder checks it without a lock and calls the synchronized generator only when
 * it is empty, and the generator checks again before assigning. clearTooOldCache resolves the path
 * on the calling thread, then scans the folder in a NormalEngine task.
 */
package velvenor.freedom.media.player.qqvideo;

import android.text.TextUtils;

import com.seltanex.street.SC;
import com.seltanex.street.helper.ViewHelper;

import java.io.File;

import me.garvanor.foundation.helper.StringHelper;

import velvenor.freedom.os.executor.NormalEngine;

public class ShortVideoFileCacheUtil {

    /**
     * 3天有效期，超过3天的删除掉
     */
    private static final long Short_video_valid_duration = 3 * 24 * 60 * 60 * 1000L;

    public static String ShortVideoCacheFolder = null;

    public static String getShortVideoCacheFolder() {
        if (TextUtils.isEmpty(ShortVideoCacheFolder))
            generateShortVideoCacheFolder();
        return ShortVideoCacheFolder;
    }

    public static synchronized void generateShortVideoCacheFolder() {
        if (TextUtils.isEmpty(ShortVideoCacheFolder))
            ShortVideoCacheFolder = SC.getShortVideoCacheFolder();
    }

    /**
     * The MD5 of the full URL names the file, so the same URL maps to the same .mp4 path, and URLs
     * that differ only in their query string get different files.
     */
    public static String generatePathFromUrl(String videoPath) {
        return getShortVideoCacheFolder() + "/" + StringHelper.MD5(videoPath) + ".mp4";
    }

    public static void clearTooOldCache() {
        getShortVideoCacheFolder();// 提前生成缓存目录路径
        NormalEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String cachePath = getShortVideoCacheFolder();
                if (ViewHelper.isFileExist(cachePath)) {
                    File cacheFile = new File(cachePath);
                    File[] cacheFiles = cacheFile.listFiles();
                    if (cacheFiles != null && cacheFiles.length > 0) {
                        for (File file : cacheFiles) {
                            // A file goes when its modification time is earlier than now minus
                            // 259,200,000 ms. For example, a file last written 4 days ago is
                            // deleted and one from 2 days ago stays. Subfolders are tested the
                            // same way as files.
                            if (file.lastModified() < (System.currentTimeMillis() - Short_video_valid_duration)) {
                                file.delete();
                            }
                        }
                    }
                }
            }
        });
    }
}
