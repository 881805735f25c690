package com.norvevia.device;

import com.google.api.client.util.Key;

/**
 * Base request of the deviceApi.
 */
public abstract class AbstractDeviceRequest<T> extends
		com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest<T> {

	// Query parameters sent with every request.
	@Key
	private String alt;

	@Key
	private String fields;

	@Key
	private String key;

	@Key("oauth_token")
	private String oauthToken;

	@Key
	private Boolean prettyPrint;

	@Key
	private String quotaUser;

	@Key
	private String userIp;

	@Override
	public com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient getAbstractGoogleClient() {
		return getApi();
	}

	@Override
	public AbstractDeviceRequest<T> set(final String name, final Object value) {
		// set ends in setParameter, so subclasses only need to override that one method to keep
		// their own return type.
		return setParameter(name, value);
	}

	/**
	 * @param deviceApi
	 *            deviceApi client
	 * @param method
	 *            HTTP Method
	 * @param uriTemplate
	 *            URI template for the path relative to the base URL
	 * @param content
	 *            request body or {@code null} for none
	 * @param responseClass
	 *            response class to parse into
	 */
	public AbstractDeviceRequest(final DeviceApi deviceApi, final String method,
			final String uriTemplate, final Object content,
			final Class<T> responseClass) {
		super(deviceApi, method, uriTemplate, content, responseClass);
	}

	public final DeviceApi getApi() {
		// The cast holds because the only client ever passed to super is the DeviceApi that the
		// constructor takes.
		return (DeviceApi) super.getAbstractGoogleClient();
	}

	public AbstractDeviceRequest<T> setParameter(final String name,
			final Object value) {
		// This calls super.set explicitly. set is overridden above to call setParameter, so
		// this.set would recurse.
		return (AbstractDeviceRequest<T>) super.set(name, value);
	}

}
