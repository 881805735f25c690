package com.norvevia.item;

import com.google.api.client.util.Key;

/**
 * Base request of the itemApi.
 */
public abstract class AbstractItemRequest<T> extends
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
	public AbstractItemRequest<T> set(final String name, final Object value) {
		// set ends in setParameter, which the concrete requests override for their own return
		// type.
		return setParameter(name, value);
	}

	/**
	 * @param itemApi
	 *            itemApi client
	 * @param method
	 *            HTTP Method
	 * @param uriTemplate
	 *            URI template for the path relative to the base URL
	 * @param content
	 *            request body or {@code null} for none
	 * @param responseClass
	 *            response class to parse into
	 */
	public AbstractItemRequest(final ItemApi itemApi, final String method,
			final String uriTemplate, final Object content,
			final Class<T> responseClass) {
		super(itemApi, method, uriTemplate, content, responseClass);
	}

	public final ItemApi getApi() {
		// The cast is valid because the constructor only ever passes an ItemApi to super.
		return (ItemApi) super.getAbstractGoogleClient();
	}

	public AbstractItemRequest<T> setParameter(final String name,
			final Object value) {
		// This must call super.set. set is overridden above to call setParameter and would recurse.
		return (AbstractItemRequest<T>) super.set(name, value);
	}

}
