package com.seltanex.street.ImageLocalGallery.Model;

import android.net.Uri;

/**
 * The cell that opens the video recorder. ImageListWrapper places it after the first milestone row
 * and dates it like the newest image so date lookups on it still work.
 */
public class CameraButtonImage implements IImage {
    private long mDateTaken;

    public CameraButtonImage(long dateTaken) {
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
