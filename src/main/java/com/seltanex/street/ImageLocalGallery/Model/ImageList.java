/*
 * Queries MediaStore photos through BaseImageList, adding the row filter, the column projection
 * and the conversion of a row into an Image. The same where clause and arguments feed the main
 * cursor, getBucketIds and getBaseIds, so all three see the same rows. whereClause and
 * whereClauseArgs must stay in step: each placeholder the first adds is filled by the argument the
 * second adds in the same branch and order.
 */
package com.seltanex.street.ImageLocalGallery.Model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * The photos of MediaStore.Images, the photo counterpart of VideoList: all of them, one bucket, or
 * the direct children of one folder.
 */
public class ImageList extends BaseImageList {
    /** With filterSmallPic, photos narrower or lower than this many pixels are left out. */
    static final int SMALL_PIC_SIDE = 200;

    private static final String[] IMAGE_PROJECTION = new String[] {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_MODIFIED,
    };

    /**
     * Column positions in IMAGE_PROJECTION; they must follow its order.
     */
    private static final int INDEX_ID            = 0;
    private static final int INDEX_DATA_PATH     = 1;
    private static final int INDEX_DATE_TAKEN    = 2;
    private static final int INDEX_TITLE         = 3;
    private static final int INDEX_MIME_TYPE     = 4;
    private static final int INDEX_DATE_MODIFIED = 5;

    private boolean mFilterSmallPic;

    public ImageList(ContentResolver cr, Uri imageUri, int sort, String bucketId, String folderPath, boolean filterSmallPic) {
        super(cr, imageUri, sort, bucketId, folderPath);
        mFilterSmallPic = filterSmallPic;
    }

    @Override
    protected BaseImage loadImageFromCursor(Cursor cursor) {
        long id = cursor.getLong(INDEX_ID);
        String path = cursor.getString(INDEX_DATA_PATH);
        long dateTaken = cursor.getLong(INDEX_DATE_TAKEN);
        // Example: DATE_TAKEN 0 with DATE_MODIFIED 5 gives 5000 ms, the same key sortOrder uses
        // for such a row.
        if (dateTaken == 0) {
            // DATE_MODIFIED is in seconds.
            dateTaken = cursor.getLong(INDEX_DATE_MODIFIED) * 1000;
        }
        String title = cursor.getString(INDEX_TITLE);
        // A missing or empty title falls back to the file path.
        return new Image(this, mContentResolver, id, cursor.getPosition(), contentUri(id), path,
                cursor.getString(INDEX_MIME_TYPE), dateTaken, (title == null || title.length() == 0) ? path : title);
    }

    @Override
    protected long getImageId(Cursor cursor) {
        return cursor.getLong(INDEX_ID);
    }

    /** Same rules as VideoList: a bucket id wins over a folder path (direct children only). */
    private String whereClause() {
        List<String> parts = new ArrayList<String>();
        if (mBucketId != null) {
            parts.add(MediaStore.Images.Media.BUCKET_ID + " = ?");
        } else if (mFolderPath != null) {
            // With folder /a/b, /a/b/c.jpg matches the first pattern and not the second, so it is
            // kept. /a/b/d/c.jpg matches both patterns, so it is left out.
            parts.add(MediaStore.Images.Media.DATA + " LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ?");
        }
        if (mFilterSmallPic) {
            // A photo is kept only if both sides reach SMALL_PIC_SIDE, so a 300x150 photo is
            // dropped.
            parts.add(MediaStore.Images.Media.WIDTH + " >= ? AND " + MediaStore.Images.Media.HEIGHT + " >= ?");
        }
        if (parts.isEmpty()) return null;
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) sb.append(" AND ");
            sb.append(part);
        }
        return sb.toString();
    }

    private String[] whereClauseArgs() {
        List<String> args = new ArrayList<String>();
        if (mBucketId != null) {
            args.add(mBucketId);
        } else if (mFolderPath != null) {
            args.add(mFolderPath + "/%");
            args.add(mFolderPath + "/%/%");
        }
        if (mFilterSmallPic) {
            args.add(String.valueOf(SMALL_PIC_SIDE));
            args.add(String.valueOf(SMALL_PIC_SIDE));
        }
        // Returns null rather than an empty array when no filter applies, in step with the null
        // where clause.
        return args.isEmpty() ? null : args.toArray(new String[args.size()]);
    }

    @Override
    protected Cursor createCursor() {
        return mContentResolver.query(mBaseUri, IMAGE_PROJECTION, whereClause(), whereClauseArgs(), sortOrder());
    }

    @Override
    public HashMap<String, String> getBucketIds() {
        // The map is keyed on bucket id and keeps the display name, so a bucket seen on several
        // rows ends up as one entry.
        Uri uri = mBaseUri.buildUpon().appendQueryParameter("distinct", "true").build();
        Cursor cursor = mContentResolver.query(uri,
                new String[] {MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID},
                whereClause(), whereClauseArgs(), null);
        HashMap<String, String> result = new HashMap<String, String>();
        if (cursor == null) return result;
        try {
            while (cursor.moveToNext()) {
                result.put(cursor.getString(1), cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    @Override
    public Vector<Long> getBaseIds() {
        // No sort order is passed, so ids come in the provider's order rather than the list's
        // positions.
        Cursor cursor = mContentResolver.query(mBaseUri, new String[] {MediaStore.Images.ImageColumns._ID},
                whereClause(), whereClauseArgs(), null);
        Vector<Long> result = new Vector<Long>();
        if (cursor == null) return result;
        try {
            while (cursor.moveToNext()) {
                result.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
