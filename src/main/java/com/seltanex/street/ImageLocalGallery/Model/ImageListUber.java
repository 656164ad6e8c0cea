/*
 * Shows several date-sorted lists as one through a k-way merge that records, for each merged
 * position, the sublist and the position within it. ensureMerged builds those two arrays lazily
 * under the object's lock, and reads map through them. removeImage discards the arrays so the next
 * read merges again from fresh counts. Lookups by Uri or id, and the bucket and id collections,
 * ask each sublist in turn.
 */
package com.seltanex.street.ImageLocalGallery.Model;

import android.net.Uri;

import com.seltanex.street.ImageLocalGallery.ImageManager;

import java.util.HashMap;
import java.util.Vector;

/**
 * Several lists (each already sorted by date) seen as one, merged by date taken in the given sort
 * order. The merge is worked out on first use and again after a removal.
 */
public class ImageListUber implements IImageList {
    private final IImageList[] mSubList;
    private final int mSort;
    /** For merged position i: which sublist, and the position in it. */
    private int[] mSource;
    private int[] mSubIndex;

    public ImageListUber(IImageList[] sublist, int sort) {
        // Cloned so later changes to the caller's array do not alter this list.
        mSubList = sublist.clone();
        mSort = sort;
    }

    private synchronized void ensureMerged() {
        if (mSource != null) return;
        int total = 0;
        int[] counts = new int[mSubList.length];
        for (int k = 0; k < mSubList.length; k++) {
            counts[k] = mSubList[k].getCount();
            total += counts[k];
        }
        int[] source = new int[total];
        int[] subIndex = new int[total];
        int[] next = new int[mSubList.length];
        // Each step takes the head with the newest date, or the oldest when ascending, among
        // sublists not yet used up. Ties go to the earlier sublist because the comparison is
        // strict. Example, ascending, with photos dated 10 and 30 and a video dated 20: source
        // becomes 0,1,0 and subIndex 0,0,1.
        for (int i = 0; i < total; i++) {
            int best = -1;
            long bestDate = 0;
            for (int k = 0; k < mSubList.length; k++) {
                if (next[k] >= counts[k]) continue;
                IImage head = mSubList[k].getImageAt(next[k]);
                // A missing head counts as date 0.
                long date = head == null ? 0 : head.getDateTaken();
                boolean better = mSort == ImageManager.SORT_ASCENDING ? date < bestDate : date > bestDate;
                if (best < 0 || better) {
                    best = k;
                    bestDate = date;
                }
            }
            source[i] = best;
            subIndex[i] = next[best]++;
        }
        mSource = source;
        mSubIndex = subIndex;
    }

    @Override
    public synchronized IImage getImageAt(int i) {
        ensureMerged();
        if (i < 0 || i >= mSource.length) return null;
        return mSubList[mSource[i]].getImageAt(mSubIndex[i]);
    }

    @Override
    public IImage getImageForUri(Uri uri) {
        for (IImageList list : mSubList) {
            IImage image = list.getImageForUri(uri);
            if (image != null) return image;
        }
        return null;
    }

    @Override
    public IImage getImageForId(long id) {
        for (IImageList list : mSubList) {
            IImage image = list.getImageForId(id);
            if (image != null) return image;
        }
        return null;
    }

    @Override
    public boolean removeImage(IImage image) {
        for (IImageList list : mSubList) {
            // Only the sublist that claims the image deletes it. The merge is dropped whether or
            // not the delete succeeded, so the next read counts again.
            if (list.getImageIndex(image) >= 0) {
                boolean removed = list.removeImage(image);
                synchronized (this) {
                    mSource = null;
                    mSubIndex = null;
                }
                return removed;
            }
        }
        return false;
    }

    @Override
    public synchronized int getImageIndex(IImage image) {
        ensureMerged();
        for (int k = 0; k < mSubList.length; k++) {
            int index = mSubList[k].getImageIndex(image);
            if (index < 0) continue;
            // A linear search of the merged arrays for that sublist's position.
            for (int i = 0; i < mSource.length; i++) {
                if (mSource[i] == k && mSubIndex[i] == index) return i;
            }
        }
        return -1;
    }

    @Override
    public boolean removeImageAt(int i) {
        IImage image = getImageAt(i);
        return image != null && removeImage(image);
    }

    @Override
    public synchronized int getCount() {
        ensureMerged();
        return mSource.length;
    }

    @Override
    public boolean isEmpty() {
        // Asks the sublists directly, so it does not force a merge.
        for (IImageList list : mSubList) {
            if (!list.isEmpty()) return false;
        }
        return true;
    }

    @Override
    public void close() {
        for (IImageList list : mSubList) {
            list.close();
        }
    }

    @Override
    public HashMap<String, String> getBucketIds() {
        HashMap<String, String> result = new HashMap<String, String>();
        for (IImageList list : mSubList) {
            // When two sublists share a bucket id, the later sublist's name wins.
            result.putAll(list.getBucketIds());
        }
        return result;
    }

    @Override
    public Vector<Long> getBaseIds() {
        Vector<Long> result = new Vector<Long>();
        for (IImageList list : mSubList) {
            // The ids of all sublists are joined end to end, so photo and video ids sit side by
            // side.
            result.addAll(list.getBaseIds());
        }
        return result;
    }
}
