/*
 * Nested response shape: items, each with a snippet holding a title and named thumbnails, each
 * thumbnail giving its size and URL.
 */
package com.seltanex.street.BigCircle.models;

import java.util.Map;

public class YouTubeVideo {

    public Item[] items;

    public static class Item {
        public Snippet snippet;
    }

    public static class Snippet {
        public String title;
        public Map<String, Thumb> thumbnails;
    }

    public static class Thumb {
        public int height;
        public String url;
        public int width;
    }
}
