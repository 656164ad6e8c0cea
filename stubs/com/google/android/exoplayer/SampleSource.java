// Stand-in for ExoPlayer 1 (com.google.android.exoplayer.SampleSource): where a renderer reads samples.
package com.google.android.exoplayer;

public interface SampleSource {
}
