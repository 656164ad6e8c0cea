// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.BaseMediaObject): the common part of shared objects.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
}
