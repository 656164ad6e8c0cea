/*
 * Builds the ExoPlayer track renderers for one extractor-based source, for SilencePlayer to call
 * when it prepares. Bytes are read through a Tencent cache data source that wraps a plain URI data
 * source. The given Extractor turns them into one shared sample source, which feeds a video
 * renderer, an optional audio renderer and a text renderer. The renderers go back to the player
 * through the callback as a four-slot array.
 */
package velvenor.freedom.media.player.qqvideo;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.extractor.Extractor;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.text.tx3g.Tx3gParser;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.upstream.cache.SimpleCache;
import com.tencent.qcload.playersdk.player.Config;
import com.tencent.qcload.playersdk.player.TencentCacheDataSource;
import com.tencent.qcload.playersdk.player.TencentExtractorSampleSource;
import com.tencent.qcload.playersdk.player.TencentLeastRecentlyUsedCacheEvictor;

import java.io.File;

public class SilenceExtractorRendererBuilder implements SilencePlayer.RendererBuilder {

    /**
     * Each allocator segment is 64 × 1024 = 65,536 bytes.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 160;

    private final Context context;
    private final String userAgent;
    private final Uri uri;
    private final Extractor extractor;

    /**
     * Read only in buildRenderers to decide whether an audio renderer is created, so changing it
     * after a build does not affect renderers already made.
     */
    public boolean playAudio = false;

    public SilenceExtractorRendererBuilder(Context context, String userAgent, Uri uri, Extractor extractor, boolean playAudio) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
        this.extractor = extractor;
        this.playAudio = playAudio;
    }

    @Override
    public void buildRenderers(SilencePlayer player, SilencePlayer.RendererBuilderCallback callback) {
        DefaultAllocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);

        // Build the video and audio renderers.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(player.getMainHandler(), null);

        // A new SimpleCache on the directory from Config, bounded by Tencent's LRU evictor, is
        // made on every call to buildRenderers.
        File cacheDir = new File(Config.getCacheDir(context));
        SimpleCache mCache = new SimpleCache(cacheDir,
                new TencentLeastRecentlyUsedCacheEvictor(2097152000L));

        // 传入缓存后SDK的缓存效果
        TencentCacheDataSource dataSource = new TencentCacheDataSource(mCache,
                new DefaultUriDataSource(context, bandwidthMeter, userAgent), false, false);
        // The sample source's buffer limit is 160 segments × 65,536 bytes = 10,485,760 bytes, and
        // every renderer below reads from this one source.
        TencentExtractorSampleSource sampleSource = new TencentExtractorSampleSource(uri, dataSource, extractor, allocator, BUFFER_SEGMENT_COUNT
                * BUFFER_SEGMENT_SIZE);

        // The video renderer gets the player's main handler and the player itself as listener, so
        // decoder events reach SilencePlayer on that handler's thread.
        MediaCodecVideoTrackRenderer videoRenderer =
                new MediaCodecVideoTrackRenderer(sampleSource, null, true,
                        MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000L, null, player.getMainHandler(), player, 50);
        MediaCodecAudioTrackRenderer audioRenderer;
        // With audio off the audio slot stays null, so the video plays without sound.
        if (playAudio) {
            audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource, null, true,
                    player.getMainHandler(), player);
        } else {
            audioRenderer = null;
        }
        TextTrackRenderer textRenderer = new TextTrackRenderer(sampleSource, player, player.getMainHandler().getLooper(), new Tx3gParser());

        // 依次为视频、音频、字幕、元数据渲染器
        TrackRenderer[] renderers = new TrackRenderer[4];
        // Slot 3 is always null here, and slot 1 is null too when playAudio is false.
        renderers[0] = videoRenderer;
        renderers[1] = audioRenderer;
        renderers[2] = textRenderer;
        renderers[3] = null;
        // The bandwidth meter passed back is the same one given to the upstream data source, so it
        // measures this source's downloads.
        callback.onRenderers(null, null, renderers, bandwidthMeter);
    }
}
