// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelmsg.WXTextObject): a media object of a shared message.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
