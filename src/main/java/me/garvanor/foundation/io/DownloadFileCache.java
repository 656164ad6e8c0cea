/*
 * Keeps one shared instance that downloads URL contents into a directory and finds each download
 * again by the MD5 of its URL. download reserves that name with a null map entry, then on an IO
 * thread fetches into a ".tmp" file, only over Wi-Fi, and renames it to the final name. Any empty
 * result clears the reservation so a later call can retry. getCacheFile checks the map, then the
 * disk, and accepts only non-empty files.
 */
package me.garvanor.foundation.io;

import android.os.Environment;
import android.text.TextUtils;

import com.seltanex.street.helper.DeviceUtils;
import com.seltanex.street.helper.NetworkUtil;

import java.io.File;
import java.util.WeakHashMap;

import me.garvanor.foundation.helper.LogHelper;
import me.garvanor.foundation.helper.StringHelper;

import rx.Single;
import rx.SingleSubscriber;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DownloadFileCache {
    private static DownloadFileCache INSTANCE;
    private String CACHE_PATH;
    private long CACHE_SIZE;

    /**
     * Keyed by MD5 file name; a key present with a null value marks a download in flight.
     */
    private WeakHashMap<String, File> memoryCache = new WeakHashMap<>(2);

    private DownloadFileCache() {
        setDownloadFileCache(null);
        setCacheSize(2048);
    }

    public static DownloadFileCache create() {
        if (INSTANCE == null) {
            INSTANCE = new DownloadFileCache();
        }
        return INSTANCE;
    }

    public DownloadFileCache setCacheSize(long sizeInBytes) {
        this.CACHE_SIZE = sizeInBytes;

        // Runs on an IO worker, so the method returns first; if the limit exceeds SD free space,
        // old files are cleared and the limit becomes the free size measured afterwards.
        Schedulers.io().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                long freeSize = DeviceUtils.getSDCardFreeSize();
                if (CACHE_SIZE > freeSize) {
                    clearCache();

                    CACHE_SIZE = DeviceUtils.getSDCardFreeSize();
                }
            }
        });
        return INSTANCE;
    }

    public DownloadFileCache setDownloadFileCache(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            // A custom path is used as given, so it needs a trailing separator because file names
            // are appended directly.
            CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cache/";
        } else {
            this.CACHE_PATH = dirPath;
        }
        return INSTANCE;
    }

    public void clearCache() {
            if(TextUtils.isEmpty(CACHE_PATH)) setDownloadFileCache(null);

            File cacheDir = new File(CACHE_PATH);
            if (cacheDir.exists()) {
                File[] files = cacheDir.listFiles();
                if (files != null) {
                    // The cutoff is 86,400,000 ms before now; only files modified before it are
                    // deleted, whatever their total size.
                    long yesterday = System.currentTimeMillis() - 1 * 24 * 60 * 60 * 1000;
                    for (File f : files) {
                        if (f.lastModified() < yesterday) f.delete();
                    }
                }
            }
    }

    public synchronized File getCacheFile(String url) {
        String fileName = StringHelper.MD5(url);
        // A null here covers both an absent key and an in-flight download; either way the disk is
        // checked.
        File file = memoryCache.get(fileName);
        if (file == null) {
            File saveFile = new File(CACHE_PATH + fileName);
            // A zero-length file is treated as a failed download and deleted, so null is returned.
            if (saveFile.exists())
                if (saveFile.length() > 0) {
                    memoryCache.put(fileName, saveFile);
                    file = saveFile;
                }
                else saveFile.delete();
        }
        return file;
    }

    public synchronized void download(final String url) {
        if (TextUtils.isEmpty(url)) return;
        final String fileName = StringHelper.MD5(url);

        // containsKey rather than get, so an in-flight null entry also blocks a second download of
        // the same URL.
        if (memoryCache.containsKey(fileName)) return;
        // a null entry marks the download as in progress
        memoryCache.put(fileName, null);

        Single.just(fileName).map(new Func1<String, String>() {
            @Override
            public String call(final String s) {
                String result = null;
                // Off Wi-Fi the result stays null, which onSuccess passes to onError, removing the
                // reservation.
                if (NetworkUtil.getInstance().isWifiConn()) {
                    File file = getCacheFile(url);
                    if (file != null) result = file.getAbsolutePath();
                    else {
                        // Writing to ".tmp" and renaming means the final name only appears once
                        // the download has completed.
                        File tmpFile = new File(CACHE_PATH + fileName + ".tmp");

                        if (!tmpFile.getParentFile().exists()) tmpFile.mkdirs();
                        if (tmpFile.exists()) tmpFile.delete();

                        boolean result0 = FileUtils.downloadFile(url, tmpFile.getAbsolutePath());
                        if (result0) {
                            File toFile = new File(CACHE_PATH + fileName);
                            if (toFile.exists()) toFile.delete();
                            tmpFile.renameTo(toFile);

                            // This runs on an IO thread, so the map write takes the same lock as
                            // the synchronized methods.
                            synchronized (DownloadFileCache.this) {
                                memoryCache.put(fileName, toFile);
                            }
                            result = toFile.getAbsolutePath();
                        }
                    }
                }

                return result;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new SingleSubscriber<String>() {
            @Override
            public void onSuccess(String s) {
                // An empty path counts as failure and goes through onError with a null throwable.
                if (!TextUtils.isEmpty(s)) LogHelper.e("下载成功:" + s);
                else onError(null);
            }

            @Override
            public void onError(Throwable error) {
                synchronized (DownloadFileCache.this) {
                    memoryCache.remove(fileName);
                }
                LogHelper.e("下载失败：" + url + " =[" + error + "]");
            }
        });
    }
}
