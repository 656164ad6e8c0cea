/*
 * The constructor makes an ExoPlayer with four renderer slots and a PlayerControl over it. prepare
 * asks the RendererBuilder for renderers; its callback takes slot 0 as the video renderer, sends
 * it the stored surface and prepares the player. The state reported to listeners merges the
 * building state with the player's own state, and a report goes out only when it differs from the
 * last one. The surface lives in a field, so setSurface and setBackgrounded work before or after
 * the renderers exist.
 */
package velvenor.freedom.media.player.qqvideo;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.widget.MediaController;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.util.PlayerControl;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An ExoPlayer wrapper: a RendererBuilder makes the renderers (video, audio, text, metadata slots),
 * and state changes, video sizes, captions and errors go to the registered listeners on the main
 * thread.
 */
public class SilencePlayer implements ExoPlayer.Listener, MediaCodecVideoTrackRenderer.EventListener,
        MediaCodecAudioTrackRenderer.EventListener, TextRenderer {

    public interface RendererBuilder {
        void buildRenderers(SilencePlayer player, RendererBuilderCallback callback);
    }

    public interface RendererBuilderCallback {
        void onRenderers(String[][] trackNames, Object[] multiTrackSources, TrackRenderer[] renderers,
                         BandwidthMeter bandwidthMeter);
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
    }

    public interface InternalErrorListener {
        void onRendererInitializationError(Exception e);
    }

    public interface InfoListener {
        void onDroppedFrames(int count, long elapsed);
    }

    public interface CaptionListener {
        void onCues(List<Cue> cues);
    }

    public interface Id3MetadataListener {
        void onId3Metadata(Map<String, Object> metadata);
    }

    /**
     * The renderers array from the builder is indexed by these slots; only TYPE_VIDEO is read
     * here, to target surface messages.
     */
    public static final int RENDERER_COUNT = 4;
    public static final int TYPE_VIDEO = 0;

    /**
     * IDLE before prepare, after a failed build and after release; BUILDING from prepare until the
     * callback; BUILT once the player has been prepared.
     */
    private static final int RENDERER_BUILDING_STATE_IDLE = 1;
    private static final int RENDERER_BUILDING_STATE_BUILDING = 2;
    private static final int RENDERER_BUILDING_STATE_BUILT = 3;

    private final RendererBuilder rendererBuilder;
    private final ExoPlayer player;
    private final PlayerControl playerControl;
    private final Handler mainHandler;
    /**
     * Copy-on-write lets the listener loops run while a listener is added, each loop seeing a
     * snapshot.
     */
    private final CopyOnWriteArrayList<Listener> listeners;

    private int rendererBuildingState;
    /**
     * Starts at IDLE with playWhenReady false, so the first report goes out only when one of them
     * differs.
     */
    private int lastReportedPlaybackState;
    private boolean lastReportedPlayWhenReady;
    private boolean backgrounded;

    private Surface surface;
    private TrackRenderer videoRenderer;

    private CaptionListener captionListener;
    private Id3MetadataListener id3MetadataListener;
    private InternalErrorListener internalErrorListener;
    private InfoListener infoListener;

    public SilencePlayer(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        player = ExoPlayer.Factory.newInstance(RENDERER_COUNT);
        player.addListener(this);
        playerControl = new PlayerControl(player);
        mainHandler = new Handler(Looper.getMainLooper());
        listeners = new CopyOnWriteArrayList<>();
        lastReportedPlaybackState = ExoPlayer.STATE_IDLE;
        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
    }

    public MediaController.MediaPlayerControl getPlayerControl() {
        return playerControl;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setInternalErrorListener(InternalErrorListener listener) {
        internalErrorListener = listener;
    }

    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    public void setCaptionListener(CaptionListener listener) {
        captionListener = listener;
    }

    public void setMetadataListener(Id3MetadataListener listener) {
        id3MetadataListener = listener;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        // Before the renderers are built this only stores the surface; onRenderersBuilt sends it
        // later.
        pushSurface(false);
    }

    /**
     * In the background the video renderer loses its surface; back in front it gets it again.
     */
    public void setBackgrounded(boolean backgrounded) {
        if (this.backgrounded == backgrounded)
            return;
        this.backgrounded = backgrounded;
        // Going to the background sends a null surface and blocks until the renderer has it;
        // coming back sends the stored surface without waiting.
        pushSurface(backgrounded);
    }

    /**
     * Builds the renderers; a builder that throws is reported as an error to the listeners.
     */
    public void prepare() {
        // Clearing the video renderer first keeps surface messages away from renderers of an
        // earlier prepare until the new ones arrive. The report that follows gives PREPARING.
        videoRenderer = null;
        rendererBuildingState = RENDERER_BUILDING_STATE_BUILDING;
        reportPlayerState();
        try {
            rendererBuilder.buildRenderers(this, new RendererBuilderCallback() {
                @Override
                public void onRenderers(String[][] trackNames, Object[] multiTrackSources,
                                        TrackRenderer[] renderers, BandwidthMeter bandwidthMeter) {
                    // Whether this runs inside buildRenderers or later depends on the builder;
                    // both ways end in onRenderersBuilt.
                    onRenderersBuilt(renderers);
                }
            });
        } catch (RuntimeException e) {
            // Only RuntimeExceptions thrown while buildRenderers runs land here.
            onRenderersError(e);
        }
    }

    private void onRenderersBuilt(TrackRenderer[] renderers) {
        // Slot TYPE_VIDEO must hold the video renderer; if it is null, pushSurface sends nothing.
        videoRenderer = renderers[TYPE_VIDEO];
        // The surface is queued to the video renderer before player.prepare. The state turns BUILT
        // only after prepare, and getPlaybackState keeps reporting PREPARING while the player is
        // still IDLE.
        pushSurface(false);
        player.prepare(renderers);
        rendererBuildingState = RENDERER_BUILDING_STATE_BUILT;
    }

    private void onRenderersError(Exception e) {
        if (internalErrorListener != null)
            internalErrorListener.onRendererInitializationError(e);
        for (Listener listener : listeners)
            listener.onError(e);
        // Listeners get onError first, then the state change from PREPARING back to IDLE.
        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
        reportPlayerState();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    public void release() {
        // The surface reference is dropped and the building state reset; the ExoPlayer is released
        // with it.
        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
        surface = null;
        player.release();
    }

    /**
     * While the renderers are being built the state is PREPARING, and so it stays until the player
     * itself leaves IDLE.
     */
    public int getPlaybackState() {
        if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILDING)
            return ExoPlayer.STATE_PREPARING;
        int playerState = player.getPlaybackState();
        // For example, BUILT with the player still IDLE gives PREPARING; BUILT with the player
        // BUFFERING gives BUFFERING.
        if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILT && playerState == ExoPlayer.STATE_IDLE)
            return ExoPlayer.STATE_PREPARING;
        return playerState;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        // The callback's arguments are ignored; the state is recomputed so the building state is
        // merged in.
        reportPlayerState();
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        // unappliedRotationDegrees is not passed on to listeners.
        for (Listener listener : listeners)
            listener.onVideoSizeChanged(width, height, pixelWidthHeightRatio);
    }

    @Override
    public void onDroppedFrames(int count, long elapsed) {
        if (infoListener != null)
            infoListener.onDroppedFrames(count, elapsed);
    }

    @Override
    public void onCues(List<Cue> cues) {
        if (captionListener != null)
            captionListener.onCues(cues);
    }

    private void reportPlayerState() {
        boolean playWhenReady = player.getPlayWhenReady();
        int playbackState = getPlaybackState();
        // If two callbacks both give READY with playWhenReady true, only the first reaches the
        // listeners.
        if (lastReportedPlayWhenReady != playWhenReady || lastReportedPlaybackState != playbackState) {
            for (Listener listener : listeners)
                listener.onStateChanged(playWhenReady, playbackState);
            lastReportedPlayWhenReady = playWhenReady;
            lastReportedPlaybackState = playbackState;
        }
    }

    /**
     * clear sends null and waits for delivery; otherwise the stored surface is sent without
     * waiting, and it may be null after release.
     */
    private void pushSurface(boolean clear) {
        if (videoRenderer == null)
            return;
        if (clear)
            player.blockingSendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, null);
        else
            player.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
    }
}
