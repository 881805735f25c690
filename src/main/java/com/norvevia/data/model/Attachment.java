package com.norvevia.data.model;

import java.math.BigInteger;
import java.util.Date;

/**
 * An attachment of a {@link Message2}. By default, the {@code downloadStatus} is
 * {@link com.norvevia.data.model.Attachment.TransferStatus#UNKNOWN}.
 */
public class Attachment {
    public static enum AttachmentType {
        IMAGE, VIDEO, YOUTUBE, GPLUS, DOODLE
    }
    /**
     * Nothing here keeps downloadStatus in step with isLocal, so set both when a transfer ends.
     */
    public static enum TransferStatus{
        ONGOING, COMPLETED, FAILED, UNKNOWN
    }

    /** The attachment's id on the server */
    public Long serverId;
    /** The Google id of the {@link Attachment} (YouTube video or Google+ post), if any */
    public String googleId;
    /** The thumbnail of the {@link Attachment}, a local path or a remote URL, if any */
    public String thumbnailUri;
    /** The URL of the remote attachment */
    public String url;
    /** The title of the YouTube channel, if any */
    public String channelTitle;
    /** The title of the attachment, if any */
    public String title;
    /** The local path of the attachment's file */
    public String localPath;
    /** The view count of the {@link Attachment} (YouTube), if any */
    public BigInteger viewCount;
    /** The attachment type */
    public AttachmentType type;
    /** Determines if the attachment is a file of its own, not a linked YouTube or Google+ item */
    public boolean isLocal;
    /** The date the attachment was added */
    public Date createdAt;

    // -----------------------------------------------------------------------------
    // Transfer Related Real-Time Values
    // ----------------------------------------------------------------------------
    public TransferStatus downloadStatus = TransferStatus.UNKNOWN;
    /**
     * The id of the download of the attachment's file. This starts at 0.
     */
    public long downloadId;

    // -----------------------------------------------------------------------------
    // Relationships
    // ----------------------------------------------------------------------------
    /** The {@code Message2} which the attachment belongs to */
    public Message2 box;
    /** The attachment's local record id */
    public int id;
}
