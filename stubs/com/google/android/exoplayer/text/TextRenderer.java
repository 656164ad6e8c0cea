// Stand-in for ExoPlayer 1 (com.google.android.exoplayer.text.TextRenderer): receives captions.
package com.google.android.exoplayer.text;

import java.util.List;

public interface TextRenderer {
    void onCues(List<Cue> cues);
}
