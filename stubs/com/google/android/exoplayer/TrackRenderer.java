// Stand-in for ExoPlayer 1 (com.google.android.exoplayer.TrackRenderer): a renderer takes messages from the player.
package com.google.android.exoplayer;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {
    @Override
    public void handleMessage(int messageType, Object message) {
    }
}
