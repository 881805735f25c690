/*
 * Queues an attachment's remote file for download to its local path and records the transfer on
 * the attachment.
 */
package com.norvevia.boxes;

import com.norvevia.data.appengine.downloads.ItemDownloader;
import com.norvevia.data.model.Attachment;
import com.norvevia.domain.prefs.ContentPieceRepository;

public class ContentSaver {
    private ItemDownloader itemDownloader;
    private ContentPieceRepository contentRepository;

    public ContentSaver(ItemDownloader itemDownloader, ContentPieceRepository contentRepository) {
        this.itemDownloader = itemDownloader;
        this.contentRepository = contentRepository;
    }

    public void save(Attachment attachment) {
        // The returned download id is kept on the attachment so the record can later be looked up
        // by it; the save runs with false as the second argument, as an update.
        attachment.downloadId = itemDownloader.enqueueDownload(attachment.url, attachment.localPath);
        attachment.downloadStatus = Attachment.TransferStatus.ONGOING;
        contentRepository.save(attachment, false);
    }
}
