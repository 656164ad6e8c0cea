/*
 * Contract for an uploadable item of text, picture, video or audio type, covering its type checks,
 * its local and remote media paths, progress, orientation, duration and upload state.
 */
package com.seltanex.street.moment.upload.impl;

import java.util.Date;

public interface UploadFileInterface {
    /**
     * Resource host strings, one per storage service.
     */
    String RES_QINIU = "media-qiniu.example";
    String RES_UPAI = "media-upai.example";
    String RES_S3 = "media-s3.example";

    String TYPE_TEXT = "text";
    String TYPE_PICTURE = "picture";
    String TYPE_VIDEO = "video";
    String TYPE_AUDIO = "audio";

    /**
     * String values passed to setState and returned by getState.
     */
    String STATE_WAIT_FOR_UPLOAD = "wait_for_upload";
    String STATE_UPLOAD_PAUSE = "pause";
    String STATE_UPLOAD_FATAL = "fatal";
    String STATE_READY = "ready";
    String STATE_UPLOADED = "uploaded";//上传完成

    String UPLOAD_TYPE_MOMENT = "MOMENT";
    String UPLOAD_TYPE_WHISPER = "WHISPER";
    String UPLOAD_TYPE_CALENDER = "CALENDER";

    long getBabyId();

    Date getCreated_at();

    void setService(String service);

    String getUploadType();

    boolean isVideo();

    boolean isText();

    boolean isPicture();

    boolean isAudio();

    boolean isUploadDone();

    boolean isUploadPause();

    String getId();

    long getTaken_at_gmt();

    int getOrientation();

    double getDoubleProgress();

    boolean isLocal();

    String getLocalResPath2();

    String getPicture();

    void setPicture(String url);

    String getPicture(int pic_size);

    void setDduration(long s);

    long getDduration();

    String getVideoPath();

    void setVideoPath(String url);

    String getAudioPath();

    void setAudioPath(String url);

    String getProgress();

    void setProgress(String progress);

    String getState();

    String getLocalResPath();

    void setState(String state);

    void setVideoWH(int mWidth, int mHeight);
}
