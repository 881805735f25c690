/*
 * Converts attachment rows (ContentPieceDb) to Attachment models and back. Helpers translate the
 * content-type and download-status enums in both directions. On reading, the owning box is mapped
 * without relations; on writing, it is mapped as new. The read direction has two list overloads,
 * one for ForeignCollection and one for List, and they behave the same.
 */
package com.norvevia.data.db.mappers;

import com.norvevia.data.model.Attachment;
import com.norvevia.data.db.models.ContentPieceDb;
import com.j256.ormlite.dao.ForeignCollection;

import java.util.ArrayList;
import java.util.List;

public class ContentPieceMapper {
    /**
     * Returns null for a null row. Some fields change name on the way: localUri becomes localPath,
     * remoteUrl becomes url, and dateAdded becomes createdAt.
     */
    public static Attachment transform(ContentPieceDb contentPieceDb) {
        Attachment attachment = null;
        if (contentPieceDb != null) {
            attachment = new Attachment();
            attachment.id = contentPieceDb.id;
            attachment.serverId = contentPieceDb.serverId;
            attachment.googleId = contentPieceDb.googleId;
            attachment.isLocal = contentPieceDb.isLocal;
            attachment.localPath = contentPieceDb.localUri;
            attachment.url = contentPieceDb.remoteUrl;
            // A null type or download status in the row throws NullPointerException in the enum
            // helpers.
            attachment.type = transform(contentPieceDb.type);
            // The box must be mapped with false. With true, BoxMapper would map this box's
            // attachments, each of which would map the box again, without end.
            attachment.box = BoxMapper.transform(contentPieceDb.box, false);
            attachment.createdAt = contentPieceDb.dateAdded;
            attachment.thumbnailUri = contentPieceDb.thumbnailUri;
            attachment.title = contentPieceDb.title;
            attachment.viewCount = contentPieceDb.viewCount;
            attachment.channelTitle = contentPieceDb.channelTitle;
            attachment.downloadStatus = transform(contentPieceDb.downloadStatus);
            attachment.downloadId = contentPieceDb.downloadId;
        }
        return attachment;
    }

    /**
     * A null element gives a null entry, so the result always has one entry per row.
     */
    public static final List<Attachment> transform(ForeignCollection<ContentPieceDb> contentPieceDbs) {
        List<Attachment> attachments = new ArrayList<>();
        for (ContentPieceDb contentPieceDb : contentPieceDbs) {
            attachments.add(transform(contentPieceDb));
        }
        return attachments;
    }

    public static final List<Attachment> transform(List<ContentPieceDb> contentPieceDbs) {
        List<Attachment> attachments = new ArrayList<>();
        for (ContentPieceDb contentPieceDb : contentPieceDbs) {
            attachments.add(transform(contentPieceDb));
        }
        return attachments;
    }

    /**
     * PHOTO maps to IMAGE, and the other four map to constants of the same name. Any other
     * constant returns null.
     */
    public static Attachment.AttachmentType transform(ContentPieceDb.ContentTypeDb contentTypeDb) {
        Attachment.AttachmentType type = null;
        switch (contentTypeDb) {
            case PHOTO:
                type = Attachment.AttachmentType.IMAGE;
                break;
            case DOODLE:
                type = Attachment.AttachmentType.DOODLE;
                break;
            case GPLUS:
                type = Attachment.AttachmentType.GPLUS;
                break;
            case YOUTUBE:
                type = Attachment.AttachmentType.YOUTUBE;
                break;
            case VIDEO:
                type = Attachment.AttachmentType.VIDEO;
                break;
        }
        return type;
    }

    public static ContentPieceDb.ContentTypeDb transform(Attachment.AttachmentType type) {
        ContentPieceDb.ContentTypeDb contentType = null;
        switch (type) {
            case IMAGE:
                contentType = ContentPieceDb.ContentTypeDb.PHOTO;
                break;
            case DOODLE:
                contentType = ContentPieceDb.ContentTypeDb.DOODLE;
                break;
            case GPLUS:
                contentType = ContentPieceDb.ContentTypeDb.GPLUS;
                break;
            case YOUTUBE:
                contentType = ContentPieceDb.ContentTypeDb.YOUTUBE;
                break;
            case VIDEO:
                contentType = ContentPieceDb.ContentTypeDb.VIDEO;
                break;
        }
        return contentType;
    }

    /**
     * Unlike the type mapping, this one starts from UNKNOWN. Any constant other than COMPLETED,
     * FAILED or ONGOING therefore yields UNKNOWN rather than null. A null argument still throws.
     */
    public static Attachment.TransferStatus transform(ContentPieceDb.DownloadStatusDb downloadStatus) {
        Attachment.TransferStatus status = Attachment.TransferStatus.UNKNOWN;
        switch (downloadStatus) {
            case COMPLETED:
                status = Attachment.TransferStatus.COMPLETED;
                break;
            case FAILED:
                status = Attachment.TransferStatus.FAILED;
                break;
            case ONGOING:
                status = Attachment.TransferStatus.ONGOING;
                break;
        }
        return status;
    }

    /**
     * Same rule in reverse: unmatched constants fall back to DownloadStatusDb.UNKNOWN.
     */
    public static ContentPieceDb.DownloadStatusDb transform(Attachment.TransferStatus status) {
        ContentPieceDb.DownloadStatusDb statusDb = ContentPieceDb.DownloadStatusDb.UNKNOWN;
        switch (status) {
            case COMPLETED:
                statusDb = ContentPieceDb.DownloadStatusDb.COMPLETED;
                break;
            case FAILED:
                statusDb = ContentPieceDb.DownloadStatusDb.FAILED;
                break;
            case ONGOING:
                statusDb = ContentPieceDb.DownloadStatusDb.ONGOING;
                break;
        }
        return statusDb;
    }

    /**
     * The attachment id is copied only when isNew is true.
     */
    public static ContentPieceDb transform(Attachment attachment, boolean isNew) {
        ContentPieceDb contentPieceDb = null;
        if (attachment != null) {
            contentPieceDb = new ContentPieceDb();
            if (isNew) {
                contentPieceDb.id = attachment.id;
            }
            contentPieceDb.serverId = attachment.serverId;
            contentPieceDb.googleId = attachment.googleId;
            contentPieceDb.isLocal = attachment.isLocal;
            contentPieceDb.localUri = attachment.localPath;
            contentPieceDb.remoteUrl = attachment.url;
            contentPieceDb.type = transform(attachment.type);
            contentPieceDb.dateAdded = attachment.createdAt;
            contentPieceDb.thumbnailUri = attachment.thumbnailUri;
            // BoxMapper's write direction never writes attachments, so this call cannot come back
            // here.
            contentPieceDb.box = BoxMapper.transform(attachment.box, true);
            contentPieceDb.title = attachment.title;
            contentPieceDb.viewCount = attachment.viewCount;
            contentPieceDb.channelTitle = attachment.channelTitle;
            contentPieceDb.downloadStatus = transform(attachment.downloadStatus);
            contentPieceDb.downloadId = attachment.downloadId;
        }
        return contentPieceDb;
    }
}
