/*
 * Receives the video details at the end of VideoFetcher's chain of requests.
 */
package com.norvevia.data.youtube.callbacks;

import com.google.api.services.youtube.model.VideoListResponse;

public interface VideoListCallback {
    void onVideosLoaded(VideoListResponse result);
}
