/*
 * Generic page of a feed response: the items, next-page markers and banners, with init() left to
 * subclasses to prepare each item after parsing.
 */
package com.seltanex.street.server.model;

import com.seltanex.street.imageLoader.ImageLoaderHelper;

import java.util.List;

public abstract class BigCircleBaseServerModel<T> {
    public List<T> list;
    public String next;
    public String next_page;
    public List<BigCircleBanner> banners;

    public class BigCircleBanner {
        public String thumbnail;
        public boolean supports_style;
        public String title;
        public String description;
        public String uri;
        public String open_in;
        public float ratio;
        /**
         * Resolves the thumbnail through the area helper, then rebuilds it for the requested width
         * only when supports_style is set.
         */
        public String fullThumbnail(int width) {
            String rs = ImageLoaderHelper.getPictureWithArea(thumbnail);
            if(supports_style) {
                rs = ImageLoaderHelper.getFullUrlFromWith(width, rs);
            }
            return rs;
        }
    }

    /**
     * 初始化数据
     */
    public abstract void init();
}
