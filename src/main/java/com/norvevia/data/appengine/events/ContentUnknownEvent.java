/*
 * Event posted to the bus when a download ends without a usable file, exposing the attachment.
 */
package com.norvevia.data.appengine.events;

import com.norvevia.data.model.Attachment;

public class ContentUnknownEvent {
    public final Attachment content;

    public ContentUnknownEvent(Attachment content) {
        this.content = content;
    }
}
