/*
 * Holds one tag's display data; getDesc prefers description and falls back to content when
 * description is null or empty, and getLogo passes the raw logo through
 * ImageLoaderHelper.getPictureWithArea.
 */
package com.seltanex.street.models;

import android.text.TextUtils;

import com.seltanex.street.imageLoader.ImageLoaderHelper;

public class TagModel {
    public long id;
    public String name;
    public String content;
    public String style;
    public String logo;
    public String description;
    public int media_count;

    public String getDesc(){
        return TextUtils.isEmpty(description) ? content: description;
    }

    public String getLogo(){
        return ImageLoaderHelper.getPictureWithArea(this.logo);
    }
}
