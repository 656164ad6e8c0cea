/*
 * Builds app-private storage paths and does small file chores: deletes, size totals, copies, text
 * and bitmap writes, and a list copy through serialization. Every path getter starts from
 * getFolderPath, which only assembles a string from the storage state. The getFilePath variants
 * and getShortVideoCacheFolder then create that folder and, if it still does not exist, show the
 * io_exception toast and return null. Recursive deletes go through deleteFileAll, which removes
 * every file and prunes empty folders older than a cutoff. All members are static, and the only
 * shared field is the log tag.
 */
package me.garvanor.foundation.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.seltanex.street.Global;
import com.seltanex.street.R;
import com.seltanex.street.helper.ViewHelper;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.List;

import me.garvanor.foundation.helper.LogHelper;
import me.garvanor.foundation.helper.Util;

import velvenor.freedom.os.executor.BackTaskEngine;

public class IOHelper {
    private static final String TAG = LogHelper
            .makeLogTag(IOHelper.class);

    public static void deleteFile(String filepath ) {
        if (Util.isNullOrEmpty(filepath)) {
            return;
        }

        // Paths that begin with "http" count as remote and are left alone, so a URL string never
        // reaches File.
        if( filepath.startsWith("http")){
            return;
        }

        File file = new File(filepath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Empties a folder but keeps the folder itself. Each child goes to deleteFileAll with
     * Long.MAX_VALUE, so any subfolder that is empty on entry counts as old enough. A subfolder
     * that had children is emptied but stays, because deleteFileAll removes only folders it finds
     * empty on entry.
     */
    public static void deleteChildFileAll(File file){
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                return;
            }
            for (File f : childFile) {
                deleteFileAll(f, Long.MAX_VALUE);
            }
        }
    }

