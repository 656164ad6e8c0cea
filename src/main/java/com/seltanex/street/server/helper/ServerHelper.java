/*
 * Static helpers for building request parts: a file or string body for multipart uploads, and a
 * path segment picked from a numeric model type.
 */
package com.seltanex.street.server.helper;

import android.text.TextUtils;

import java.io.File;
import java.net.URI;

import me.garvanor.foundation.io.FileUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ServerHelper {
    public static final String HTTP_PUT = "PUT";
    public static final String HTTP_DELETE = "DELETE";

    public static RequestBody getTypedFileFromPath(String path) {
        if(TextUtils.isEmpty(path))
            return null;

        File file;
        if(path.startsWith("file://")) {
            file = new File(URI.create(path));
        } else {
            file = new File(path);
        }
        if(!file.exists() || file.length() <= 0)
            return null;

        String mime = FileUtils.getMimeType(path);
        // When no MIME type can be found from the path, the file is sent as JPEG.
        if(TextUtils.isEmpty(mime))
            mime = "image/jpeg";
        return RequestBody.create(MediaType.parse(mime), file);
    }

    public static RequestBody getStringRequestBody(String value) {
        if(TextUtils.isEmpty(value))
            return null;

        return RequestBody.create(MediaType.parse("multipart/form-data"), value);
    }

    /**
     * Maps 2, 4, 5 and 6 to their segments; any other value, for example 0 or 3, falls through to
     * "moments".
     */
    public static String getModelTypeFromInt(int isEventType) {
        if (isEventType == 2) {
            return "events";
        } else if (isEventType == 4) {
            return "time_capsules";
        } else if (isEventType == 5) {
            return "media";
        } else if (isEventType == 6) {
            return "interactions";
        } else {
            return "moments";
        }
    }
}
