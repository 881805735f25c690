package com.norvevia.data.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A message with its sender, recipients, attachments and delivery status.
 */

public class Message2 {
    /** The box's id on the server */
    public Long serverId;
    /** The box's local record id */
    public int id;
    /** The date the box was received */
    public Date receivedDate;
    /** The date the box was sent */
    public Date sentDate;
    /** The date a draft is scheduled for (its reminder) */
    public Date scheduledDate;
    /** Determines if the box has been opened */
    public boolean isOpened;
    /** When the box was last modified. This is set when the message object is created. */
    public Date lastModified = new Date();

    /**
     * New messages start as DRAFT through the status field below.
     */
    public enum Status {
        UNSENT,
        SENT,
        DRAFT,
        RECEIVED,
        SENDING,
        DELETED
    }

    /**
     * Copies the title, body, sender, wrapper and theme of another message.
     * @param other the other message
     */
    public void copyFrom(Message2 other) {
        // Only references are copied, so sender, wrapper and theme end up shared with other. A
        // null other throws NullPointerException. Id, recipients, attachments, status, dates and
        // flags are left untouched.
        this.title = other.title;
        this.body = other.body;
        this.sender = other.sender;
        this.wrapper = other.wrapper;
        this.theme = other.theme;
    }

    // -------------------------------------------------------------------------------------
    // Recipients
    // -------------------------------------------------------------------------------------
    /** The message sender */
    public Recipient sender;

    /** The message recipients */
    public List<Recipient> recipients = new ArrayList<Recipient>();

    /** The wrapper of the box */
    public Location wrapper;

    // -------------------------------------------------------------------------------------
    // Theme Data
    // -------------------------------------------------------------------------------------
    /** The theme of the box */
    public Theme theme;

    /**
     * title is copied by copyFrom.
     */
    public String title;

    public String body;

    /**
     * thankYouSent and isWrapBoxVisited default to false and are not carried over by copyFrom.
     */
    public boolean thankYouSent;

    public boolean isWrapBoxVisited;

    // -------------------------------------------------------------------------------------
    // Attachments
    // -------------------------------------------------------------------------------------

    /** The list of attachments (images, videos, etc.) */
    public List<Attachment> attachments = new ArrayList<>();

    // -------------------------------------------------------------------------------------
    // Sending/Delivery Data
    // -------------------------------------------------------------------------------------
    /**
     * Determines if a message is unsent, sent, received, or sending.
     * The default status is {@link Status#DRAFT}.
     */
    public Status status = Status.DRAFT;
}
