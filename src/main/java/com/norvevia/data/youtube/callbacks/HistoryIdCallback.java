package com.norvevia.data.youtube.callbacks;

import com.google.a.b.b.a.i;

public interface HistoryIdCallback {
    /**
     * Called on the UI thread, and only with a non-null result.
     */
    void onHistoryIdLoaded(i result);
}
