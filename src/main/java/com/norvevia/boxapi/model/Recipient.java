/*
 * JSON model for one recipient entry inside a Box, holding an email address and a status string.
 * GenericJson maps the two @Key fields to and from JSON by their field names. Setters return this
 * for chaining, set routes through setParameter to GenericJson.set, and clone and copy both go
 * through super.clone.
 */
package com.norvevia.boxapi.model;

import com.google.api.client.util.Key;

/**
 * Recipient inside a Box: an email address and a status string. This is a different class from
 * com.norvevia.core.model.Recipient, which BBApp uses.
 */
public final class Recipient extends com.google.api.client.json.GenericJson {

    @Key
    private String emailAddress;

    @Key
    private String status;

    /**
     * A public no-argument constructor lets the JSON parser create instances.
     */
    public Recipient() {}

    public String getEmailAddress() {
        return emailAddress;
    }

    public Recipient setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public Recipient setStatus(String status) {
        this.status = status;
        return this;
    }

    @Override
    public Recipient set(String paramString, Object paramObject) {
        return setParameter(paramString, paramObject);
    }

    /**
     * The cast holds because GenericJson.set returns the same object it was called on.
     */
    public Recipient setParameter(String paramString, Object paramObject) {
        return (Recipient)super.set(paramString, paramObject);
    }

    @Override
    public Recipient clone() {
        return (Recipient)super.clone();
    }

    /**
     * Same path as clone, offered under a name that callers can use without the override.
     */
    public Recipient copy() {
        return (Recipient)super.clone();
    }
}
