// Stand-in for ExoPlayer 1 (com.google.android.exoplayer.text.Cue): one caption.
package com.google.android.exoplayer.text;

public class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
