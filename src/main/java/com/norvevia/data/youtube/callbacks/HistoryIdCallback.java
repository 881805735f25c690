/*
 * Receives the channel list response that VideoFetcher reads the watch-history playlist id from.
 */
package com.norvevia.data.youtube.callbacks;

import com.google.api.services.youtube.model.ChannelListResponse;

public interface HistoryIdCallback {
    void onHistoryIdLoaded(ChannelListResponse result);
}
