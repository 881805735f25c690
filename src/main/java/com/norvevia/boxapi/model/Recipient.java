package com.norvevia.boxapi.model;

import com.google.a.a.f.m;
import com.google.a.a.f.p;

/**
 * Recipient inside a Box: an email address and a status string. This is a different class from
 * com.norvevia.core.model.Recipient, which BBApp uses.
 */
public final class Recipient extends com.google.a.a.d.b {

    @p
    private String emailAddress;

    @p
    private String status;

    /**
     * No-argument constructor; both fields start null.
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

    /**
     * The base-class setter routes to setParameter so that the result is typed as Recipient.
     */
    @Override
    public m e(String paramString, Object paramObject) {
        return setParameter(paramString, paramObject);
    }

    public Recipient setParameter(String paramString, Object paramObject) {
        return (Recipient)super.b(paramString, paramObject);
    }

    @Override
    public com.google.a.a.d.b k() {
        return (Recipient)super.k();
    }

    @Override
    public com.google.a.a.d.b b(String paramString, Object paramObject) {
        return (Recipient)super.b(paramString, paramObject);
    }

    @Override
    public m l() {
        return (Recipient)super.k();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (Recipient)super.k();
    }

    public Recipient copy() {
        return (Recipient)super.k();
    }
}
