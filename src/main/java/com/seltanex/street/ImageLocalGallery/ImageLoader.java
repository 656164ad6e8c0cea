/*
 * Serves thumbnail requests through one list, guarded by its own monitor and shared between
 * callers and a single worker thread. getBitmap adds a request, starts the worker on first use and
 * wakes it. work takes the last request, decodes it outside the lock and posts the bitmap to its
 * callback through the handler. stop empties the list and clears mThread, which the worker checks
 * before each take, so an old worker exits and a new one can start. Decoding downsamples by powers
 * of two, crops to a centred square and applies the EXIF rotation.
 */
package com.seltanex.street.ImageLocalGallery;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;

import com.seltanex.street.ImageLocalGallery.Model.IImage;

import java.util.ArrayList;

/**
 * Makes square thumbnails on one worker thread, a third of the screen wide (at least a grid cell).
 * The newest request is served first, so the cells just scrolled to come before older ones; a new
 * request for a position replaces the pending one. Results are delivered through the handler, on
 * its thread.
 */
public class ImageLoader {

    public interface LoadedCallback {
        /** result is null when the file could not be read; isUpload is whether it is already uploaded. */
        void run(Bitmap result, boolean isUpload);
    }

    private static class Request {
        IImage image;
        LoadedCallback callback;
        int pos;
    }

    private final Handler mHandler;
    private final int mThumbSize;
    private final ArrayList<Request> mQueue = new ArrayList<Request>();
    private Thread mThread;

    public ImageLoader(Context context, ContentResolver cr, Handler handler) {
        mHandler = handler;
        // A third of the screen width in pixels, at least 1; a screen 1080 wide gives 360.
        mThumbSize = Math.max(1, context.getResources().getDisplayMetrics().widthPixels / 3);
    }

    public void getBitmap(IImage image, LoadedCallback callback, int pos) {
        synchronized (mQueue) {
            for (int i = 0; i < mQueue.size(); i++) {
                Request r = mQueue.get(i);
                // Only a request with the same position and the same callback object is replaced;
                // the new one is added at the end, so it is served next.
                if (r.pos == pos && r.callback == callback) {
                    mQueue.remove(i);
                    break;
                }
            }
            Request request = new Request();
            request.image = image;
            request.callback = callback;
            request.pos = pos;
            mQueue.add(request);
            if (mThread == null) {
                mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        work();
                    }
                }, "ImageLoader");
                mThread.start();
            }
            mQueue.notifyAll();
        }
    }

    /** Drops the pending requests and ends the worker; a later getBitmap starts a new one. */
    public void stop() {
        synchronized (mQueue) {
            mQueue.clear();
            if (mThread != null) {
                mThread.interrupt();
                mThread = null;
            }
        }
    }

    private void work() {
        Thread self = Thread.currentThread();
        while (true) {
            Request request;
            synchronized (mQueue) {
                while (mQueue.isEmpty()) {
                    // A worker whose mThread was cleared or replaced by stop() exits instead of
                    // waiting; an interrupt during the wait also ends it.
                    if (mThread != self) return;
                    try {
                        mQueue.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // Checked again after waking, since a newer worker may own the queue by then.
                if (mThread != self) return;
                request = mQueue.remove(mQueue.size() - 1);
            }
            // Decoding happens outside the lock, so getBitmap and stop never wait for it; a
            // request taken before stop() still has its result posted.
            final Bitmap result = makeThumbnail(request.image);
            final LoadedCallback callback = request.callback;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.run(result, false);
                }
            });
        }
    }

    private Bitmap makeThumbnail(IImage image) {
        if (image == null || image.getDataPath() == null) return null;
        try {
            Bitmap source;
            int degrees = 0;
            if (image.isVideo()) {
                source = ThumbnailUtils.createVideoThumbnail(image.getDataPath(), MediaStore.Images.Thumbnails.MINI_KIND);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(image.getDataPath(), options);
                if (options.outWidth <= 0 || options.outHeight <= 0) return null;
                int sample = 1;
                // Halves while the shorter side would stay at or above mThumbSize: 4000x3000 with
                // a size of 360 stops at a sample of 8, about 500x375, because a sample of 16
                // would leave only 187.
                while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= mThumbSize) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                source = BitmapFactory.decodeFile(image.getDataPath(), options);
                degrees = exifDegrees(image.getDataPath());
            }
            // A null source means the callback receives null.
            if (source == null) return null;
            // Centre-crops to a mThumbSize square and recycles the source bitmap.
            Bitmap thumb = ThumbnailUtils.extractThumbnail(source, mThumbSize, mThumbSize, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            if (degrees != 0 && thumb != null) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                // Rotation is applied after cropping, so the square stays square; the true flag
                // turns on filtering.
                thumb = Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(), thumb.getHeight(), matrix, true);
            }
            return thumb;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees; mirrored, normal or unreadable
     * orientations give 0.
     */
    private static int exifDegrees(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) return 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) return 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) return 270;
        } catch (Exception e) {
            // no EXIF: keep the picture as stored
        }
        return 0;
    }
}
