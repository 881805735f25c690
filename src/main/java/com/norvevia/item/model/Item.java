package com.norvevia.item.model;

import com.google.a.a.d.h;
import com.google.a.a.f.m;
import com.google.a.a.f.p;

/**
 * Model definition for Item.
 *
 * <p>
 * Data model class that is parsed from the JSON returned by the itemApi.
 * </p>
 */
public final class Item extends com.google.a.a.d.b {

	/**
	 * The value may be {@code null}.
	 */
	@p
	private String contentName;

	/**
	 * The value may be {@code null}.
	 */
	@p
	private String downloadUrl;

	/**
	 * The value may be {@code null}.
	 */
	@h
	@p
	private Long id;

	/**
	 * The value may be {@code null}.
	 */
	@p
	private String thumbnailDownloadUrl;

	/**
	 * The value may be {@code null}.
	 */
	@p
	private String thumbnailUploadUrl;

	/**
	 * The value may be {@code null}.
	 */
	@p
	private String type;

	/**
	 * The value may be {@code null}.
	 */
	@p
	private String uploadUrl;

	/**
	 * The value may be {@code null}.
	 */
	@p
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

	public Item set(final String fieldName, final Object value) {
		// This calls super.b directly, since b is overridden below to call set and would loop.
		return (Item) super.b(fieldName, value);
	}

	public Item copy() {
		// The parent's k is required here, because the override of k below calls copy.
		return (Item) super.k();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Although declared to throw CloneNotSupportedException, this only returns copy.
		return this.copy();
	}

	@Override
	public m l() {
		return this.copy();
	}

	@Override
	public m e(final String name, final Object value) {
		return this.set(name, value);
	}

	@Override
	public com.google.a.a.d.b b(final String fieldName, final Object value) {
		return this.set(fieldName, value);
	}

	@Override
	public com.google.a.a.d.b k() {
		return this.copy();
	}

}
