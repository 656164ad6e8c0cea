// Stand-in for ExoPlayer 1 (com.google.android.exoplayer.MediaCodecAudioTrackRenderer): decodes and plays nothing.
// The DRM manager (always null in the app) is typed Object.
package com.google.android.exoplayer;

import android.os.Handler;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {
    public interface EventListener {
    }

    public MediaCodecAudioTrackRenderer(SampleSource source, Object drmSessionManager, boolean playClearSamplesWithoutKeys,
                                        Handler eventHandler, EventListener eventListener) {
    }
}
