// Stand-in for the Tencent cloud player SDK (com.tencent.qcload.playersdk.player.TencentExtractorSampleSource): yields no samples.
package com.tencent.qcload.playersdk.player;

import android.net.Uri;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

public class TencentExtractorSampleSource implements SampleSource {
    /**
     * All five arguments are dropped, so no URI, data source or extractor is ever read.
     */
    public TencentExtractorSampleSource(Uri uri, DataSource dataSource, Extractor extractor, Allocator allocator,
                                        int requestedBufferSize) {
    }
}
