package com.norvevia.data.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A message with its sender, recipients, attachments and delivery status.
 */

public class Message2 {
    /** The record id */
    public Long id;
    /** The message's delivery priority */
    public int priority;
    /** The message date sent */
    public Date dateSent;
    /** The message date received */
    public Date dateReceived;
    /** The message date read */
    public Date dateRead;
    /** Determines if the Message is starred */
    public boolean starred;
    /** The timestamp of the message. This is set when the message object is created. */
    public Date timestamp = new Date();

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
     * Copies the title, body, sender, location and thread of another message.
     * @param other the other message
     */
    public void copyFrom(Message2 other) {
        // Only references are copied, so sender, location and thread end up shared with other. A
        // null other throws NullPointerException. Id, recipients, attachments, status, dates and
        // flags are left untouched.
        this.title = other.title;
        this.body = other.body;
        this.sender = other.sender;
        this.location = other.location;
        this.thread = other.thread;
    }

    // -------------------------------------------------------------------------------------
    // Recipients
    // -------------------------------------------------------------------------------------
    /** The message sender */
    public Recipient sender;

    /** The message recipients */
    public List<Recipient> recipients = new ArrayList<Recipient>();

    /** The location of the message */
    public Location location;

    // -------------------------------------------------------------------------------------
    // Thread Data
    // -------------------------------------------------------------------------------------
    /** The message thread */
    public Theme thread;

    /**
     * title is copied by copyFrom.
     */
    public String title;

    public String body;

    /**
     * pinned and archived default to false and are not carried over by copyFrom.
     */
    public boolean pinned;

    public boolean archived;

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
