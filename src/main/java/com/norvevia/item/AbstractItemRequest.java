package com.norvevia.item;

import com.google.a.a.f.m;
import com.google.a.a.f.p;

/**
 * Base request of the itemApi.
 */
public abstract class AbstractItemRequest<T> extends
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
		// c, d and e all end in setParameter, which the concrete requests override for their own
		// return type.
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
		return (ItemApi) super.b();
	}

	public AbstractItemRequest<T> setParameter(final String name,
			final Object value) {
		// This must call super.c. c is overridden above to call setParameter and would recurse.
		return (AbstractItemRequest<T>) super.c(name, value);
	}

}
