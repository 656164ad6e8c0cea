package com.seltanex.street.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import me.garvanor.foundation.helper.LogHelper;
import me.garvanor.foundation.io.IOHelper;

public class ImageHelper {
    private static final String TAG = LogHelper.makeLogTag(ImageHelper.class);
    // WeChat refuses share thumbnails above 32 KB.
    private static final int SHARE_THUMB_MAX_BYTES = 32 * 1024;
    private static final int SHARE_THUMB_SIDE = 150;

    /**
     * Clockwise rotation recorded in the file's EXIF orientation: 0, 90, 180 or 270. Files without
     * EXIF or that cannot be read give 0.
     */
    public static int getImageRotateDegrees(String path) {
        if (path == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * Draws the view as it is laid out now into a new bitmap of its size. Null when the view has no
     * size yet or memory runs out.
     */
    public static Bitmap createViewBitmap(View v) {
        if (v == null || v.getWidth() <= 0 || v.getHeight() <= 0) {
            return null;
        }
        try {
            Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(bmp));
            return bmp;
        } catch (OutOfMemoryError e) {
            LogHelper.e(TAG, "createViewBitmap OOM");
            return null;
        }
    }

    /**
     * Writes the bitmap to path (IOHelper.saveBitmapToFile). False when writing failed.
     */
    public static boolean saveBitmapToFile(Bitmap bmp, String path) {
        try {
            IOHelper.saveBitmapToFile(path, bmp);
            return true;
        } catch (Exception e) {
            LogHelper.e(TAG, "saveBitmapToFile " + path + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * A JPEG thumbnail of the image, at most 150 px a side and 32 KB, for share SDKs. Null when
     * the file cannot be decoded.
     */
    public static byte[] getThumbImageToShare(String path) {
        if (path == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int maxSide = Math.max(options.outWidth, options.outHeight);
            if (maxSide <= 0) {
                return null;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = Math.max(1, maxSide / SHARE_THUMB_SIDE);
            Bitmap decoded = BitmapFactory.decodeFile(path, options);
            if (decoded == null) {
                return null;
            }
            float scale = Math.min(1f, (float) SHARE_THUMB_SIDE / Math.max(decoded.getWidth(), decoded.getHeight()));
            Bitmap thumb = decoded;
            if (scale < 1f) {
                thumb = Bitmap.createScaledBitmap(decoded, Math.max(1, Math.round(decoded.getWidth() * scale)),
                        Math.max(1, Math.round(decoded.getHeight() * scale)), true);
                decoded.recycle();
            }
            byte[] bytes;
            int quality = 90;
            do {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
                bytes = out.toByteArray();
                quality -= 15;
            } while (bytes.length > SHARE_THUMB_MAX_BYTES && quality > 0);
            thumb.recycle();
            return bytes.length > SHARE_THUMB_MAX_BYTES ? null : bytes;
        } catch (OutOfMemoryError e) {
            LogHelper.e(TAG, "getThumbImageToShare OOM");
            return null;
        }
    }

    /**
     * Bitmap.createBitmap(src, x, y, w, h, m, true). When memory runs out it collects garbage and
     * tries once more; if that fails too, src is returned unchanged.
     */
    public static Bitmap createBitmap(Bitmap src, int x, int y, int w, int h, Matrix m) {
        try {
            return Bitmap.createBitmap(src, x, y, w, h, m, true);
        } catch (OutOfMemoryError e) {
            System.gc();
            try {
                return Bitmap.createBitmap(src, x, y, w, h, m, true);
            } catch (OutOfMemoryError e2) {
                LogHelper.e(TAG, "createBitmap OOM");
                return src;
            }
        }
    }
}
