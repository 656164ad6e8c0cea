// Stand-in for ExoPlayer 1 (com.google.android.exoplayer.upstream.DataSource).
package com.google.android.exoplayer.upstream;

public interface DataSource {
}
