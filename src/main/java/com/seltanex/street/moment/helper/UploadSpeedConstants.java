package com.seltanex.street.moment.helper;

/**
 * Holds string labels for upload speed and error reports: type, operation and program names, plus
 * two server prefixes that each end in a colon.
 */
public class UploadSpeedConstants {

    public static final String UPLOAD_VIDEO_TYPE_SPEED = "speed";
    public static final String UPLOAD_VIDEO_OP = "upload";
    public static final String UPLOAD_VIDEO_PROGRAM = "video";

    public static final String UPLOAD_VIDEO_SERVER_QINIU = "qiniu:"; // 上传服务器
    public static final String UPLOAD_VIDEO_SERVER_AMAZON = "amazon:"; // 上传服务器

    public static final String UPLOAD_VIDEO_TYPE_ERROR = "error"; // 上传错误的情况
}
