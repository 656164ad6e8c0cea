/*
 * A FrameLayout that plays a video into a TextureView through SilencePlayer, with or without
 * sound, and reports its state to a PlayerListener and an OnVideoPlayListener. setDataSource
 * stores the URI and type and calls prepareVideo. That call adds the TextureView, but the player
 * is built only once the texture is available and a Surface is held, which calls prepareVideo
 * again. releasePlayer removes the view and releases the surface and player on a NormalEngine
 * thread. The frame's alpha is 1 only while playing or buffering, and playback restarts from 0
 * whenever the player reaches its end.
 */
package velvenor.freedom.media.player.qqvideo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer.extractor.webm.WebmExtractor;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.util.Util;
import com.seltanex.street.R;
import com.tencent.qcload.playersdk.util.BuildUtil;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.List;
import java.util.Map;

import velvenor.freedom.os.executor.NormalEngine;

/**
 * 基于SilencePlayer的视频播放控件，使用TextureView渲染，可选择是否播放声音
 */
public class VideoSilenceRootFrame extends FrameLayout implements TextureView.SurfaceTextureListener,
        SilencePlayer.Listener,
        SilencePlayer.CaptionListener,
        SilencePlayer.Id3MetadataListener,
        AudioCapabilitiesReceiver.Listener {

    /**
     * Used whenever the video is not playing or buffering, which makes the whole frame
     * transparent.
     */
    protected static final float VIDEO_VIEW_DEFAULT_ALPHA = 0;

    // 对外回调的播放状态值，1~3 直接沿用播放器的状态值
    private static final int STATUS_IDLE = 1;
    /**
     * Values 4 to 6 are produced by getCurrentStatus from player states 4 and 5, so from 4 up they
     * do not match the player's own numbering.
     */
    private static final int STATUS_BUFFERING = 3;
    private static final int STATUS_PAUSE = 4;
    private static final int STATUS_PLAY = 5;
    private static final int STATUS_REPEAT = 6;

    private Context context;
    private AspectRatioFrameLayout videoFrame;
    private TextureView textureView;

    private Uri contentUri;
    private VideoInfo.VideoType contentType;

    private SilencePlayer player;
    private SilenceEventLogger eventLogger;
    private Surface surface;
    private AudioCapabilitiesReceiver audioCapabilitiesReceiver;
    private AudioCapabilities audioCapabilities;
    /**
     * Used when the renderer builder is made and to decide whether audio capability changes
     * rebuild the player. setDataSource overwrites it.
     */
    private boolean playAudio = false;
    private ScrollStateSource scrollStateSource;
    private OnVideoPlayListener onVideoPlayListener;
    private PlayerListener listener;

    public VideoSilenceRootFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoSilenceRootFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setPlayAudio(boolean playAudio) {
        this.playAudio = playAudio;
    }

    public void setScrollStateSource(ScrollStateSource scrollStateSource) {
        this.scrollStateSource = scrollStateSource;
    }

    public void setOnVideoPlayListener(OnVideoPlayListener onVideoPlayListener) {
        this.onVideoPlayListener = onVideoPlayListener;
    }

    /**
     * Without a scroll state source the TextureView is always added; with one, it is added only
     * while canPlay returns true.
     */
    public boolean canAddTextureViewWhenBind() {
        return scrollStateSource == null || scrollStateSource.canPlay();
    }

    private void init(Context context) {
        this.context = context;
        BuildUtil.init(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.qq_video_silence_layout, this);
        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(context, this);
        videoFrame = (AspectRatioFrameLayout) findViewById(BuildUtil.getResourceIdByName("id", "video_frame"));
    }

    public void onResume() {
        prepareVideo();
    }

    public void onPause() {
        releasePlayer();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A Surface still held from an earlier texture is released before wrapping the new one, so
        // only one Surface is kept.
        if(surface != null)
            surface.release();
        surface = new Surface(surfaceTexture);
        // checkDataValidPaly can first pass here, because surface is assigned nowhere else.
        prepareVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Only hides the frame; the surface and player fields are left as they are.
        setAlpha(VIDEO_VIEW_DEFAULT_ALPHA);
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    public void releasePlayer() {
        Surface tmpSurface = null;
        SilencePlayer tmpPlayer = null;
        // Fields are cleared on the calling thread before the background release, so a
        // prepareVideo right after this builds a new player and waits for a new surface instead of
        // reusing released objects.
        if (surface != null) {
            tmpSurface = surface;
            surface = null;
        }
        if (textureView != null) {
            videoFrame.removeAllViews();
            textureView = null;
        }
        if (player != null) {
            tmpPlayer = player;
            player = null;
            // eventLogger is created in the same block as player in prepareVideo, so it is
            // non-null whenever player is.
            eventLogger.endSession();
            eventLogger = null;
        }

        // 在后台线程释放 Surface 和播放器
        if (tmpPlayer != null || tmpSurface != null) {
            final Surface surface = tmpSurface;
            final SilencePlayer player = tmpPlayer;
            NormalEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    if (surface != null) {
                        surface.release();
                    }
                    if (player != null) {
                        player.release();
                    }
                }
            });
        }
        // The alpha reset and onStop run on every call, even when nothing was held, such as a
        // second onPause.
        setAlpha(VIDEO_VIEW_DEFAULT_ALPHA);
        if (onVideoPlayListener != null) {
            onVideoPlayListener.onStop();
        }
    }

    @Override
    public void onCues(List<Cue> cues) {
    }

    @Override
    public void onId3Metadata(Map<String, Object> metadata) {
    }

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        // Only rebuilds when audio is played. The first callback counts as a change because the
        // stored capabilities start null, so the player is released and prepared again. A later
        // equal value with a live player only clears its backgrounded flag.
        if (playAudio) {
            boolean audioCapabilitiesChanged = !audioCapabilities.equals(this.audioCapabilities);
            if (player == null || audioCapabilitiesChanged) {
                this.audioCapabilities = audioCapabilities;
                releasePlayer();
                prepareVideo();
            } else if (player != null) {
                player.setBackgrounded(false);
            }
        }
    }

    /**
     * Player states 1 to 3 pass through unchanged. State 4 becomes 5 while the player control
     * reports playing and 4 otherwise, state 5 becomes 6, and no player or any other value gives
     * 1. For example, a ready but paused player yields 4 and a finished one yields 6.
     */
    public int getCurrentStatus() {
        int playerState;
        if (player == null) {
            playerState = STATUS_IDLE;
        } else {
            int state = player.getPlaybackState();
            switch (state) {
                case 1:
                case 2:
                case 3:
                    playerState = state;
                    break;
                case 4:
                    if (player.getPlayerControl().isPlaying())
                        playerState = STATUS_PLAY;
                    else
                        playerState = STATUS_PAUSE;
                    break;
                case 5:
                    playerState = STATUS_REPEAT;
                    break;
                default:
                    playerState = STATUS_IDLE;
                    break;
            }
        }
        return playerState;
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // The callback's arguments are ignored: the state is recomputed from the player, so
        // listeners get the same mapped values as getCurrentStatus.
        int playerState = getCurrentStatus();
        if (listener != null)
            listener.onStateChanged(playerState);
        switch (playerState) {
            case STATUS_PLAY:
            case STATUS_BUFFERING:
                setAlpha(1);
                break;
            default:
                setAlpha(VIDEO_VIEW_DEFAULT_ALPHA);
                break;
        }

        // 置0播放，在需要自动循环播放的视频中使用
        if (playerState == STATUS_REPEAT && player != null) {
            // Seeking to 0 and requesting play makes the player report playing again, which passes
            // through this method as STATUS_PLAY.
            player.seekTo(0);
            if (!player.getPlayerControl().isPlaying()) {
                player.setPlayWhenReady(true);
            }
        }

        if (onVideoPlayListener != null) {
            // Only play and repeat are forwarded from here; onPreparePlay comes from prepareVideo
            // and onStop from releasePlayer.
            switch (playerState) {
                case STATUS_PLAY:
                    onVideoPlayListener.onStartPlay();
                    break;
                case STATUS_REPEAT:
                    onVideoPlayListener.onRepeat();
                    break;
            }
        }
    }

    @Override
    public void onError(Exception e) {
        if (listener != null)
            listener.onError(e);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthAspectRatio) {
        // Width is scaled by the pixel aspect ratio before dividing. For example, 1280×720 with
        // ratio 1 gives about 1.78, and a zero height falls back to 1 so there is no division by
        // zero.
        float aspectRatio = height == 0 ? 1 : (width * pixelWidthAspectRatio) / height;
        videoFrame.setAspectRatio(aspectRatio);
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public boolean checkDataValidPaly() {
        // True only after a source is set and the TextureView has delivered a surface; otherwise
        // prepareVideo does nothing.
        return contentUri != null && contentType != null && textureView != null && surface != null;
    }

    public void resumeVideo() {
        // A playing video is left alone. Otherwise prepareVideo builds the player if needed and
        // restarts it from position 0.
        if (player == null || !player.getPlayerControl().isPlaying()) {
            prepareVideo();
        }
    }

    /**
     * The player is created once per source and reused. Each call reattaches the surface, seeks to 0, starts
     * playback and fires onPreparePlay.
     */
    private void prepareVideo() {
        // The scroll state source can hold back the view; without the view no surface arrives and
        // nothing plays.
        if (canAddTextureViewWhenBind()) {
            addTextureView();
        }
        if (checkDataValidPaly()) {
            // getRendererBuilder switches on contentType, which checkDataValidPaly has just
            // confirmed is non-null.
            if (player == null) {
                player = new SilencePlayer(getRendererBuilder());
                player.addListener(this);
                player.setCaptionListener(this);
                player.setMetadataListener(this);
                eventLogger = new SilenceEventLogger();
                eventLogger.startSession();
                player.addListener(eventLogger);
                player.setInfoListener(eventLogger);
                player.setInternalErrorListener(eventLogger);
                player.prepare();
            }
            player.setSurface(surface);
            player.seekTo(0);
            player.setPlayWhenReady(true);
            if (onVideoPlayListener != null) {
                onVideoPlayListener.onPreparePlay();
            }
        }
    }


    public void addTextureView() {
        if (textureView == null) {
            textureView = new TextureView(getContext(), null);
            textureView.setSurfaceTextureListener(this);
            LayoutParams fl = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            fl.gravity = Gravity.CENTER;
            // The view fills the AspectRatioFrameLayout, so the ratio set in onVideoSizeChanged
            // decides the size shown.
            videoFrame.addView(textureView, fl);
        }
    }

    public void setDataSource(String url, VideoInfo.VideoType type, boolean playAudio) {
        // An empty URL or a null type clears the source without touching the current player, so
        // later prepareVideo calls do nothing until a valid source is set.
        if (TextUtils.isEmpty(url) || type == null) {
            contentType = null;
            contentUri = null;
            return;
        }
        Uri uri = Uri.parse(url);
        // Only a different URI releases the current player. The same URI keeps it, so the call
        // just restarts it from 0, and a new playAudio value takes effect only once a new player
        // is built.
        if (player != null && !uri.equals(contentUri)) {
            releasePlayer();
        }
        this.contentType = type;
        this.contentUri = uri;
        this.playAudio = playAudio;
        prepareVideo();
    }

    private SilencePlayer.RendererBuilder getRendererBuilder() {
        String userAgent = Util.getUserAgent(context, "ExoPlayerDemo");
        // MKV and WEBM share the WebM extractor. Any other type throws IllegalStateException out
        // of prepareVideo.
        switch (contentType) {
            case MP4:
                return new SilenceExtractorRendererBuilder(context, userAgent, contentUri,
                        new Mp4Extractor(), playAudio);
            case MP3:
                return new SilenceExtractorRendererBuilder(context, userAgent, contentUri,
                        new Mp3Extractor(), playAudio);
            case FMP4:
                return new SilenceExtractorRendererBuilder(context, userAgent, contentUri,
                        new FragmentedMp4Extractor(), playAudio);
            case MKV:
            case WEBM:
                return new SilenceExtractorRendererBuilder(context, userAgent, contentUri,
                        new WebmExtractor(), playAudio);
            default:
                throw new IllegalStateException("Unsupported type: " + contentType);
        }
    }
}
