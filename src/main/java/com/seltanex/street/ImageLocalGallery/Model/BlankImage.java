package com.seltanex.street.ImageLocalGallery.Model;

/**
 * An empty cell that ImageListWrapper puts at the end of a day's last row and in each day's
 * milestone row; it carries the date of that day. It has no media, and two blanks are never equal
 * (the wrapper finds them by identity).
 */
public class BlankImage extends NoMediaImage {

    public BlankImage(long dateTaken) {
        super(dateTaken);
    }
}
