// Stand-in for ExoPlayer 1 (com.google.android.exoplayer.upstream.DefaultBandwidthMeter).
package com.google.android.exoplayer.upstream;

import android.os.Handler;

public final class DefaultBandwidthMeter implements BandwidthMeter {
    /**
     * Ignores both arguments and measures nothing.
     */
    public DefaultBandwidthMeter(Handler eventHandler, EventListener eventListener) {
    }
}
