// Stand-in for ExoPlayer 1 (com.google.android.exoplayer.upstream.BandwidthMeter).
package com.google.android.exoplayer.upstream;

/**
 * Lacks getBitrateEstimate and NO_ESTIMATE, which ExoPlayer declares.
 */
public interface BandwidthMeter extends TransferListener {
    interface EventListener {
    }
}
