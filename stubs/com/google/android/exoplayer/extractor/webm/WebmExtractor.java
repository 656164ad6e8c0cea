// Stand-in for ExoPlayer 1 (com.google.android.exoplayer.extractor.webm.WebmExtractor).
package com.google.android.exoplayer.extractor.webm;

import com.google.android.exoplayer.extractor.Extractor;

/**
 * Empty, unlike ExoPlayer, whose extractor parses WebM streams.
 */
public final class WebmExtractor implements Extractor {
}
