// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelmsg.WXVideoObject): a media object of a shared message.
package com.tencent.mm.sdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
