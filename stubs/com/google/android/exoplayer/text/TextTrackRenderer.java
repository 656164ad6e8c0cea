// Stand-in for ExoPlayer 1 (com.google.android.exoplayer.text.TextTrackRenderer): reads no captions.
package com.google.android.exoplayer.text;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;

public final class TextTrackRenderer extends TrackRenderer {
    /**
     * Ignores every argument, so textRenderer never gets cues, unlike in ExoPlayer.
     */
    public TextTrackRenderer(SampleSource source, TextRenderer textRenderer, Looper textRendererLooper,
                             SubtitleParser... subtitleParsers) {
    }
}
