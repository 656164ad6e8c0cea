package velvenor.freedom.media.recorder.GetMediaContent.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.helper.ImageHelper;
import com.seltanex.street.helper.StorageUtils;

import java.io.File;
import java.util.UUID;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;

/**
 * Picking a picture through other apps (gallery, camera, crop) and turning what they return into
 * a file path.
 */
public class GetContentHelper {
    private static String lastTempPic;

    /**
     * Opens the system picker for one image; the result comes back to the activity as
     * GetMediaActivity.GET_FROM_GALLERY. False when no app can pick images.
     */
    public static boolean startGetPhotoActivity(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(intent, GetMediaActivity.GET_FROM_GALLERY);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Remembers the file the camera was asked to write, as its result intent carries no path.
     */
    public static void setLastTempPic(String path) {
        lastTempPic = path;
    }

    public static String getLastTempPic() {
        return lastTempPic;
    }

    /**
     * The file path behind the result's data Uri, or null when there is none.
     */
    public static String getPathFromIntent(Intent data, Activity activity) {
        if (data == null || data.getData() == null) {
            return null;
        }
        return getRealPathFromURI(activity, data.getData());
    }

    /**
     * Path of a square picture returned in a result: its data Uri, or else the "data" bitmap a crop
     * app returns inline, saved as a JPEG in the cache directory. Null when the result has neither.
     */
    public static String getSquarePathFromIntent(Intent data, Activity activity) {
        String path = getPathFromIntent(data, activity);
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        if (data == null || data.getExtras() == null) {
            return null;
        }
        Object extra = data.getExtras().get("data");
        if (!(extra instanceof Bitmap)) {
            return null;
        }
        File file = new File(StorageUtils.getCacheDirectory(activity), UUID.randomUUID().toString() + ".jpg");
        return ImageHelper.saveBitmapToFile((Bitmap) extra, file.getPath()) ? file.getPath() : null;
    }

    /**
     * Fills the extras of a "com.android.camera.action.CROP" intent: the aspect ratio and output
     * size (each pair only when both values are given), scaling, JPEG output written to a new
     * cache file. Returns that file's path.
     */
    public static String setCropExtras(Intent intent, int aspectX, int aspectY, int outputX, int outputY) {
        intent.putExtra("crop", "true");
        if (aspectX > 0 && aspectY > 0) {
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
        }
        if (outputX > 0 && outputY > 0) {
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
        }
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        File out = new File(StorageUtils.getCacheDirectory(TimeHutApplication.getInstance()),
                UUID.randomUUID().toString() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        return out.getPath();
    }

    public static String getRealPathFromURI(Uri uri) {
        return getRealPathFromURI(TimeHutApplication.getInstance(), uri);
    }

    /**
     * file:// Uris give their path; content:// Uris the DATA column of the media row. Null when
     * the Uri names no file.
     */
    private static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
