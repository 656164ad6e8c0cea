// Stand-in for the Tencent cloud player SDK (com.tencent.qcload.playersdk.ui.VideoRootFrame): a player view that decodes
// nothing. play() reports buffering then playing to its PlayerListener and shows the URL it plays; a tap toggles
// full screen (the handler hears it before the flag flips, as with the real view's button).
package com.tencent.qcload.playersdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.List;

public class VideoRootFrame extends FrameLayout {
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_PLAYING = 5;

    private final TextView label;
    private PlayerListener listener;
    private UiChangeInterface fullScreenHandler;
    private boolean fullScreen;
    private int currentStatus = 1;

    public VideoRootFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreenHandler != null)
                    fullScreenHandler.OnChange();
                fullScreen = !fullScreen;
            }
        });
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void play(List<VideoInfo> videos) {
        label.setText(videos.isEmpty() ? "" : videos.get(0).url);
        setStatus(STATE_BUFFERING);
        setStatus(STATE_PLAYING);
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setToggleFullScreenHandler(UiChangeInterface handler) {
        fullScreenHandler = handler;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    private void setStatus(int status) {
        currentStatus = status;
        if (listener != null)
            listener.onStateChanged(status);
    }
}
