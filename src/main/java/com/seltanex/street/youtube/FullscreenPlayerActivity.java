/*
 * Plays a YouTube video by loading its embed page into a WebView that fills the window, locked to
 * landscape with the status bar hidden. The web view is built in code instead of from a layout,
 * and it is destroyed with the activity.
 */
package com.seltanex.street.youtube;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays one YouTube video, given by the extra "res_id", full screen in landscape through the
 * YouTube embed page. Without an id the screen closes at once.
 */
public class FullscreenPlayerActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoId = getIntent().getStringExtra("res_id");
        // An empty or missing id closes the screen before the web view is created, which leaves
        // webView null.
        if (TextUtils.isEmpty(videoId)) {
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        webView = new WebView(this);
        // The embed player needs JavaScript, and lifting the user-gesture rule lets autoplay=1
        // start playback without a tap.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        setContentView(webView);
        webView.loadUrl("https://www.youtube.com/embed/" + videoId + "?autoplay=1&fs=0&playsinline=1");
    }

    @Override
    protected void onDestroy() {
        // webView is null when onCreate returned early for a missing id.
        if (webView != null)
            webView.destroy();
        super.onDestroy();
    }
}
