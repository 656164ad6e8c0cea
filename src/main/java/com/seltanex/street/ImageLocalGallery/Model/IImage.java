package com.seltanex.street.ImageLocalGallery.Model;

import android.net.Uri;

/**
 * One cell of the local gallery: a MediaStore photo or video, or a blank/camera placeholder.
 * Selections keep images in a HashSet, so implementations compare by the media they stand for.
 */
public interface IImage {
    /** Milliseconds since 1970. */
    long getDateTaken();
    /** The MediaStore content Uri of the item (null for placeholders). */
    Uri fullSizeImageUri();
    /** The file path from MediaStore's DATA column. */
    String getDataPath();
    boolean isVideo();
    /** Length in milliseconds, 0 for photos. */
    long getDuratation();
}
