// Stand-in for the YouTube player API (com.google.android.youtube.player.YouTubeApiServiceUtil): the service is
// reported available, so the app opens its own youtube.FullscreenPlayerActivity.
package com.google.android.youtube.player;

import android.content.Context;

public final class YouTubeApiServiceUtil {
    private YouTubeApiServiceUtil() {
    }

    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        return YouTubeInitializationResult.SUCCESS;
    }
}
