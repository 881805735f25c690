package com.norvevia.boxapi.model;

import com.google.a.a.d.h;
import com.google.a.a.f.k;
import com.google.a.a.f.m;
import com.google.a.a.f.p;

import java.util.List;

/**
 * Model definition for a box.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON
 * that is transmitted over HTTP when working with the boxApi.
 * </p>
 *
 */
public final class Box extends com.google.a.a.d.b {

    @h
    @p
    private Long id;

    @p
    private List<BoxItem> items;

    @p
    private String message;

    @p
    private List<Recipient> recipients;

    @p
    private k sendDate;

    @p
    private String sender;

    /**
     * The value may be {@code null}.
     */
    @p
    private java.lang.Integer status;

    @p
    private String title;

    @p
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

    public k getSendDate() {
        return sendDate;
    }

    public Box setSendDate(k sendDate) {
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
    public m e(String paramString, Object paramObject) {
        return setParameter(paramString, paramObject);
    }

    public Box setParameter(String paramString, Object paramObject) {
        return (Box)super.b(paramString, paramObject);
    }

    /**
     * k(), l(), clone() and copy() all go through super.k() and cast the result to Box, so all
     * four give the same result.
     */
    @Override
    public com.google.a.a.d.b k() {
        return (Box)super.k();
    }

    @Override
    public com.google.a.a.d.b b(String paramString, Object paramObject) {
        return (Box)super.b(paramString, paramObject);
    }

    @Override
    public m l() {
        return (Box)super.k();
    }

    /**
     * Declares CloneNotSupportedException, but this body never throws it itself.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (Box)super.k();
    }

    /**
     * Typed copy for callers; it uses the same path as k() above.
     */
    public Box copy() {
        return (Box)super.k();
    }

}
