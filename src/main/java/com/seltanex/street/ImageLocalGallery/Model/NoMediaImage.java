package com.seltanex.street.ImageLocalGallery.Model;

import android.net.Uri;

/**
 * A grid cell with no media behind it (BlankImage, CameraButtonImage): it only carries the date
 * that places it in the grid.
 */
public abstract class NoMediaImage implements IImage {
    private long mDateTaken;

    protected NoMediaImage(long dateTaken) {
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
