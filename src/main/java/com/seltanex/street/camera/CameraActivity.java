package com.seltanex.street.camera;

import android.app.Activity;

/**
 * The activity that hosts a camera module (see CameraModule.init). Nothing in the app starts it and
 * no module exists, so it holds nothing of its own.
 */
public class CameraActivity extends Activity {
}
