/*
 * Provides two file helpers: a MIME lookup by extension against a fixed table, and a blocking HTTP
 * download through one OkHttp client built on first use. downloadFile creates the target folder,
 * sends the shared User-Agent, streams the body to disk and then compares the size with
 * Content-Length. It deletes what was written when the sizes differ or an error is thrown.
 * getClient builds the client once under a lock, and every later download reuses it.
 */
package me.garvanor.foundation.io;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.garvanor.foundation.FoundationConfig;
import me.garvanor.foundation.helper.LogHelper;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileUtils {
    private static final String TAG = LogHelper.makeLogTag(FileUtils.class);

    // Own table, so the type does not depend on the platform's MimeTypeMap.
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("webp", "image/webp");
        MIME_TYPES.put("bmp", "image/bmp");
        MIME_TYPES.put("mp4", "video/mp4");
        MIME_TYPES.put("3gp", "video/3gpp");
        MIME_TYPES.put("mov", "video/quicktime");
        MIME_TYPES.put("m4a", "audio/mp4");
        MIME_TYPES.put("amr", "audio/amr");
        MIME_TYPES.put("aac", "audio/aac");
        MIME_TYPES.put("mp3", "audio/mpeg");
    }

    /**
     * Built by getClient on the first download and then shared, so OkHttp can pool connections
     * between downloads.
     */
    private static OkHttpClient sClient;

    /**
     * MIME type from the file extension of a plain or "file://" path, ignoring case and any query.
     * An unknown or missing extension gives "".
     */
    public static String getMimeType(String path) {
        if (path == null) {
            return "";
        }
        String name = path;
        // The query is cut first, so a dot inside it cannot be taken for the extension.
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        // A dot before the last slash belongs to a folder name: "/a.d/file" has no extension and
        // gives "".
        if (dot < 0 || dot < slash) {
            return "";
        }
        String type = MIME_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.US));
        return type == null ? "" : type;
    }

    /**
     * Downloads url into destPath, blocking. True only when the server answered 2xx and the whole
     * body was written; on failure a partly written file is removed.
     */
    public static boolean downloadFile(String url, String destPath) {
        File dest = new File(destPath);
        Response response = null;
        try {
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                // Missing folders on the path are created first, so destPath may point into a
                // folder that does not exist yet.
                parent.mkdirs();
            }
            // Request.Builder.url throws IllegalArgumentException for a malformed URL. That lands
            // in the RuntimeException catch and the method returns false.
            Request request = new Request.Builder().url(url)
                    .header("User-Agent", FoundationConfig.USER_AGENT).build();
            // execute blocks until the response arrives, so this method must not run on the main
            // thread.
            response = getClient().newCall(request).execute();
            // A non-2xx answer returns before anything is written, so this download has left
            // nothing on disk to remove.
            if (!response.isSuccessful()) {
                LogHelper.e(TAG, "download " + url + " failed: " + response.code());
                return false;
            }
            // This is -1 when the server sends no Content-Length. The size check below is then
            // skipped.
            long contentLength = response.body().contentLength();
            StreamHelper.saveStreamToFile(response.body().byteStream(), contentLength, destPath, null);
            // Example: a Content-Length of 1048576 with only 524288 bytes on disk means the
            // transfer was cut, so the partial file is deleted.
            if (contentLength >= 0 && dest.length() != contentLength) {
                dest.delete();
                return false;
            }
            return true;
        } catch (IOException | RuntimeException e) {
            LogHelper.e(TAG, "download " + url + " failed: " + e.getMessage());
            // Anything written before the failure is removed together with dest.
            dest.delete();
            return false;
        } finally {
            if (response != null) {
                // Closing releases the response and its connection, on success and on failure
                // alike.
                response.close();
            }
        }
    }

    /**
     * synchronized, so two first downloads on different threads still build a single client. A
     * call fails after 10 s without a connection or 30 s without data while reading.
     */
    private static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }
}
