package com.norvevia.boxapi.model;

import com.google.a.a.d.h;
import com.google.a.a.f.m;
import com.google.a.a.f.p;

/**
 * Model definition for BoxItem Api
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON
 * that is transmitted over HTTP when working with the boxApi.
 * </p>
 *
 */


public final class BoxItem extends com.google.a.a.d.b {

    @p
    private String contentName;

    @p
    private String downloadUrl;

    @h
    @p
    private Long id;

    @p
    private String thumbnailDownloadUrl;

    @p
    private String thumbnailUploadUrl;

    @p
    private String type;

    @p
    private String uploadUrl;

    @p
    private Integer appItemId;

    /**
     * Every getter returns null when its field was never set or parsed.
     */
    public String getContentName() {
        return contentName;
    }

    /**
     * Setters return this, so several fields can be set in one chained expression.
     */
    public BoxItem setContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public BoxItem setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public Long getId() {
        return id;
    }

    /**
     * The id can be set by the caller and is sent along with the other fields.
     */
    public BoxItem setId(Long id) {
        this.id = id;
        return this;
    }

    public String getThumbnailDownloadUrl() {
        return thumbnailDownloadUrl;
    }

    public BoxItem setThumbnailDownloadUrl(String thumbnailDownloadUrl) {
        this.thumbnailDownloadUrl = thumbnailDownloadUrl;
        return this;
    }

    public String getThumbnailUploadUrl() {
        return thumbnailUploadUrl;
    }

    public BoxItem setThumbnailUploadUrl(String thumbnailUploadUrl) {
        this.thumbnailUploadUrl = thumbnailUploadUrl;
        return this;
    }

    public String getType() {
        return type;
    }

    public BoxItem setType(String type) {
        this.type = type;
        return this;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    /**
     * The base-class setter routes to setParameter so that the result is typed as BoxItem.
     */
    @Override
    public m e(String paramString, Object paramObject) {
        return setParameter(paramString, paramObject);
    }

    public BoxItem setParameter(String paramString, Object paramObject) {
        return (BoxItem)super.b(paramString, paramObject);
    }

    /**
     * k(), l(), clone() and copy() all use super.k() and cast the result to BoxItem, so every copy
     * path behaves alike.
     */
    @Override
    public com.google.a.a.d.b k() {
        return (BoxItem)super.k();
    }

    @Override
    public com.google.a.a.d.b b(String paramString, Object paramObject) {
        return (BoxItem)super.b(paramString, paramObject);
    }

    @Override
    public m l() {
        return (BoxItem)super.k();
    }

    /**
     * Declares CloneNotSupportedException, but this body never throws it itself.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (BoxItem)super.k();
    }

    public BoxItem copy() {
        return (BoxItem)super.k();
    }


}
