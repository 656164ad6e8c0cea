// Stand-in for the Tencent cloud player SDK (com.tencent.qcload.playersdk.util.VideoInfo): one video to play.
package com.tencent.qcload.playersdk.util;

public class VideoInfo {
    public enum VideoType {
        MP4, MP3, FMP4, MKV, WEBM
    }

    public VideoType type;
    public String url;
}
