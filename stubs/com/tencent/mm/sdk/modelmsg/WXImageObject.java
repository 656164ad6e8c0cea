// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelmsg.WXImageObject): a media object of a shared message.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
}
