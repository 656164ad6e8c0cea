/*
 * Runs MediaStore queries through a cursor that the subclass creates, and hands out image objects
 * by cursor position, caching each one. Subclasses supply createCursor, loadImageFromCursor and
 * getImageId. Every read goes through getCursor, which opens the cursor lazily, and takes the lock
 * on this list because moving the cursor changes shared state. removeImage drops the cursor and
 * cache so the next read runs the query again. close() marks the list closed so it is never
 * reopened, and reads then return 0, null or -1.
 */
package com.seltanex.street.ImageLocalGallery.Model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseArray;

import com.seltanex.street.ImageLocalGallery.ImageManager;

/**
 * A list of MediaStore rows backed by one cursor, opened on first use and kept until close().
 * Position i is row i of the cursor; rows are turned into images lazily and cached.
 */
public abstract class BaseImageList implements IImageList {
    protected ContentResolver mContentResolver;
    protected Uri mBaseUri;
    protected int mSort;
    protected String mBucketId;
    protected String mFolderPath;

    /**
     * Null before first use, after a removal, after close, or when the query itself returned null.
     */
    private Cursor mCursor;
    /**
     * Once set, getCursor stops creating cursors, so a closed list stays empty for good.
     */
    private boolean mClosed;
    /**
     * Keyed by cursor position. It is cleared whenever the cursor is dropped, because positions
     * shift after a deletion.
     */
    private final SparseArray<BaseImage> mCache = new SparseArray<BaseImage>();

    public BaseImageList(ContentResolver resolver, Uri uri, int sort, String bucketId, String folderPath) {
        mContentResolver = resolver;
        mBaseUri = uri;
        mSort = sort;
        mBucketId = bucketId;
        mFolderPath = folderPath;
    }

    protected abstract Cursor createCursor();

    protected abstract BaseImage loadImageFromCursor(Cursor cursor);

    protected abstract long getImageId(Cursor cursor);

    /**
     * Newest first for ImageManager.SORT_DESCENDING, oldest first otherwise. Rows without
     * DATE_TAKEN sort by DATE_MODIFIED (seconds, hence * 1000), the same fallback the lists use
     * when they read the date; equal dates fall back to the row id.
     */
    protected String sortOrder() {
        String direction = mSort == ImageManager.SORT_ASCENDING ? " ASC" : " DESC";
        // Example: a row with DATE_TAKEN 0 and DATE_MODIFIED 5 sorts as 5000, the same date
        // ImageList.loadImageFromCursor reports for it, so the row order agrees with the dates
        // ImageListUber merges on.
        return "case ifnull(" + MediaStore.Images.ImageColumns.DATE_TAKEN + ",0) when 0 then "
                + MediaStore.Images.ImageColumns.DATE_MODIFIED + "*1000 else "
                + MediaStore.Images.ImageColumns.DATE_TAKEN + " end" + direction
                + ", " + MediaStore.Images.ImageColumns._ID + direction;
    }

    protected Uri contentUri(long id) {
        // Clearing the query keeps item Uris built here free of any query part on the base Uri.
        // getImageForUri and getImageIndex compare these Uris to tell whether an item belongs to
        // this list's base.
        return ContentUris.withAppendedId(mBaseUri.buildUpon().clearQuery().build(), id);
    }

    private Cursor getCursor() {
        synchronized (this) {
            if (mCursor == null && !mClosed) {
                mCursor = createCursor();
            }
            return mCursor;
        }
    }

    @Override
    public int getCount() {
        Cursor cursor = getCursor();
        if (cursor == null) return 0;
        synchronized (this) {
            return cursor.isClosed() ? 0 : cursor.getCount();
        }
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public IImage getImageAt(int i) {
        Cursor cursor = getCursor();
        if (cursor == null) return null;
        synchronized (this) {
            BaseImage image = mCache.get(i);
            // moveToPosition fails for positions outside 0..count-1, so such an i gives null
            // rather than an exception.
            if (image == null && !cursor.isClosed() && cursor.moveToPosition(i)) {
                image = loadImageFromCursor(cursor);
                mCache.put(i, image);
            }
            return image;
        }
    }

    @Override
    public IImage getImageForUri(Uri uri) {
        long id;
        try {
            // A Uri whose last segment is not a number cannot name an item of this list.
            id = ContentUris.parseId(uri);
        } catch (NumberFormatException e) {
            return null;
        }
        // Rebuilding the Uri from the id rejects items of another base, such as a video Uri asked
        // of a photo list, even when the same id exists here.
        if (!contentUri(id).equals(uri)) return null;
        return getImageForId(id);
    }

    @Override
    public IImage getImageForId(long id) {
        int index = indexOfId(id);
        return index < 0 ? null : getImageAt(index);
    }

    private int indexOfId(long id) {
        Cursor cursor = getCursor();
        if (cursor == null) return -1;
        synchronized (this) {
            if (cursor.isClosed()) return -1;
            // A linear scan that starts before the first row. It moves the shared cursor, which is
            // why it holds the lock.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                if (getImageId(cursor) == id) return cursor.getPosition();
            }
            return -1;
        }
    }

    /**
     * Deletes the item from MediaStore and re-reads the list, so later positions move up by one.
     */
    @Override
    public boolean removeImage(IImage image) {
        Uri uri = image.fullSizeImageUri();
        // A delete that reports no rows leaves the list untouched and returns false.
        if (uri == null || mContentResolver.delete(uri, null, null) <= 0) return false;
        synchronized (this) {
            if (mCursor != null) mCursor.close();
            mCursor = null;
            mCache.clear();
        }
        return true;
    }

    @Override
    public boolean removeImageAt(int i) {
        IImage image = getImageAt(i);
        return image != null && removeImage(image);
    }

    @Override
    public int getImageIndex(IImage image) {
        if (image instanceof BaseImage) {
            BaseImage baseImage = (BaseImage) image;
            // Fast path: the object is still the one cached at its recorded position. Otherwise
            // the cache was rebuilt or the image came from another list, so the id is looked up
            // again. A Uri of another base gives -1, and ImageListUber relies on that to find the
            // sublist that owns an image.
            if (baseImage.mContainer == this && getImageAt(baseImage.mIndex) == baseImage) {
                return baseImage.mIndex;
            }
            Uri uri = baseImage.fullSizeImageUri();
            if (contentUri(baseImage.mId).equals(uri)) return indexOfId(baseImage.mId);
        }
        return -1;
    }

    @Override
    public void close() {
        synchronized (this) {
            mClosed = true;
            if (mCursor != null) mCursor.close();
            mCursor = null;
            mCache.clear();
        }
    }
}
