// Stand-in for ExoPlayer 1 (com.google.android.exoplayer.text.SubtitleParser): a caption format.
package com.google.android.exoplayer.text;

public interface SubtitleParser {
}
