// Stand-in for the Qupai recorder SDK's helper (com.sdk.QupaiSdkUtil): opens the record page
// (com.duanqu.qupai.recorder.RecordActivity) and turns its result into the app's BigCircleImage: a local short
// video with the clip file, the cover file, the cover's size and the duration in milliseconds.
package com.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.duanqu.qupai.recorder.RecordActivity;
import com.seltanex.street.BigCircle.models.BigCircleImage;

import java.io.File;

public class QupaiSdkUtil {
    private static String[] recording;

    public static class QupaiService {
        public void showRecordPage(Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, RecordActivity.class), requestCode);
        }
    }

    public static QupaiService generateQupaiService(Context context) {
        return new QupaiService();
    }

    /** Hands the record page the clip and cover it returns as its recording. */
    public static synchronized void setRecording(String clipPath, String coverPath, long durationMillis) {
        recording = new String[]{clipPath, coverPath, String.valueOf(durationMillis)};
    }

    public static synchronized String[] getRecording() {
        return recording;
    }

    public static BigCircleImage onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null)
            return null;
        String clip = data.getStringExtra(RecordActivity.EXTRA_PATH);
        String[] thumbnails = data.getStringArrayExtra(RecordActivity.EXTRA_THUMBNAIL);
        if (clip == null || thumbnails == null || thumbnails.length == 0
                || !new File(clip).isFile() || !new File(thumbnails[0]).isFile())
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(thumbnails[0], options);

        BigCircleImage image = new BigCircleImage();
        image.isLocal = true;
        image.isLocalShortVideo = true;
        image.originPath = thumbnails[0];
        image.video_local_path = clip;
        image.picture_width = options.outWidth;
        image.picture_height = options.outHeight;
        image.duration = data.getLongExtra(RecordActivity.EXTRA_DURATION, 0);
        image.takenAt = System.currentTimeMillis();
        return image;
    }
}
