package com.norvevia.data.youtube.callbacks;

import com.google.a.b.a.a.c;

public interface ChannelCallback {
    /**
     * Called on the UI thread, and only with a non-null result.
     */
    void onChannelLoaded(c result);
}
