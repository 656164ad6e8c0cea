// Stand-in for ExoPlayer 1 (com.google.android.exoplayer.extractor.mp3.Mp3Extractor).
package com.google.android.exoplayer.extractor.mp3;

import com.google.android.exoplayer.extractor.Extractor;

/**
 * Empty, unlike ExoPlayer, whose Mp3Extractor parses MP3 streams.
 */
public final class Mp3Extractor implements Extractor {
}
