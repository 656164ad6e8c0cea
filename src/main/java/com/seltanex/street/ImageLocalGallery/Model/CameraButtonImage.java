package com.seltanex.street.ImageLocalGallery.Model;

/**
 * The cell that opens the video recorder. ImageListWrapper places it after the first milestone row
 * and dates it like the newest image so date lookups on it still work.
 */
public class CameraButtonImage extends NoMediaImage {

    public CameraButtonImage(long dateTaken) {
        super(dateTaken);
    }
}
