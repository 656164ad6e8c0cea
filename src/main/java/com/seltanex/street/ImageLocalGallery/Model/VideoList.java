/*
 * Reads video rows from the media store and turns each into a VideoObject, limited to one bucket
 * or one folder. It gives the superclass a cursor query (createCursor), a mapping from row to
 * object and an id reader, all using VIDEO_PROJECTION's column order. whereClause and
 * whereClauseArgs apply the same filter to every query, and bucket id takes precedence over folder
 * path. getBucketIds and getBaseIds run distinct queries and close their cursors in finally
 * blocks.
 */
package com.seltanex.street.ImageLocalGallery.Model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;
import java.util.Vector;

public class VideoList extends BaseImageList {
    private static final String TAG = "BaseImageList";
    private static final String[] VIDEO_PROJECTION = new String[] {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,        //1
            MediaStore.Video.Media.DATE_TAKEN,  //2
            MediaStore.Video.Media.TITLE,       //3
            MediaStore.Video.Media.MINI_THUMB_MAGIC,  //4
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.DURATION,
            };

    private static final int INDEX_ID                = 0;
    private static final int INDEX_DATA_PATH         = 1;
    private static final int INDEX_DATE_TAKEN        = 2;
    private static final int INDEX_TITLE             = 3;
    private static final int INDEX_MIME_TYPE         = 5;
    private static final int INDEX_DATE_MODIFIED     = 6;
    private static final int INDEX_DURATION     = 7;

    @Override
    protected BaseImage loadImageFromCursor(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {return null;}

        long id = cursor.getLong(INDEX_ID);
        String path= cursor.getString(INDEX_DATA_PATH);
        long dateTaken = cursor.getLong(INDEX_DATE_TAKEN);
        // A DATE_TAKEN of 0 falls back to DATE_MODIFIED, which is in seconds, so it is scaled to
        // milliseconds: 1,000 s becomes 1,000,000 ms.
        if (dateTaken == 0) {
            dateTaken = cursor.getLong(INDEX_DATE_MODIFIED) * 1000;
        }
        long mDuratation  = cursor.getLong(INDEX_DURATION);
        String title = cursor.getString(INDEX_TITLE);
        String mimeType = cursor.getString(INDEX_MIME_TYPE);
        // The current cursor position is passed along, and a null or empty title is replaced by
        // the file path.
        BaseImage videoObject = new VideoObject(
                this, mContentResolver, id,  cursor.getPosition(), contentUri(id), path, mimeType, dateTaken, 
                (null == title || title.length() == 0) ? path: title, mDuratation);
        return videoObject;
    }

    @Override
    protected long getImageId(Cursor cursor) {
        return cursor.getLong(INDEX_ID);
    }

    public VideoList(ContentResolver cr, Uri imageUri, int sort, String bucketId, String folderPath) {
        super(cr, imageUri, sort, bucketId, folderPath);
    }

    @Override
    public HashMap<String, String> getBucketIds() {
        // Builds a map from bucket id (column 1) to display name (column 0); a repeated id
        // overwrites the earlier entry.
        Uri.Builder builder = mBaseUri.buildUpon();
        builder.appendQueryParameter("distinct", "true");
        Uri uri = builder.build();
        Cursor cursor = MediaStore.Images.Media.query(
                mContentResolver,
                uri,
                new String[] {MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID},
                whereClause(), whereClauseArgs(), sortOrder());
        try {
            HashMap<String, String> result = new HashMap<String, String>();
            while (cursor.moveToNext()) {
                result.put(cursor.getString(1), cursor.getString(0));
            }
            return result;
        } finally {
            cursor.close();
        }
    }
    
    @Override
    public Vector<Long> getBaseIds() {
        Uri.Builder builder = mBaseUri.buildUpon();
        builder.appendQueryParameter("distinct", "true");
        Uri uri = builder.build();
        Cursor cursor = MediaStore.Images.Media.query(
                mContentResolver,
                uri,
                new String[] {MediaStore.Images.ImageColumns._ID},
                whereClause(), whereClauseArgs(), null);
        try {
            Vector<Long> result = new Vector<Long>();
            while (cursor.moveToNext()) {
                result.add(cursor.getLong(0));
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    /**
     * With neither filter set, null is returned, so the query matches every row under mBaseUri.
     */
    protected String whereClause() {
        if (mBucketId != null) {
            return MediaStore.Images.Media.BUCKET_ID + " = ?";
        } else if (mFolderPath != null) {
            return MediaStore.Images.ImageColumns.DATA + " LIKE ? AND " + MediaStore.Images.ImageColumns.DATA + " NOT LIKE ?";
        }
        return null;
    }

    protected String[] whereClauseArgs() {
        if (mBucketId != null) {
            return new String[] {mBucketId};
        }
        if (mFolderPath != null) {
            // For folder "/a/b", the patterns are "/a/b/%" and "/a/b/%/%": "/a/b/x.mp4" matches,
            // while "/a/b/c/x.mp4" is excluded, so only the folder's own files are listed.
            return new String[] {mFolderPath+"/%", mFolderPath+"/%/%"}; 
        }
        return null;
    }

    @Override
    protected Cursor createCursor() {
        Cursor cursor = MediaStore.Images.Media.query(
                mContentResolver, mBaseUri, VIDEO_PROJECTION,
                whereClause(), whereClauseArgs(),
                sortOrder());
        return cursor;
    }
}
