package com.seltanex.street.helper;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.seltanex.street.server.helper.TSServerLoader;

import java.util.HashMap;
import java.util.Map;

public class CalendarHelper {

    /**
     * Extra headers for white-listed pages loaded in the WebView: the same Authorization and
     * X-Request-From headers the API client sends, Authorization only while a token is held.
     */
    public static Map<String, String> getHeader() {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(TSServerLoader.authToken)) {
            headers.put("Authorization", "token " + TSServerLoader.authToken);
        }
        headers.put("X-Request-From", "Street");
        return headers;
    }

    /**
     * {width, height} of the image file as stored, read from its header only; {0, 0} when the
     * file cannot be decoded.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * {width, height} as the image is shown: swapped when its EXIF orientation turns it by 90 or
     * 270 degrees.
     */
    public static int[] getImageSizeOnOritation(String path) {
        int[] size = getImageSize(path);
        int degrees = ImageHelper.getImageRotateDegrees(path);
        if (degrees == 90 || degrees == 270) {
            return new int[]{size[1], size[0]};
        }
        return size;
    }
}
