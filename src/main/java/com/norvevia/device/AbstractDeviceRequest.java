package com.norvevia.device;

import com.google.a.a.f.m;
import com.google.a.a.f.p;

/**
 * Base request of the deviceApi.
 */
public abstract class AbstractDeviceRequest<T> extends
		com.google.a.a.b.d.a.b<T> {

	// Query parameters sent with every request.
	@p
	private String alt;

	@p
	private String fields;

	@p
	private String key;

	@p(a = "oauth_token")
	private String oauthToken;

	@p
	private Boolean prettyPrint;

	@p
	private String quotaUser;

	@p
	private String userIp;

	@Override
	public com.google.a.a.b.d.a.a b() {
		return getApi();
	}

	@Override
	public com.google.a.a.b.d.a.b c(final String name, final Object value) {
		// c, d and e all end in setParameter, so subclasses only need to override that one method
		// to keep their own return type.
		return setParameter(name, value);
	}

	@Override
	public com.google.a.a.b.d.a_2 c() {
		return getApi();
	}

	@Override
	public com.google.a.a.b.d.b d(final String name, final Object value) {
		return setParameter(name, value);
	}

	@Override
	public m e(final String name, final Object value) {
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
		return (DeviceApi) super.b();
	}

	public AbstractDeviceRequest<T> setParameter(final String name,
			final Object value) {
		// This calls super.c explicitly. c is overridden above to call setParameter, so this.c
		// would recurse.
		return (AbstractDeviceRequest<T>) super.c(name, value);
	}

}
