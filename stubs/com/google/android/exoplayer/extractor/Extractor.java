// Stand-in for ExoPlayer 1 (com.google.android.exoplayer.extractor.Extractor): reads a container format.
package com.google.android.exoplayer.extractor;

public interface Extractor {
}
