// Stand-in for ExoPlayer 1 (com.google.android.exoplayer.extractor.mp4.FragmentedMp4Extractor).
package com.google.android.exoplayer.extractor.mp4;

import com.google.android.exoplayer.extractor.Extractor;

/**
 * Empty, unlike ExoPlayer, whose extractor parses fragmented MP4.
 */
public final class FragmentedMp4Extractor implements Extractor {
}
