package com.norvevia.device.model;

import com.google.a.a.f.m;
import com.google.a.a.f.p;

/**
 * Model definition for Device.
 *
 * <p>
 * Data model class that is serialized into the JSON sent to the deviceApi.
 * </p>
 */
public final class Device extends com.google.a.a.d.b {

	/**
	 * The value may be {@code null}.
	 */
	@p
	private String deviceId;

	/**
	 * The value may be {@code null}.
	 */
	@p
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

	public Device set(final String fieldName, final Object value) {
		// This calls super.b explicitly, because b is overridden below to call set and would loop.
		return (Device) super.b(fieldName, value);
	}

	public Device copy() {
		// The parent's k is used here, since the override of k below calls copy and would recurse.
		return (Device) super.k();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Although declared to throw CloneNotSupportedException, this only delegates to copy.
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
