/*
 * Passes video-list requests straight to the injected VideoSource; results and failures reach the
 * caller only through the two callbacks, as fetchVideos returns nothing.
 */
package com.norvevia.boxes;

import com.norvevia.data.youtube.callbacks.FetchCallback;
import com.norvevia.data.youtube.callbacks.VideoListCallback;
import com.norvevia.domain.prefs.VideoSource;

public class BoxContentUseCase {
    private final VideoSource videoSource;

    public BoxContentUseCase(VideoSource videoSource) {
        this.videoSource = videoSource;
    }

    public void fetchVideos(VideoListCallback callback, FetchCallback errorCallback) {
        videoSource.fetchVideos(callback, errorCallback);
    }
}
