package com.norvevia.data.model;

import java.math.BigInteger;
import java.util.Date;

/**
 * An attachment of a {@link Message2}. By default, the transfer {@code state} is
 * {@link com.norvevia.data.model.Attachment.TransferStatus#UNKNOWN}.
 */
public class Attachment {
    public static enum AttachmentType {
        IMAGE, VIDEO, YOUTUBE, GPLUS, DOODLE
    }
    /**
     * Nothing here keeps state in step with complete, so set both when a transfer ends.
     */
    public static enum TransferStatus{
        ONGOING, COMPLETED, FAILED, UNKNOWN
    }

    /** The record id */
    public Long id;
    /** The name of the {@link Attachment}, if any */
    public String name;
    /** The caption of the {@link Attachment}, if any */
    public String caption;
    /** The URL of the remote attachment */
    public String url;
    /** The file checksum */
    public String checksum;
    /** The URL of the remote thumbnail of the attachment */
    public String thumbnail;
    /** The MIME type of the attachment */
    public String mimeType;
    /** The size of the {@link Attachment} */
    public BigInteger size;
    /** The attachment type */
    public AttachmentType type;
    /** Determines if the attachment has been fully uploaded */
    public boolean complete;
    /** The date the attachment was uploaded */
    public Date createdAt;

    // -----------------------------------------------------------------------------
    // Transfer Related Real-Time Values
    // ----------------------------------------------------------------------------
    public TransferStatus state = TransferStatus.UNKNOWN;
    /**
     * This starts at 0. size is a BigInteger, so comparing the two needs a conversion, and a size
     * above Long.MAX_VALUE cannot be matched by this counter.
     */
    public long bytesSent;

    // -----------------------------------------------------------------------------
    // Relationships
    // ----------------------------------------------------------------------------
    /** The {@code Message2} which the attachment belongs to */
    public Message2 message;
    /** The position at which the {@code Attachment} should be rendered */
    public int position;
}
