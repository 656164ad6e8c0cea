package com.seltanex.street.ImageLocalGallery.Model;

import android.net.Uri;

/**
 * An empty cell that ImageListWrapper puts at the end of a day's last row and in each day's
 * milestone row; it carries the date of that day. It has no media, and two blanks are never equal
 * (the wrapper finds them by identity).
 */
public class BlankImage implements IImage {
    private long mDateTaken;

    public BlankImage(long dateTaken) {
        mDateTaken = dateTaken;
    }

    @Override
    public long getDateTaken() {
        return mDateTaken;
    }

    @Override
    public Uri fullSizeImageUri() {
        return null;
    }

    @Override
    public String getDataPath() {
        return null;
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
