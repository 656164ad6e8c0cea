// Stand-in for ExoPlayer 1 (com.google.android.exoplayer.upstream.cache.SimpleCache): a cache directory (made on
// creation); nothing is written to it.
package com.google.android.exoplayer.upstream.cache;

import java.io.File;

public final class SimpleCache {
    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        cacheDir.mkdirs();
    }
}
