/*
 * Serializable article entry whose getImgUrl passes the stored thumbnail through
 * ImageLoaderHelper.getPictureWithArea to build the image URL.
 */
package com.seltanex.street.models;

import com.seltanex.street.imageLoader.ImageLoaderHelper;

import java.io.Serializable;

public class ArticleModel implements Serializable {
    public String thumbnail;
    public String title;
    public String uri;

    public String getImgUrl() {
        return ImageLoaderHelper.getPictureWithArea(this.thumbnail);
    }
}
