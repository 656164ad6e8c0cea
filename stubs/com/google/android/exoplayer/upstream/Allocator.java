// Stand-in for ExoPlayer 1 (com.google.android.exoplayer.upstream.Allocator).
package com.google.android.exoplayer.upstream;

public interface Allocator {
}
