// Stand-in for ExoPlayer 1 (com.google.android.exoplayer.upstream.TransferListener).
package com.google.android.exoplayer.upstream;

public interface TransferListener {
}
