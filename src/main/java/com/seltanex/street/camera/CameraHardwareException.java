package com.seltanex.street.camera;

/**
 * Exception indicating an error was experienced when accessing the camera.
 */
public class CameraHardwareException extends Exception {
	/**
	 * Keeps the underlying failure as the cause, so its stack trace survives.
	 */
	public CameraHardwareException(Throwable t) {
		super(t);
	}
}
