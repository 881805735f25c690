package com.norvevia.device;

import com.norvevia.device.model.Device;
import com.norvevia.util.ClientHolder;
import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

import java.io.IOException;

/**
 * Service definition for DeviceApi (v1).
 *
 * <p>
 * Instances are created through its {@link Builder}.
 * </p>
 */
public class DeviceApi extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient {

	// Requires google-api-client 1.15 or later.
	static {
		// This check runs once, when the class is first loaded. The first number must equal 1
		// exactly and the second must be at least 15. So 1.15 and 1.20 pass, 1.14 fails, and a 2.x
		// value fails even with a high second number.
		Preconditions
		.checkState(
				GoogleUtils.MAJOR_VERSION.intValue() == 1
				&& GoogleUtils.MINOR_VERSION
				.intValue() >= 15,
				"You are currently running with version %s of google-api-client. "
						+ "You need at least version 1.15 of google-api-client to run version "
						+ "1.19.0 of the deviceApi library.",
						GoogleUtils.VERSION);
	}

	/**
	 * The default encoded root URL of the service.
	 */
	public static final String DEFAULT_ROOT_URL = "https://api-backend.example/_ah/api/";

	/**
	 * The default encoded service path of the service.
	 */
	public static final String DEFAULT_SERVICE_PATH = "deviceApi/v1/";

	/**
	 * @param builder
	 *            builder
	 */
	DeviceApi(final Builder builder) {
		super(builder);
	}

	/**
	 * This override only delegates to the parent. The factory methods below call it on each new
	 * request before returning it.
	 */
	@Override
	protected void initialize(final AbstractGoogleClientRequest<?> httpClientRequest)
			throws IOException {
		super.initialize(httpClientRequest);
	}

	/**
	 * Create a request for the method "insert".
	 *
	 * @param content
	 *            the {@link Device}
	 * @return the request
	 */
	public Insert insert(final Device content) throws IOException {
		final Insert result = new Insert(content);
		// Call this right after construction, as the Insert Javadoc requires. A request returned
		// without this call skips that initialization.
		initialize(result);
		return result;
	}

	/**
	 * Register new device.
	 *
	 * <p>
	 * {@link DeviceApi#initialize(AbstractGoogleClientRequest)} must be called to initialize
	 * this instance immediately after invoking the constructor.
	 * </p>
	 */
	public class Insert extends AbstractDeviceRequest<Device> {

		/**
		 * This path is resolved after the root URL and DEFAULT_SERVICE_PATH, so with the defaults
		 * the request goes to deviceApi/v1/device.
		 */
		private static final String REST_PATH = "device";

		/**
		 * The inherited setParameter routes through set, so chained calls keep returning the
		 * Insert type.
		 */
		@Override
		public AbstractDeviceRequest setParameter(final String name, final Object value) {
			return set(name, value);
		}

		/**
		 * Create a request for the method "insert".
		 *
		 * @param content
		 *            the {@link Device}
		 */
		protected Insert(final Device content) {
			// The Device is sent as the POST body, and the reply is parsed back into a Device.
			super(DeviceApi.this, "POST", REST_PATH, content, Device.class);
		}

		@Override
		public Insert set(final String name, final Object value) {
			// This calls the base version explicitly. Calling setParameter here would dispatch
			// back to the override above and recurse forever.
			return (Insert) super.setParameter(name, value);
		}

	}

	/**
	 * Create a request for the method "delete".
	 *
	 * @param pushToken
	 *            the push token of the device
	 * @return the request
	 */
	public Delete delete(final String pushToken) throws IOException {
		final Delete result = new Delete(pushToken);
		initialize(result);
		return result;
	}

	/**
	 * Unregister a device.
	 *
	 * <p>
	 * {@link DeviceApi#initialize(AbstractGoogleClientRequest)} must be called to initialize
	 * this instance immediately after invoking the constructor.
	 * </p>
	 */
	public class Delete extends AbstractDeviceRequest<Device> {

		/**
		 * The {pushToken} placeholder matches the name of the pushToken field below. Renaming one
		 * without the other breaks the path.
		 */
		private static final String REST_PATH = "device/{pushToken}";

		@Override
		public AbstractDeviceRequest setParameter(final String name, final Object value) {
			return set(name, value);
		}

		/**
		 * Create a request for the method "delete".
		 *
		 * @param pushToken
		 *            the push token of the device
		 */
		protected Delete(final String pushToken) {
			// DELETE sends no body (null content), but any reply is still parsed as a Device.
			super(DeviceApi.this, "DELETE", REST_PATH, null, Device.class);
			// The token is set inside the constructor, so delete always returns a request whose
			// path value is already set.
			this.pushToken = Preconditions.checkNotNull(pushToken,
					"Required parameter pushToken must be specified.");
		}

		@Override
		public Delete set(final String name, final Object value) {
			// This calls the base setParameter directly. Going through this.setParameter would
			// loop back into set.
			return (Delete) super.setParameter(name, value);
		}

		@Key
		private String pushToken;

	}

	/**
	 * Builder for {@link DeviceApi}.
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

		/** Builds a new instance of {@link DeviceApi}. */
		public DeviceApi build() {
			return new DeviceApi(this);
		}

		@Override
		public Builder setRootUrl(final String rootUrl) {
			// This calls super.setRootUrl directly, because this.setRootUrl would recurse.
			return (Builder) super.setRootUrl(rootUrl);
		}

		@Override
		public Builder setServicePath(final String servicePath) {
			return (Builder) super.setServicePath(servicePath);
		}
	}
}
