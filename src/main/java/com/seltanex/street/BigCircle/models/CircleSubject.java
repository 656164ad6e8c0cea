/*
 * Post subject from the circle configuration, with an id, name, background image, share kind and
 * category tags.
 */
package com.seltanex.street.BigCircle.models;

import com.seltanex.street.imageLoader.ImageLoaderHelper;

import java.io.Serializable;
import java.util.List;

public class CircleSubject implements Serializable {
    public static final String SHARE_EXPERIENCE = "experience";
    public static final String SHARE_COMPLAIN = "complain";
    public static final String SHARE_MUM = "mother_products";
    public long id;
    public String name;
    public String share;
    public String background;
    public List<CircleTagSubjectCategory> category_tags;

    public String getBackground() {
        return ImageLoaderHelper.getPictureWithArea(background);
    }

    public CircleSubject(long id, String name, String background) {
        this.id = id;
        this.name = name;
        this.background = background;
    }

    /**
     * The share-kind checks compare share to the constants ignoring case, and a null share matches
     * none of them.
     */
    public boolean isShareExperience() {
        return SHARE_EXPERIENCE.equalsIgnoreCase(share);
    }

    public boolean isComplain() {
        return SHARE_COMPLAIN.equalsIgnoreCase(share);
    }

    public boolean isForMum() {
        return SHARE_MUM.equalsIgnoreCase(share);
    }
}
