package com.norvevia.boxapi.model;

import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * Model definition for BoxItem Api
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON
 * that is transmitted over HTTP when working with the boxApi.
 * </p>
 *
 */


public final class BoxItem extends com.google.api.client.json.GenericJson {

    @Key
    private String contentName;

    @Key
    private String downloadUrl;

    @JsonString
    @Key
    private Long id;

    @Key
    private String thumbnailDownloadUrl;

    @Key
    private String thumbnailUploadUrl;

    @Key
    private String type;

    @Key
    private String uploadUrl;

    @Key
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
    public BoxItem set(String paramString, Object paramObject) {
        return setParameter(paramString, paramObject);
    }

    public BoxItem setParameter(String paramString, Object paramObject) {
        return (BoxItem)super.set(paramString, paramObject);
    }

    /**
     * clone() and copy() both use super.clone() and cast the result to BoxItem, so every copy
     * path behaves alike.
     */
    @Override
    public BoxItem clone() {
        return (BoxItem)super.clone();
    }

    public BoxItem copy() {
        return (BoxItem)super.clone();
    }


}
