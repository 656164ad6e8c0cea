package com.seltanex.street.ImageLocalGallery.Model;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * A MediaStore row read by a BaseImageList. Two objects are equal when they have the same content
 * Uri, so a row read again (for example after the list's cache was dropped) still matches a
 * selection made earlier.
 */
public abstract class BaseImage implements IImage {
    protected BaseImageList mContainer;
    protected ContentResolver mContentResolver;
    protected long mId;
    /** Position of the row in the container's cursor. */
    protected int mIndex;
    protected Uri mUri;
    protected String mDataPath;
    protected String mMimeType;
    protected long mDateTaken;
    protected String mTitle;

    protected BaseImage(BaseImageList container, ContentResolver cr, long id, int index, Uri uri,
                        String dataPath, String mimeType, long dateTaken, String title) {
        mContainer = container;
        mContentResolver = cr;
        mId = id;
        mIndex = index;
        mUri = uri;
        mDataPath = dataPath;
        mMimeType = mimeType;
        mDateTaken = dateTaken;
        mTitle = title;
    }

    @Override
    public long getDateTaken() {
        return mDateTaken;
    }

    @Override
    public Uri fullSizeImageUri() {
        return mUri;
    }

    @Override
    public String getDataPath() {
        return mDataPath;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BaseImage && mUri.equals(((BaseImage) other).mUri);
    }

    @Override
    public int hashCode() {
        return mUri.hashCode();
    }
}
