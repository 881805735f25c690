package com.norvevia.boxapi.model;

import com.google.api.client.json.JsonString;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for a box.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON
 * that is transmitted over HTTP when working with the boxApi.
 * </p>
 *
 */
public final class Box extends com.google.api.client.json.GenericJson {

    @JsonString
    @Key
    private Long id;

    @Key
    private List<BoxItem> items;

    @Key
    private String message;

    @Key
    private List<Recipient> recipients;

    @Key
    private DateTime sendDate;

    @Key
    private String sender;

    /**
     * The value may be {@code null}.
     */
    @Key
    private java.lang.Integer status;

    @Key
    private String title;

    @Key
    private Integer wrappingId;

    public Long getId() {
        return id;
    }


    /**
     * Setters return this so calls can be chained, as in new Box().setTitle(t).setMessage(m).
     */
    public Box setId(Long id) {
        this.id = id;
        return this;
    }

    /**
     * Every getter returns null when its field was never set or parsed.
     */
    public List<BoxItem> getItems() {
        return items;
    }

    public Box setItems(List<BoxItem> items) {
        this.items = items;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public Box setMessage(String message) {
        this.message = message;
        return this;
    }

    public List<Recipient> getRecipients() {
        return recipients;
    }

    public Box setRecipients(List<Recipient> recipients) {
        this.recipients = recipients;
        return this;
    }

    public DateTime getSendDate() {
        return sendDate;
    }

    public Box setSendDate(DateTime sendDate) {
        this.sendDate = sendDate;
        return this;
    }

    public String getSender() {
        return sender;
    }

    public Box setSender(String sender) {
        this.sender = sender;
        return this;
    }

    public Integer getStatus() {
        return status;
    }


    public String getTitle() {
        return title;
    }

    public Box setTitle(String title) {
        this.title = title;
        return this;
    }

    public Integer getWrappingId() {
        return wrappingId;
    }

    public Box setWrappingId(Integer wrappingId) {
        this.wrappingId = wrappingId;
        return this;
    }

    /**
     * The base-class setter routes to setParameter so that the result is typed as Box.
     */
    @Override
    public Box set(String paramString, Object paramObject) {
        return setParameter(paramString, paramObject);
    }

    public Box setParameter(String paramString, Object paramObject) {
        return (Box)super.set(paramString, paramObject);
    }

    /**
     * clone() and copy() both go through super.clone() and cast the result to Box, so both give
     * the same result.
     */
    @Override
    public Box clone() {
        return (Box)super.clone();
    }

    /**
     * Typed copy for callers; it uses the same path as clone() above.
     */
    public Box copy() {
        return (Box)super.clone();
    }

}
