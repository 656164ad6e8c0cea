/*
 * Wraps IOHelper's file-path and cleanup calls, passing this app's package name on each call so
 * that every temp, upload, audio and cache location is resolved per package. The DCIM methods are
 * the exception: they pass no package name. The cache-folder methods treat an empty or null folder
 * from IOHelper as no cache, returning size 0 and deleting nothing.
 */
package com.seltanex.street;

import android.text.TextUtils;

import com.seltanex.street.helper.DeviceUtils;

import java.io.File;

import me.garvanor.foundation.io.IOHelper;

public class SC {
    public static String getTmpFilePath(String fileName){
        String path = IOHelper.getTmpFilePath(DeviceUtils.getPackageName(), fileName);
        return path;
    }
    public static String getAudioFilePath(String fileName){
        String path = IOHelper.getAudioFilePath(DeviceUtils.getPackageName(), fileName);
        return path;
    }
    public static String getTmpUploadFilePath(String fileName){
        // Passes true as IOHelper's last flag, while getTmpUploadFilePathWithoutBeh passes false;
        // the two are otherwise identical.
        String path = IOHelper.getTmpUploadFilePath(DeviceUtils.getPackageName(), fileName, true);
        return path;
    }
    public static String getTmpUploadFilePathWithoutBeh(String fileName){
        String path = IOHelper.getTmpUploadFilePath(DeviceUtils.getPackageName(), fileName, false);
        return path;
    }
    public static boolean isTmpUploadFilePath(String filePath){
        // Defaults to the stricter check, which also requires the file to exist and be non-empty.
        return isTmpUploadFilePath(filePath, true);
    }
    public static boolean isTmpUploadFilePath(String filePath, boolean needCheckLength){
        // A null or empty path is never treated as an upload temp path.
        if(TextUtils.isEmpty(filePath)){
            return false;
        }
        if(needCheckLength) {
            File file = new File(filePath);
            // The path must lie under IOHelper's upload temp location and also point to an
            // existing file longer than zero bytes.
            return IOHelper.isTmpUploadFilePath(DeviceUtils.getPackageName(), filePath) && file.exists() && file.length() > 0;
        }else{
            return IOHelper.isTmpUploadFilePath(DeviceUtils.getPackageName(), filePath);
        }
    }
    public static String getDCIMPath(String fileName, boolean canCreate){
        String path = IOHelper.getDCIMPath(fileName, canCreate);
        return path;
    }
    public static String getDCIMPath(boolean canCreate){
        String path = IOHelper.getDCIMPath(canCreate);
        return path;
    }
    public static void deleteUploadTmpFileAll(long beforeTime){
        IOHelper.deleteUploadTmpFileAll(DeviceUtils.getPackageName(), beforeTime);
    }
    public static void deleteTmpFileAll(){
        IOHelper.deleteTmpFileAll(DeviceUtils.getPackageName());
    }
    public static void deleteCacheFolderAll(){
        String key = IOHelper.getCacheFolder(DeviceUtils.getPackageName());
        // When IOHelper reports no cache folder, nothing is deleted.
        if(!TextUtils.isEmpty(key)) {
            IOHelper.deleteFileAll(new File(key), Long.MAX_VALUE);
        }
    }
    public static long getCacheFolderSize(){
        String key = IOHelper.getCacheFolder(DeviceUtils.getPackageName());
        // Returns 0 when there is no cache folder instead of measuring it.
        return TextUtils.isEmpty(key) ? 0 : IOHelper.getFolderSize(new File(key));
    }
    public static String getShortVideoCacheFolder(){
        return IOHelper.getShortVideoCacheFolder(DeviceUtils.getPackageName());
    }
}
