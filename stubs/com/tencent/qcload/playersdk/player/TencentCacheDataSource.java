// Stand-in for the Tencent cloud player SDK (com.tencent.qcload.playersdk.player.TencentCacheDataSource): reads nothing.
package com.tencent.qcload.playersdk.player;

import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.cache.SimpleCache;

public class TencentCacheDataSource implements DataSource {
    public TencentCacheDataSource(SimpleCache cache, DataSource upstream, boolean blockOnCache, boolean ignoreCacheOnError) {
    }
}
