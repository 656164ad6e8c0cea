// Stand-in for ExoPlayer 1 (com.google.android.exoplayer.ExoPlayerImpl): see ExoPlayer.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Decodes nothing and runs no playback thread; the position is a clock that advances only while
 * READY with playWhenReady.
 */
final class ExoPlayerImpl implements ExoPlayer {
    private final Handler handler;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private long playingSinceMs = -1;

    ExoPlayerImpl() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        setState(STATE_PREPARING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_PREPARING)
                    setState(STATE_READY);
            }
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady)
            return;
        holdPosition();
        this.playWhenReady = playWhenReady;
        resumeClock();
        notifyListeners();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        holdPosition();
        this.positionMs = positionMs;
        resumeClock();
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        holdPosition();
        state = STATE_IDLE;
    }

    @Override
    public void sendMessage(final ExoPlayerComponent target, final int messageType, final Object message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.handleMessage(messageType, message);
            }
        });
    }

    @Override
    public void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message) {
        // Runs at once on the calling thread, whereas ExoPlayer hands the message to its playback
        // thread and waits.
        target.handleMessage(messageType, message);
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public long getDuration() {
        // Always UNKNOWN_TIME, unlike ExoPlayer, which reports the media duration once it is
        // known.
        return UNKNOWN_TIME;
    }

    @Override
    public synchronized long getCurrentPosition() {
        return playingSinceMs < 0 ? positionMs : positionMs + SystemClock.elapsedRealtime() - playingSinceMs;
    }

    @Override
    public int getBufferedPercentage() {
        return state == STATE_READY ? 100 : 0;
    }

    private void setState(int newState) {
        if (state == newState)
            return;
        holdPosition();
        state = newState;
        resumeClock();
        notifyListeners();
    }

    private synchronized void holdPosition() {
        positionMs = getCurrentPosition();
        playingSinceMs = -1;
    }

    private synchronized void resumeClock() {
        if (state == STATE_READY && playWhenReady)
            playingSinceMs = SystemClock.elapsedRealtime();
    }

    private void notifyListeners() {
        for (Listener listener : listeners)
            listener.onPlayerStateChanged(playWhenReady, state);
    }
}
