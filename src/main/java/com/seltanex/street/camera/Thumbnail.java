/*
 * Grabs one frame from a video, given by path or file descriptor, and shrinks it to at most
 * targetSize pixels wide. Runtime exceptions while reading or releasing the video are swallowed,
 * and the method then returns null.
 */
package com.seltanex.street.camera;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.FileDescriptor;

/**
 * Thumbnail helper class.
 */

public class Thumbnail {
    public static Bitmap createVideoThumbnailBitmap(FileDescriptor fd, int targetSize) {
        return createVideoThumbnailBitmap(null, fd, targetSize);
    }
    
    public static Bitmap createVideoThumbnailBitmap(String filePath, int targetSize) {
    	return createVideoThumbnailBitmap(filePath, null, targetSize);
    }

    private static Bitmap createVideoThumbnailBitmap(String filePath, FileDescriptor fd,
                                                     int targetSize) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
        	// A non-null filePath takes precedence, and the descriptor is used only when filePath
        	// is null.
        	if(filePath != null)
        		retriever.setDataSource(filePath);
        	else
        		retriever.setDataSource(fd);
            // A negative time asks the retriever for whatever frame it considers representative.
            bitmap = retriever.getFrameAtTime(-1);
        } catch (IllegalArgumentException ex) {
        } catch (RuntimeException ex) {
            // Assume this is a corrupt video file.
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
            }
        }
        if (bitmap == null) return null;

        // Scale down the bitmap if it is bigger than we need.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Only width is checked, so a narrow but tall frame is returned unscaled. For example,
        // 1920x1080 with targetSize 512 scales by 0.2667 to 512x288, and the original is recycled.
        if (width > targetSize) {
            float scale = (float) targetSize / width;
            int w = Math.round(scale * width);
            int h = Math.round(scale * height);
            if (w <= 0 || h <= 0) return null;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
            bitmap.recycle();
            bitmap = scaled;
        }
        return bitmap;
    }
}
