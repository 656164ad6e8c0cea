// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.WeiboMessage): a one-object share for old Weibo clients.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
