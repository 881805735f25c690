package com.norvevia.data.youtube.callbacks;

import com.google.a.b.b.a.aq;

public interface VideoListCallback {
    /**
     * Called on the UI thread, and only with a non-null result.
     */
    void onVideosLoaded(aq result);
}
