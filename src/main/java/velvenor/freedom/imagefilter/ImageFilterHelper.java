/*
 * Applies GPUImage colour filters to bitmaps and image files. A path-only call names a new JPEG
 * destination and hands off to the file-to-file method. That method prepares a temporary copy
 * through ViewHelper, decodes it, filters the bitmap with the bitmap-level method, compresses the
 * result to the destination and then removes the temporary file. Both file-level methods are
 * static synchronized, so callers run them one at a time on the class lock. Each bitmap filter run
 * creates a fresh helper with its own GPUImage.
 */
package velvenor.freedom.imagefilter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import com.seltanex.street.SC;
import com.seltanex.street.TimeHutApplication;
import com.seltanex.street.helper.ViewHelper;
import com.seltanex.street.imageLoader.ImageLoaderHelper;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import me.garvanor.foundation.helper.LogHelper;
import me.garvanor.foundation.helper.StringHelper;
import me.garvanor.foundation.io.StreamHelper;

import velvenor.freedom.imagefilter.ImageFilterModel.FILTER;

public class ImageFilterHelper
{
    /**
     * Bound to the application context; each helper instance is used for a single filter run by
     * filterImage(Bitmap, FILTER).
     */
    private GPUImage mGpuImage;

    public static ImageFilterHelper getNewInstance()
    {
        return new ImageFilterHelper();
    }

    private ImageFilterHelper()
    {
        mGpuImage = new GPUImage(TimeHutApplication.getInstance());
    }

    /**
     * Returns the source path unchanged for a null or NORMAL filter, the new file's path on
     * success, and null when any Exception or OutOfMemoryError occurs.
     */
    public static synchronized String filterImage(String path, FILTER filter)
    {
        LogHelper.e("velvenor", "filterImage path = " + path);
        String result;
        if (filter == null || filter == FILTER.NORMAL)
        {
            return path;
        } else
        {
            // The name is "pkb" followed by the current milliseconds, the enum constant's name and
            // ".jpg"; for example, millis 1000 and a constant X give pkb1000X.jpg.
            result = SC.getDCIMPath("pkb" + System.currentTimeMillis() + filter.name() + ".jpg", false);

            try
            {
                filterImage(result, path, filter);
                // Asks the media scanner to index the new file so it shows up in media queries.
                TimeHutApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(ImageLoaderHelper.getFullFileUri(result))));
            } catch (OutOfMemoryError | Exception e)
            {
                return null;
            }

            return result;
        }
    }

    /**
     * destPath must be non-empty, otherwise IllegalArgumentException is thrown. For a null or
     * NORMAL filter the source is copied byte for byte, and a failed copy throws.
     */
    public static synchronized void filterImage(final String destPath, final String path, FILTER filter) throws Exception, OutOfMemoryError
    {
        if (TextUtils.isEmpty(destPath))
        {
            throw new IllegalArgumentException();
        }
        if (filter == null || filter == FILTER.NORMAL)
        {
            if (StreamHelper.copyFile(path, destPath))
            {
                return;
            } else
            {
                throw new Exception("Filte Failed.");
            }
        } else
        {
            // The temporary name key is the MD5 of the source path plus the current time, so
            // repeated calls on the same source get distinct names.
            String tmpPath = ViewHelper.getPressedImgFromoldImg(TimeHutApplication.getInstance(), path, 0, StringHelper.MD5(path) + System.currentTimeMillis(), false);
            if (TextUtils.isEmpty(tmpPath))
            {
                throw new Exception("Filte Failed.");
            }
            try
            {
                Bitmap bmp = BitmapFactory.decodeFile(tmpPath, null);
                Bitmap filterBmp = filterImage(bmp, filter);
                // Success is judged by compressBitmap returning the destination path, compared
                // ignoring case; any other result throws.
                String result = ViewHelper.compressBitmap(true, filterBmp, destPath);
                ViewHelper.bmpRecycle(bmp);
                if (!destPath.equalsIgnoreCase(result))
                {
                    throw new Exception("Filte Failed.");
                }
            } finally
            {
                // The temporary file is removed whether or not filtering succeeded, unless its
                // path is the source or the destination, which must survive.
                if (!tmpPath.equals(path) && !tmpPath.equalsIgnoreCase(destPath))
                {
                    new File(tmpPath).delete();
                }
            }
        }
    }

    /**
     * Returns bmp itself for a null or NORMAL filter and otherwise a new filtered bitmap. It
     * returns null if GPUImage throws or runs out of memory, so callers must handle null.
     */
    public static Bitmap filterImage(final Bitmap bmp, FILTER filter)
    {
        long startTime = System.currentTimeMillis();
        if (filter == null || filter == FILTER.NORMAL)
        {
            return bmp;
        } else
        {
            // A fresh helper per call means no filter set by an earlier call can carry over to
            // this one.
            ImageFilterHelper imageFilterHelper = ImageFilterHelper.getNewInstance();
            GPUImageFilter gpuImageFilter = ImageFilterModel.getGPUImageFilter(filter);
            imageFilterHelper.mGpuImage.setFilter(gpuImageFilter);
            Bitmap filterBmp = null;
            try
            {
                filterBmp = imageFilterHelper.mGpuImage.getBitmapWithFilterApplied(bmp);
                LogHelper.e("velvenor", "filterImage time = " + (System.currentTimeMillis() - startTime) + " size = " + filterBmp.getWidth() + " * " + filterBmp.getHeight());
            } catch (OutOfMemoryError | Exception e)
            {

            }
            return filterBmp;
        }
    }

}
