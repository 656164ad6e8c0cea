// Stand-in for ExoPlayer 1 (com.google.android.exoplayer.upstream.cache.CacheEvictor).
package com.google.android.exoplayer.upstream.cache;

public interface CacheEvictor {
}
