/*
 * Persistence contract for attachments, with lookups by local id, server key and download id.
 */
package com.norvevia.domain.prefs;

import com.norvevia.data.model.Attachment;

public interface ContentPieceRepository {
    Attachment getContentByDownloadId(long downloadId);

    Attachment getContentByServerId(long serverKey);

    /**
     * Callers in this code pass true when adding a new attachment and false when updating one.
     */
    boolean save(Attachment attachment, boolean create);

    void delete(Attachment item);

    Attachment getContentById(int contentId);

    boolean remove(Attachment content);
}
