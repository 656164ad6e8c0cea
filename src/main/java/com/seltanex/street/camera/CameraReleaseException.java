package com.seltanex.street.camera;

/**
 * Exception indicating a problem with releasing the camera.
 */
public class CameraReleaseException extends RuntimeException {
    public static final String CAMERA_RELEASE_EXCEPTION = "cameraReleaseException";

    /**
     * Unchecked, so release paths need not declare it. The message is always this constant.
     */
    public CameraReleaseException() {
        super(CAMERA_RELEASE_EXCEPTION);
    }
}
