/*
 * Declares a gallery image list: access by position, Uri or id, removal, counting, closing, and
 * lookups of bucket ids and base ids.
 */
package com.seltanex.street.ImageLocalGallery.Model;

import android.net.Uri;

import java.util.HashMap;
import java.util.Vector;

public interface IImageList {
    IImage getImageAt(int i);
    IImage getImageForUri(Uri uri);
    IImage getImageForId(long id);
    boolean removeImage(IImage image);
    int getImageIndex(IImage image);
    boolean removeImageAt(int i);
    int getCount();
    boolean isEmpty();
    void close();
    HashMap<String, String> getBucketIds();
    Vector<Long> getBaseIds();
}
