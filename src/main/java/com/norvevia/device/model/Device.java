package com.norvevia.device.model;

import com.google.api.client.util.Key;

/**
 * Model definition for Device.
 *
 * <p>
 * Data model class that is serialized into the JSON sent to the deviceApi.
 * </p>
 */
public final class Device extends com.google.api.client.json.GenericJson {

	/**
	 * The value may be {@code null}.
	 */
	@Key
	private String deviceId;

	/**
	 * The value may be {@code null}.
	 */
	@Key
	private String pushToken;

	public Device setDeviceId(final String deviceId) {
		this.deviceId = deviceId;
		return this;
	}

	public String getPushToken() {
		return pushToken;
	}

	public Device setPushToken(final String pushToken) {
		this.pushToken = pushToken;
		return this;
	}

	@Override
	public Device set(final String fieldName, final Object value) {
		// This calls super.set explicitly, because this.set would loop.
		return (Device) super.set(fieldName, value);
	}

	public Device copy() {
		// super.clone is used here, since the override of clone below calls copy and would recurse.
		return (Device) super.clone();
	}

	@Override
	public Device clone() {
		return this.copy();
	}

}
