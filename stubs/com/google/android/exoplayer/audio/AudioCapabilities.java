// Stand-in for ExoPlayer 1 (com.google.android.exoplayer.audio.AudioCapabilities): the device's audio output.
package com.google.android.exoplayer.audio;

public final class AudioCapabilities {
}
