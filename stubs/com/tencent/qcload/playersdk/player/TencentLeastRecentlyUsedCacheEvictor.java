// Stand-in for the Tencent cloud player SDK (com.tencent.qcload.playersdk.player.TencentLeastRecentlyUsedCacheEvictor).
package com.tencent.qcload.playersdk.player;

import com.google.android.exoplayer.upstream.cache.CacheEvictor;

public class TencentLeastRecentlyUsedCacheEvictor implements CacheEvictor {
    public TencentLeastRecentlyUsedCacheEvictor(long maxBytes) {
    }
}
