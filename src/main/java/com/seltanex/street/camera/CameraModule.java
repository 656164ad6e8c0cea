package com.seltanex.street.camera;

import android.view.KeyEvent;
import android.view.View;

/**
 * Abstract interface defining the functionality expected of individual
 * camera modes.
 */
public interface CameraModule {

    /**
     * Initializes the module.
     *
     * @param app the container of this module.
     * @param root the root view of the module.
     * @param cameraId the cameraId of the current module.
     */
    void init(CameraActivity app, View root, int cameraId);

    /**
     * Notify when the activity receives a user interaction.
     */
    void onUserInteraction();

    /**
     * Notify before the activity resumes.
     */
    void onResumeBeforeSuper();

    /**
     * Notify when activity resumes.
     */
    void onResumeAfterSuper();

    /**
     * Notify when activity pauses.
     */
    void onPauseBeforeSuper();

    /**
     * Notify when activity pauses.
     */
    void onPauseAfterSuper();

    /**
     * Notify when the activity stops.
     */
    void onStop();

    /**
     * Notify if preview is fullscreen.
     *
     * @param fullscreen {@code true} if preview is fullscreen.
     */
    void onFullScreenChanged(boolean fullscreen);

    /**
     * Updates the views of the camera app.
     */
    void updateCameraAppView();

    /**
     * Notify when a key is pressed.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    /**
     * Notify when a key is released.
     */
    boolean onKeyUp(int keyCode, KeyEvent event);

    /** Notify when the device orientation changes. */
    void onOrientationChanged(int orientation);

    /**
     * This method is called when the back cancels. Returns {@code true} if the back is consumed.
     */
    boolean onBackPressed();
}
