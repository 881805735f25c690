package com.norvevia.item;

import com.norvevia.item.model.Item;
import com.norvevia.util.ClientHolder;
import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

import java.io.IOException;

/**
 * Service definition for ItemApi (v1).
 *
 * <p>
 * Instances are created through its {@link Builder}.
 * </p>
 */
public class ItemApi extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient {

	// Requires google-api-client 1.15 or later.
	static {
		// The first number must equal 1 and the second must be at least 15. For example, 1.15
		// passes and 2.0 fails.
		Preconditions
		.checkState(
				GoogleUtils.MAJOR_VERSION.intValue() == 1
				&& GoogleUtils.MINOR_VERSION
				.intValue() >= 15,
				"You are currently running with version %s of google-api-client. "
						+ "You need at least version 1.15 of google-api-client to run version "
						+ "1.19.0 of the itemApi library.",
						GoogleUtils.VERSION);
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
	protected void initialize(final AbstractGoogleClientRequest<?> httpClientRequest)
			throws IOException {
		super.initialize(httpClientRequest);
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
		initialize(result);
		return result;
	}

	/**
	 * Retrieve Item entity
	 *
	 * <p>
	 * {@link ItemApi#initialize(AbstractGoogleClientRequest)} must be called to initialize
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
		 * The inherited setParameter is routed through set, so chained calls keep the GetSignedUrl
		 * type.
		 */
		@Override
		public AbstractItemRequest setParameter(final String name, final Object value) {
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
			this.id = Preconditions
					.checkNotNull(id,
							"Required parameter id must be specified.");
		}

		@Override
		public GetSignedUrl set(final String name, final Object value) {
			// This calls the base setParameter directly. this.setParameter is overridden to call
			// set and would recurse.
			return (GetSignedUrl) super.setParameter(name, value);
		}

		@Key
		private Long id;

	}

	/**
	 * Builder for {@link ItemApi}.
	 */
	public static final class Builder extends
	com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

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
		public Builder(final HttpTransport transport,
				final com.google.api.client.json.JsonFactory jsonFactory,
				final HttpRequestInitializer httpRequestInitializer) {
			// Both defaults are applied here, the root as ClientHolder.rootUrl gives it.
			// setRootUrl and setServicePath can replace them before build.
			super(transport, jsonFactory, ClientHolder.rootUrl(DEFAULT_ROOT_URL),
					DEFAULT_SERVICE_PATH, httpRequestInitializer, false);
		}

		/** Builds a new instance of {@link ItemApi}. */
		public ItemApi build() {
			return new ItemApi(this);
		}

		@Override
		public Builder setRootUrl(final String rootUrl) {
			// This calls super.setRootUrl explicitly, because this.setRootUrl would recurse.
			return (Builder) super.setRootUrl(rootUrl);
		}

		@Override
		public Builder setServicePath(final String servicePath) {
			return (Builder) super.setServicePath(servicePath);
		}
	}
}
