/*
 * Calls the YouTube Data API videos endpoint: id selects the video, part the sections returned and
 * key the API key, all sent as query parameters.
 */
package com.seltanex.street.server.service;

import com.seltanex.street.BigCircle.models.YouTubeVideo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface YouTubeService {

    @GET("videos")
    Call<YouTubeVideo> getVideoInformation(@Query("id") String id,
                                           @Query("part") String part,
                                           @Query("key") String key);
}
