package com.norvevia.item.model;

import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * Model definition for Item.
 *
 * <p>
 * Data model class that is parsed from the JSON returned by the itemApi.
 * </p>
 */
public final class Item extends com.google.api.client.json.GenericJson {

	/**
	 * The value may be {@code null}.
	 */
	@Key
	private String contentName;

	/**
	 * The value may be {@code null}.
	 */
	@Key
	private String downloadUrl;

	/**
	 * The value may be {@code null}.
	 */
	@JsonString
	@Key
	private Long id;

	/**
	 * The value may be {@code null}.
	 */
	@Key
	private String thumbnailDownloadUrl;

	/**
	 * The value may be {@code null}.
	 */
	@Key
	private String thumbnailUploadUrl;

	/**
	 * The value may be {@code null}.
	 */
	@Key
	private String type;

	/**
	 * The value may be {@code null}.
	 */
	@Key
	private String uploadUrl;

	/**
	 * The value may be {@code null}.
	 */
	@Key
	private Integer appItemId;

	/**
	 * A field absent from the returned JSON stays null here, so callers must check before use.
	 */
	public String getContentName() {
		return contentName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public Long getId() {
		return id;
	}

	public String getThumbnailDownloadUrl() {
		return thumbnailDownloadUrl;
	}

	public String getThumbnailUploadUrl() {
		return thumbnailUploadUrl;
	}

	public String getType() {
		return type;
	}

	@Override
	public Item set(final String fieldName, final Object value) {
		// This calls super.set directly, since this.set would loop.
		return (Item) super.set(fieldName, value);
	}

	public Item copy() {
		// super.clone is required here, because the override of clone below calls copy.
		return (Item) super.clone();
	}

	@Override
	public Item clone() {
		return this.copy();
	}

}