    public static void asyncDeleteFile(final String filepath ) {
        if (Util.isNullOrEmpty(filepath)) {
            return;
        }

        if( filepath.startsWith("http")){
            return;
        }

        // Only the existence check and the delete run on BackTaskEngine's worker, so this method
        // returns before the file is gone. The null and "http" checks above run on the caller's
        // thread.
        BackTaskEngine.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                File file = new File(filepath);
                if (file.exists()) {
                    file.delete();
                }
            }
        });

    }

    /**
     * 递归删除文件夹下所有文件
     *
     * @param file       文件夹地址
     * @param deleteTime 只删除比这个时间早以前修改的空文件夹
     */
    public static void deleteFileAll(File file, long deleteTime) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            // A folder is deleted only when it is empty on entry and its lastModified is earlier
            // than deleteTime. With Long.MAX_VALUE every empty folder qualifies. Files are deleted
            // whatever their age.
            if (file.lastModified()< deleteTime && (childFile == null || childFile.length == 0)) {
                file.delete();
                return;
            }
            // Folders are not checked again after their children are removed, so a folder emptied
            // in this pass stays until a later call.
            for (File f : childFile) {
                deleteFileAll(f,deleteTime);
            }
        }
    }

    /**
     * 取得文件夹大小
     */
    public static long getFolderSize(File f) {
        // Adds file lengths recursively. Folders add only their contents, and a null or missing
        // path gives 0.
        long size = 0;
        if (f == null || !f.exists()) {
            return size;
        }
        if (f.isFile()) {
            return f.length();
        }
        File[] flist = f.listFiles();
        for (File file : flist) {
            size += getFolderSize(file);
        }
        return size;
    }

    /**
     * deleteTime filters only which empty folders are pruned; every file under tmpupload is
     * deleted.
     */
    public static void deleteUploadTmpFileAll(String packageName,long deleteTime){
        String path = getFolderPath(packageName,"tmpupload",false,false);
        if (!TextUtils.isEmpty(path)) {
            deleteFileAll(new File(path),deleteTime);
        }
    }
    /**
     * Long.MAX_VALUE makes every empty folder under tmp old enough to remove, as well as every
     * file.
     */
    public static void deleteTmpFileAll(String packageName){
        String path = getFolderPath(packageName,"tmp",false,false);
        if (!TextUtils.isEmpty(path)) {
            deleteFileAll(new File(path),Long.MAX_VALUE);
        }
    }

    /**
     * Returns the path string only; unlike the file-path getters, this does not create the folder.
     */
    public static String getCacheFolder(String packageName) {
        return getFolderPath(packageName,"cache",false,false);
    }

    /**
     * getFilePath appends ".jpg", e.g. "a" becomes "<folder>/tmp/a.jpg", and creates the tmp
     * folder if needed.
     */
    public static String getTmpFilePath(String packageName,String filename) {
        return getFilePath(packageName,"tmp",filename,false,false);
    }

    /**
     * The name is used as given, so audio files keep their own extension.
     */
    public static String getAudioFilePath(String packageName, String filename){
        return getFilePathWithoutBeh(packageName,"audio",filename,false,false);
    }


    /**
     * needBeh decides whether ".jpg" is appended to filename.
     */
    public static String getTmpUploadFilePath(String packageName,String filename,boolean needBeh) {
        if (needBeh) {
            return getFilePath(packageName,"tmpupload",filename,false,false);
        } else {
            return getFilePathWithoutBeh(packageName,"tmpupload",filename,false,false);
        }
    }

    /**
     * True when filename contains the tmpupload folder path anywhere. As a side effect the folder
     * is created if it is missing.
     */
    public static boolean isTmpUploadFilePath(String packageName,String filename) {
        return isFilePath(packageName, "tmpupload", filename);
    }

    /**
     * Makes the folder if needed and returns folder + "/" + filename. An empty folder path or a
     * folder that still does not exist leads to a toast and a null result.
     */
    private static String getFilePathWithoutBeh(String packageName, String folderName, String filename,boolean allowReadonly,boolean sdCardOnly) {

        StringBuilder basePath = new StringBuilder();
        String originPath = getFolderPath(packageName,folderName,allowReadonly,sdCardOnly);
        if (TextUtils.isEmpty(originPath)) {
            ViewHelper.showToast( Global.getString(R.string.io_exception));

        }else {
            basePath.append(originPath);
            File file = new File(basePath.toString());
            if ( !file.exists()) {
                try {
                    // The mkdirs result is ignored; the exists() check below decides success, so a
                    // folder that appears by any means still counts.
                    file.mkdirs();
                } catch(SecurityException e ) {
                    LogHelper.e(TAG,e.getMessage());
                }
            }
            if ( file.exists()) {
                return basePath.toString() + '/' +filename ;
            }
            else {
                ViewHelper.showToast( Global.getString(R.string.io_exception));

            }
        }

        return null  ;
    }

    /**
     * Same steps as getFilePathWithoutBeh, but ".jpg" is added to filename.
     */
    private static String getFilePath(String packageName, String folderName, String filename,boolean allowReadonly,boolean sdCardOnly) {

        StringBuilder basePath = new StringBuilder();
        String originPath = getFolderPath(packageName,folderName,allowReadonly,sdCardOnly);
        if (TextUtils.isEmpty(originPath)) {
            ViewHelper.showToast( Global.getString(R.string.io_exception));

        }else {
            basePath.append(originPath);
            File file = new File(basePath.toString());
            if ( !file.exists()) {
                try {
                    file.mkdirs();
                } catch(SecurityException e ) {
                    LogHelper.e(TAG,e.getMessage());
                }
            }
            if ( file.exists()) {
                return basePath.toString() + '/' +filename + ".jpg";
            }
            else {
                ViewHelper.showToast( Global.getString(R.string.io_exception));

            }
        }

        return null  ;
    }

    private static boolean isFilePath(String packageName,String folderName,String filename) {

        StringBuilder basePath = new StringBuilder();
        String basePathStr = getFolderPath(packageName,folderName,false,false);
        if (TextUtils.isEmpty(basePathStr)) {
            return  false;
        }
        basePath.append(basePathStr);
        File file = new File(basePath.toString());
        // Starts true so an existing folder passes. Only mkdirs returning false clears it; a
        // SecurityException leaves it true.
        boolean result = true ;
        if ( !file.exists()) {
            try {
                result = file.mkdirs();
            } catch(SecurityException e ) {
                LogHelper.e(TAG, e.getMessage());
            }
        }
        // Plain substring match: "<base>/tmpupload/x.jpg" contains the base path and yields true,
        // and an empty filename yields false.
        if ( result && !TextUtils.isEmpty(filename) && filename.indexOf(basePath.toString()) >= 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Only assembles "<root>/<packageName>/<folderName>" and never touches the filesystem. A
     * writable external mount gives the root "<external>/Android/data/". Otherwise a read-only
     * mount with allowReadonly also uses the external root, and the remaining cases fall back to
     * "<data dir>/data/". The exception is sdCardOnly, which shows a toast and returns null. With
     * sdCardOnly false the result is never null.
     */
    private static String getFolderPath( String packageName,String folderName,boolean allowReadonly,boolean sdCardOnly) {

        StringBuilder basePath = new StringBuilder();

        if ( !isExternalStorageWriteable()   ) {

            if(allowReadonly){
                if (!isExternalStorageReadable()) {
                    if (sdCardOnly) {
                        ViewHelper.showToast( Global.getString(R.string.io_exception));
                        return null ;
                    }
                    basePath.append(Environment.getDataDirectory()).append("/data/");
                }else {
                    basePath.append(Environment.getExternalStorageDirectory()).append("/Android/data/");
                }
            }else {
                if (sdCardOnly) {
                    ViewHelper.showToast( Global.getString(R.string.io_exception));
                    return null ;
                }
                basePath.append(Environment.getDataDirectory()).append("/data/");
            }

        }else {
            basePath.append(Environment.getExternalStorageDirectory()).append("/Android/data/");
        }

        basePath.append(packageName).append("/").append(folderName);

        return basePath.toString();
    }

    /**
     * Uses the public DCIM folder plus "/camera" when storage is writable, or when it is mounted
     * read-only and allowReadonly is set. It returns that folder + "/" + filename.
     */
    public static String getDCIMPath(String filename,boolean allowReadonly) {
        StringBuilder basePath = new StringBuilder();
        if ( isExternalStorageWriteable() || ( allowReadonly && isExternalStorageReadable() )) {
            basePath.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)).append("/camera");
            File file = new File(basePath.toString());
            boolean result = true ;
            if ( !file.exists()) {
                // A SecurityException is swallowed and leaves result true, so the path is still
                // returned.
                try {
                    result = file.mkdirs();
                } catch(SecurityException e ) {
                }
            }

            if (result) {
                return basePath.toString() + '/' +filename ;
            } else {
                ViewHelper.showToast( Global.getString(R.string.io_exception));
            }

        } else {
            // When storage cannot be used, the SD-card prompt toast appears first, followed by the
            // generic io_exception toast.
            if (!isExternalStorageWriteable()) {
                ViewHelper.showToast( Global.getString(R.string.prompt_sd_card_error));
            }
            ViewHelper.showToast( Global.getString(R.string.io_exception));
        }

        return null  ;
    }

    /**
     * Same checks and folder creation as the overload above, but returns the camera folder itself.
     */
    public static String getDCIMPath(boolean allowReadonly) {
        StringBuilder basePath = new StringBuilder();
        if ( isExternalStorageWriteable()  || ( allowReadonly && isExternalStorageReadable() )  ) {
            basePath.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)).append("/camera");
            File file = new File(basePath.toString());
            boolean result = true ;
            if ( !file.exists()) {
                try {
                    result = file.mkdirs();
                } catch(SecurityException e ) {
                }
            }
            if (result ) {
                return basePath.toString();
            } else {
                ViewHelper.showToast( Global.getString(R.string.io_exception));
            }

        } else {
            if (!isExternalStorageWriteable()) {
                ViewHelper.showToast( Global.getString(R.string.prompt_sd_card_error));
            }
            ViewHelper.showToast( Global.getString(R.string.io_exception));
        }

        return null  ;
    }


    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWriteable() {
        // Only MEDIA_MOUNTED counts as writable. A read-only mount returns false here and true
        // from isExternalStorageReadable, so the two never both return true for one state.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is mounted read-only */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if ( Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Writes JPEG at quality 80. The stream is closed in finally even if compress throws. A
     * failure to open the file is thrown before the try, so nothing needs closing in that case.
     */
    public static void saveBitmapToFile(String filePath,Bitmap img) throws Exception {

        File myCaptureFile = new File(filePath);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        try {
            img.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } finally {
            bos.close();
        }
    }

    /**
     * Write errors are swallowed silently, so the caller cannot tell whether the bytes reached the
     * file.
     */
    public static void saveByteToFile(String filePath, byte[] bytes){
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(filePath);
            fos.write(bytes);
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the list by serializing it into memory and reading it back, so the list and its
     * elements must be Serializable. Any failure is logged and null is returned.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> deepCopy(List<T> src) {
        ByteArrayOutputStream byteOut = null;
        ObjectOutputStream out = null;
        ByteArrayInputStream byteIn = null;
        ObjectInputStream in = null;
        List<T> dest = null;
        try {
            byteOut = new ByteArrayOutputStream();
            out = new ObjectOutputStream(byteOut);
            out.writeObject(src);

            byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            in = new ObjectInputStream(byteIn);
            dest = (List<T>) in.readObject();
        } catch (Exception e) {
            LogHelper.e("H6c","error:" + e.getMessage());
        } finally {
            try {
                if (byteOut != null) {
                    byteOut.close();
                }
                if (out != null) {
                    out.close();
                }
                if (byteIn != null) {
                    byteIn.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
            }
        }
        return dest;
    }

    /**
     * Copies content line by line, so each line, the last included, ends with the system line
     * separator. "\r\n" input is rewritten the same way. Null content or a write failure returns
     * false.
     */
    public static boolean stringToFile(String content,String filePath){
        File writeFile = new File(filePath) ;
        BufferedReader br = null ;
        BufferedWriter bw = null ;
        try {
            br = new BufferedReader(new StringReader(content.toString()));
            bw = new BufferedWriter(new FileWriter(writeFile));
            String temp = br.readLine() ;
            while (temp != null ){
                bw.write(temp);
                bw.newLine();
                temp = br.readLine() ;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }finally {
            try {
                if (bw != null){
                    bw.flush();
                    bw.close() ;
                }
                if (br != null){
                    br.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true ;
    }

    /**
     * Lines are joined with no separator, e.g. "a\nb" reads as "ab". A null or missing file gives
     * "". Bytes are decoded with the platform default charset.
     */
    public static String getStringFromFile(File file) {
        StringBuffer sb = new StringBuffer();
        if ((file == null) || (!file.exists()))

            return sb.toString();

        BufferedReader reader = null;
        try {
            InputStreamReader isReader = new InputStreamReader(new FileInputStream(file));

            reader = new BufferedReader(isReader);
            String lineStr;
            while ((lineStr = reader.readLine()) != null) {
                sb.append(lineStr);
            }
        } catch (Exception i) {
            i.printStackTrace();
        } finally {
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return sb.toString();
    }

    /**
     * Creates the destination's parent folders, then copies the asset in 1024-byte chunks. Returns
     * false on any IOException.
     */
    public static boolean copyAssetFileToSDCard(Context context, String assetFilePath, String sdCardFilePath) {
        InputStream is = null;
        FileOutputStream destination = null;
        try {
            is = context.getAssets().open(assetFilePath);
            File destinationFile = new File(sdCardFilePath);
            destinationFile.getParentFile().mkdirs();
            destination = new FileOutputStream(destinationFile);
            byte[] buffer = new byte[1024];
            int nread;

            while ((nread = is.read(buffer)) != -1) {
                // A zero-length read falls back to a single-byte read so the loop still moves
                // forward; -1 from that read ends the copy.
                if (nread == 0) {
                    nread = is.read();
                    if (nread < 0)
                        break;
                    destination.write(nread);
                    continue;
                }
                destination.write(buffer, 0, nread);
            }
            destination.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (destination != null) {
                try {
                    destination.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Overwrites toFile with a byte copy in 1024-byte chunks. IOExceptions are only logged, so the
     * caller gets no signal of failure.
     */
    public static void copyFile(File fromFile, File toFile) {
        InputStream fosfrom = null;
        OutputStream fosto = null;
        try {
            fosfrom = new FileInputStream(fromFile);
            fosto = new FileOutputStream(toFile);
            byte bt[] = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) != -1) {
                fosto.write(bt, 0, c);
            }
            fosto.flush();

        } catch (IOException ex) {
            Log.e("copyFile", ex.getMessage());
        } finally {
            closeQuietly(fosfrom);
            closeQuietly(fosto);
        }
    }

    /**
     * Null-tolerant close that prints, rather than throws, any IOException, so both streams in
     * copyFile get closed.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same create-and-check steps as getFilePathWithoutBeh, but returns the ShortVideoCache folder
     * itself. The result is null, after a toast, when the folder cannot be made.
     */
    public static String getShortVideoCacheFolder(String packageName) {
        String result = null;

        StringBuilder basePath = new StringBuilder();
        String originPath = getFolderPath(packageName, "ShortVideoCache", false, false);
        if (TextUtils.isEmpty(originPath)) {
            ViewHelper.showToast(Global.getString(R.string.io_exception));
        } else {
            basePath.append(originPath);
            File file = new File(basePath.toString());
            if (!file.exists()) {
                try {
                    file.mkdirs();
                } catch (SecurityException e) {
                    LogHelper.e(TAG, e.getMessage());
                }
            }
            if (file.exists()) {
                result = basePath.toString();
            } else {
                ViewHelper.showToast(Global.getString(R.string.io_exception));
            }
        }
        return result;
    }
}
