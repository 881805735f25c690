/*
 * Receives the Google+ activity feed after a successful ChannelInfoLoader fetch.
 */
package com.norvevia.data.youtube.callbacks;

import com.google.api.services.plus.model.ActivityFeed;

public interface ChannelCallback {
    void onActivityFeedLoaded(ActivityFeed result);
}
