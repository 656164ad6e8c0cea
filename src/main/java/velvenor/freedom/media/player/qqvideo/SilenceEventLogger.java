/*
 * Implements all three SilencePlayer listener interfaces, so one instance can be passed to
 * addListener, setInfoListener and setInternalErrorListener. Each callback writes one line through
 * LogHelper; most lines carry the seconds since startSession, computed from
 * SystemClock.elapsedRealtime. startSession should be called first: until then the start time is
 * 0, and times count from device boot.
 */
package velvenor.freedom.media.player.qqvideo;

import android.os.SystemClock;

import com.google.android.exoplayer.ExoPlayer;

import java.text.NumberFormat;
import java.util.Locale;

import me.garvanor.foundation.helper.LogHelper;

/**
 * Logs a SilencePlayer session: states, errors, video sizes and dropped frames, each with the
 * seconds since startSession.
 */
public class SilenceEventLogger implements SilencePlayer.Listener, SilencePlayer.InfoListener,
        SilencePlayer.InternalErrorListener {

    private static final String TAG = "SilenceEventLogger";
    /**
     * Locale.US and two fixed fraction digits give the same form on any device: 1500 ms prints as
     * "1.50".
     */
    private static final NumberFormat TIME_FORMAT;

    static {
        TIME_FORMAT = NumberFormat.getInstance(Locale.US);
        TIME_FORMAT.setMinimumFractionDigits(2);
        TIME_FORMAT.setMaximumFractionDigits(2);
    }

    private long sessionStartTimeMs;

    public void startSession() {
        sessionStartTimeMs = SystemClock.elapsedRealtime();
        // The start line writes a literal 0, not a formatted time.
        LogHelper.v(TAG, "start [0]");
    }

    public void endSession() {
        LogHelper.v(TAG, "end [" + getSessionTimeString() + "]");
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int state) {
        LogHelper.v(TAG, "state [" + getSessionTimeString() + ", " + playWhenReady + ", " + getStateString(state) + "]");
    }

    @Override
    public void onError(Exception e) {
        LogHelper.e(TAG, "playerFailed [" + getSessionTimeString() + "]", e);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
        // The size line carries no session time.
        LogHelper.v(TAG, "videoSizeChanged [" + width + ", " + height + ", " + pixelWidthHeightRatio + "]");
    }

    @Override
    public void onDroppedFrames(int count, long elapsed) {
        // Only the count is logged; the elapsed argument is dropped.
        LogHelper.v(TAG, "droppedFrames [" + getSessionTimeString() + ", " + count + "]");
    }

    @Override
    public void onRendererInitializationError(Exception e) {
        LogHelper.e(TAG, "internalError [" + getSessionTimeString() + ", rendererInitError]", e);
    }

    /**
     * Single letters keep the state lines short; any state value not listed prints as "?".
     */
    private String getStateString(int state) {
        switch (state) {
            case ExoPlayer.STATE_IDLE:
                return "I";
            case ExoPlayer.STATE_PREPARING:
                return "P";
            case ExoPlayer.STATE_BUFFERING:
                return "B";
            case ExoPlayer.STATE_READY:
                return "R";
            case ExoPlayer.STATE_ENDED:
                return "E";
            default:
                return "?";
        }
    }

    private String getSessionTimeString() {
        // Milliseconds are divided by 1000f to give seconds as a float before formatting.
        return TIME_FORMAT.format((SystemClock.elapsedRealtime() - sessionStartTimeMs) / 1000f);
    }
}
