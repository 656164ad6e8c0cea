// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.ImageObject): a shared object.
package com.sina.weibo.sdk.api;

public class ImageObject extends BaseMediaObject {
    public String imagePath;
}
