package com.seltanex.street.camera;

/**
 * Exception indicating the camera is disabled.
 */
public class CameraDisabledException extends Exception {
}
