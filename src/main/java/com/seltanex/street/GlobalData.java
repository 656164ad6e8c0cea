/*
 * Shares static media-selection state between screens and resolves the app's cache directories.
 * Paths are computed once when the class loads, which needs TimeHutApplication to exist by then.
 * createAPhotoFile only builds a File object with a timestamped name inside a directory it creates
 * if needed; it does not create the file itself.
 */
package com.seltanex.street;

import android.os.Environment;

import com.seltanex.street.ImageLocalGallery.Model.IImage;
import com.seltanex.street.ImageLocalGallery.Model.IImageList;
import com.seltanex.street.helper.StorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

public class GlobalData {

    public static HashSet<IImage> selectedMedias;
    public static IImageList allMedias;

    /**
     * Evaluated once when the class loads; these paths do not follow later storage changes.
     */
    private static File sdAndroidCache = StorageUtils.getCacheDirectory(TimeHutApplication.getInstance());
    private static String appCacheDirPath = sdAndroidCache.getAbsolutePath();
    private static String sdCustomCachePath = Environment.getExternalStorageDirectory().getPath() + "/TimeStreet";

    public static String getAppPhotoCache(){
        return sdCustomCachePath+"/Photos";
    }
    public static String getAppTmpCache(){
        return appCacheDirPath;
    }

    public static File createAPhotoFile(String path){
        // Returns null when external storage is not mounted, or when the directory is missing and
        // cannot be created.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return null;
        }

        File mediaStorageDir = new File(path);
        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "TimeStreet_IMG_"+ timeStamp + ".jpg");

        return mediaFile;
    }

}
