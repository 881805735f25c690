/*
 * Fetches a list of videos, delivering results and errors through separate callbacks.
 */
package com.norvevia.domain.prefs;

import com.norvevia.data.youtube.callbacks.FetchCallback;
import com.norvevia.data.youtube.callbacks.VideoListCallback;

public interface VideoSource {
    void fetchVideos(VideoListCallback callback, FetchCallback errorCallback);
}
