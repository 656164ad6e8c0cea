/*
 * Holds a MediaStore video row as a BaseImage and adds its length, which getDuratation returns.
 * isVideo is always true, and ImageManager.isVideo relies on that.
 */
package com.seltanex.street.ImageLocalGallery.Model;

import android.content.ContentResolver;
import android.net.Uri;

/** A video row of MediaStore.Video, read by VideoList. */
public class VideoObject extends BaseImage {
    /**
     * The length in milliseconds, as IImage.getDuratation reports it.
     */
    private long mDuration;

    public VideoObject(BaseImageList container, ContentResolver cr, long id, int index, Uri uri,
                       String dataPath, String mimeType, long dateTaken, String title, long duration) {
        super(container, cr, id, index, uri, dataPath, mimeType, dateTaken, title);
        mDuration = duration;
    }

    @Override
    public boolean isVideo() {
        return true;
    }

    @Override
    public long getDuratation() {
        return mDuration;
    }
}
