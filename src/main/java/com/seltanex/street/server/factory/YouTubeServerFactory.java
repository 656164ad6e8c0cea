/*
 * Asks the video service for the snippet part of one video by id, queued asynchronously, with the
 * result passed to the callback through BaseServerCallback.
 */
package com.seltanex.street.server.factory;

import com.seltanex.street.BigCircle.models.YouTubeVideo;
import com.seltanex.street.base.DataCallback;

public class YouTubeServerFactory {

    public static void getVideoSnippet(final String vid, DataCallback<YouTubeVideo> callback) {
        ServerServiceFactory.getYouTubeService().getVideoInformation(vid, "snippet", "YOUR_YOUTUBE_API_KEY").enqueue(new BaseServerCallback<>(callback));
    }
}
