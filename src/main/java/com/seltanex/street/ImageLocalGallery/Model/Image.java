/*
 * Holds a MediaStore photo row with no extra state: isVideo is always false and getDuratation
 * always 0. ImageManager.isImage tells photos apart by this class.
 */
package com.seltanex.street.ImageLocalGallery.Model;

import android.content.ContentResolver;
import android.net.Uri;

/** A photo row of MediaStore.Images, read by ImageList. */
public class Image extends BaseImage {

    public Image(BaseImageList container, ContentResolver cr, long id, int index, Uri uri,
                 String dataPath, String mimeType, long dateTaken, String title) {
        super(container, cr, id, index, uri, dataPath, mimeType, dateTaken, title);
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public long getDuratation() {
        return 0;
    }
}
