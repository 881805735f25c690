/*
 * Event posted to the bus after a download is recorded, exposing the updated attachment.
 */
package com.norvevia.data.appengine.events;

import com.norvevia.data.model.Attachment;

public class ContentDownloadedEvent {
    public final Attachment content;

    public ContentDownloadedEvent(Attachment content) {
        this.content = content;
    }
}
