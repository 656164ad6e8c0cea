// Stand-in for ExoPlayer 1 (com.google.android.exoplayer.audio.AudioCapabilitiesReceiver): reports audio output
// changes once registered (the app never registers it).
package com.google.android.exoplayer.audio;

import android.content.Context;

public final class AudioCapabilitiesReceiver {
    public interface Listener {
        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }

    private final Listener listener;

    public AudioCapabilitiesReceiver(Context context, Listener listener) {
        this.listener = listener;
    }
}
