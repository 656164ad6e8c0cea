// Stand-in for ExoPlayer 1 (com.google.android.exoplayer.text.tx3g.Tx3gParser).
package com.google.android.exoplayer.text.tx3g;

import com.google.android.exoplayer.text.SubtitleParser;

/**
 * Empty; ExoPlayer's Tx3gParser parses TX3G captions.
 */
public final class Tx3gParser implements SubtitleParser {
}
