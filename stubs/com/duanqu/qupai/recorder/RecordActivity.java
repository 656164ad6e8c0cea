// Stand-in for the Qupai recorder SDK's record page. It records nothing: it returns at once, as a finished
// recording, the clip, cover and duration handed to QupaiSdkUtil.setRecording (RESULT_CANCELED when none was).
// Declared in the app's manifest.
package com.duanqu.qupai.recorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sdk.QupaiSdkUtil;

public class RecordActivity extends Activity {
    public static final String EXTRA_PATH = "qupai.result.path";
    public static final String EXTRA_THUMBNAIL = "qupai.result.thumbnail";
    public static final String EXTRA_DURATION = "qupai.result.duration";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] recording = QupaiSdkUtil.getRecording();
        if (recording == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_PATH, recording[0]);
            data.putExtra(EXTRA_THUMBNAIL, new String[]{recording[1]});
            data.putExtra(EXTRA_DURATION, Long.parseLong(recording[2]));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
