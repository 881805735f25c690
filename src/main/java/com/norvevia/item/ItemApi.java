package com.norvevia.item;

import com.norvevia.item.model.Item;
import com.google.a.a.c.q;
import com.google.a.a.c.v;
import com.google.a.a.f.m;
import com.google.a.a.f.p;
import com.google.a.a.f.x;

import java.io.IOException;

/**
 * Service definition for ItemApi (v1).
 *
 * <p>
 * Instances are created through its {@link Builder}.
 * </p>
 */
public class ItemApi extends com.google.a.a.b.d.a.a {

	// Requires google-api-client 1.15 or later.
	static {
		// The first number must equal 1 and the second must be at least 15. For example, 1.15
		// passes and 2.0 fails.
		x
		.b(
				com.google.a.a.b.a_2.a.intValue() == 1
				&& com.google.a.a.b.a_2.b
				.intValue() >= 15,
				"You are currently running with version %s of google-api-client. "
						+ "You need at least version 1.15 of google-api-client to run version "
						+ "1.19.0 of the itemApi library.",
						com.google.a.a.b.a_2.d);
	}

	/**
	 * The default encoded root URL of the service.
	 */
	public static final String DEFAULT_ROOT_URL = "https://api-backend.example/_ah/api/";

	/**
	 * The default encoded service path of the service.
	 */
	public static final String DEFAULT_SERVICE_PATH = "itemApi/v1/item/";

	/**
	 * @param builder
	 *            builder
	 */
	ItemApi(final Builder builder) {
		super(builder);
	}

	@Override
	protected void a(final com.google.a.a.b.d.b<?> httpClientRequest)
			throws IOException {
		super.a(httpClientRequest);
	}

	/**
	 * Create a request for the method "getSignedUrl".
	 *
	 * @param id
	 *            the item id
	 * @return the request
	 */
	public GetSignedUrl getSignedUrl(final Long id) throws IOException {
		final GetSignedUrl result = new GetSignedUrl(id);
		// Call this right after construction, as the GetSignedUrl Javadoc requires.
		a(result);
		return result;
	}

	/**
	 * Retrieve Item entity
	 *
	 * <p>
	 * {@link ItemApi#a(com.google.a.a.b.d.b)} must be called to initialize
	 * this instance immediately after invoking the constructor.
	 * </p>
	 */
	public class GetSignedUrl extends AbstractItemRequest<Item> {

		/**
		 * DEFAULT_SERVICE_PATH already ends in item/, so this path starts at the id. For example,
		 * id 42 gives itemApi/v1/item/42/signedUrl.
		 */
		private static final String REST_PATH = "{id}/signedUrl";

		/**
		 * Every inherited setter is routed through set, so chained calls keep the GetSignedUrl
		 * type.
		 */
		@Override
		public AbstractItemRequest setParameter(final String name, final Object value) {
			return set(name, value);
		}

		@Override
		public com.google.a.a.b.d.a.b c(final String name, final Object value) {
			return set(name, value);
		}

		@Override
		public com.google.a.a.b.d.b d(final String name, final Object value) {
			return set(name, value);
		}

		@Override
		public m e(final String name, final Object value) {
			return set(name, value);
		}

		/**
		 * Create a request for the method "getSignedUrl".
		 *
		 * @param id
		 *            the item id
		 */
		protected GetSignedUrl(final Long id) {
			// GET carries no body. The reply is parsed into an Item.
			super(ItemApi.this, "GET", REST_PATH, null, Item.class);
			// The id is stored before the request is returned, so the {id} placeholder always has
			// a value to expand.
			this.id = x
					.a(id,
							"Required parameter id must be specified.");
		}

		public GetSignedUrl set(final String name, final Object value) {
			// This calls the base setParameter directly. this.setParameter is overridden to call
			// set and would recurse.
			return (GetSignedUrl) super.setParameter(name, value);
		}

		@p
		private Long id;

	}

	/**
	 * Builder for {@link ItemApi}.
	 */
	public static final class Builder extends
	com.google.a.a.b.d.a.a.a_2 {

		/**
		 * Returns an instance of a new builder.
		 *
		 * @param transport
		 *            HTTP transport
		 * @param jsonFactory
		 *            JSON factory
		 * @param httpRequestInitializer
		 *            HTTP request initializer or {@code null} for none
		 */
		public Builder(final v transport,
				final com.google.a.a.d.c jsonFactory,
				final q httpRequestInitializer) {
			// Both defaults are applied here. setRootUrl and setServicePath can replace them
			// before build.
			super(transport, jsonFactory, DEFAULT_ROOT_URL,
					DEFAULT_SERVICE_PATH, httpRequestInitializer, false);
		}

		/** Builds a new instance of {@link ItemApi}. */
		public ItemApi build() {
			return new ItemApi(this);
		}

		public Builder setRootUrl(final String rootUrl) {
			// This calls super.c explicitly, because c is overridden below to call setRootUrl.
			return (Builder) super.c(rootUrl);
		}

		public Builder setServicePath(final String servicePath) {
			return (Builder) super.d(servicePath);
		}

		/**
		 * These overrides send all inherited setters to the typed ones so chaining keeps the
		 * Builder type.
		 */
		@Override
		public com.google.a.a.b.d.a.a.a_2 c(final String rootUrl) {
			return this.setRootUrl(rootUrl);
		}

		@Override
		public com.google.a.a.b.d.a.a.a_2 d(final String servicePath) {
			return this.setServicePath(servicePath);
		}

		@Override
		public com.google.a.a.b.d.a_2.a e(final String rootUrl) {
			return this.setRootUrl(rootUrl);
		}

		@Override
		public com.google.a.a.b.d.a_2.a f(final String servicePath) {
			return this.setServicePath(servicePath);
		}
	}
}
