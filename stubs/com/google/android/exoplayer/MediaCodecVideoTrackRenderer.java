// Stand-in for ExoPlayer 1 (com.google.android.exoplayer.MediaCodecVideoTrackRenderer): decodes nothing; it keeps
// the surface the player hands it. The DRM manager and frame release helper (always null in the app) are typed Object.
package com.google.android.exoplayer;

import android.os.Handler;
import android.view.Surface;

public class MediaCodecVideoTrackRenderer extends TrackRenderer {
    public static final int MSG_SET_SURFACE = 1;

    public interface EventListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onDroppedFrames(int count, long elapsed);
    }

    private Surface surface;

    public MediaCodecVideoTrackRenderer(SampleSource source, Object drmSessionManager, boolean playClearSamplesWithoutKeys,
                                        int videoScalingMode, long allowedJoiningTimeMs, Object frameReleaseTimeHelper,
                                        Handler eventHandler, EventListener eventListener, int maxDroppedFrameCountToNotify) {
    }

    @Override
    public void handleMessage(int messageType, Object message) {
        if (messageType == MSG_SET_SURFACE)
            surface = (Surface) message;
    }
}
