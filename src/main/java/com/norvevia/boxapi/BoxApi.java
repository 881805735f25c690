package com.norvevia.boxapi;

import com.norvevia.boxapi.model.Box;
import com.norvevia.boxapi.model.BoxList;
import com.norvevia.util.ClientHolder;
import com.google.api.client.googleapis.GoogleUtils;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

import java.io.IOException;

/**
 * Service definition for BoxApi (v1).
 *
 * <p>
 * Instances are created through its {@link Builder}.
 * </p>
 */
public class BoxApi extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient {

  // Fails early when the google-api-client in use is older than 1.15.
  static {
    // The condition holds only for major version 1 with minor version 15 or more. For example,
    // 1.14 and 2.0 fail, while 1.15 and 1.22 pass. It is checked once, when the class loads.
    Preconditions.checkState(GoogleUtils.MAJOR_VERSION == 1 && GoogleUtils.MINOR_VERSION >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.19.0 of the boxApi library.", GoogleUtils.VERSION);
  }

  /**
   * The default encoded root URL of the service.
   */
  private static final String DEFAULT_ROOT_URL = "https://service.example/_ah/api/";

  /**
   * The default encoded service path of the service.
   */
  private static final String DEFAULT_SERVICE_PATH = "boxApi/v1/";

  /**
   * @param builder builder
   */
  BoxApi(Builder builder) {
    super(builder);
  }

  /**
   * Runs for every request built below; it adds nothing beyond the base class.
   */
  @Override
  protected void initialize(AbstractGoogleClientRequest<?> httpClientRequest) throws IOException {
    super.initialize(httpClientRequest);
  }

  /**
   * Each factory passes the new request through initialize() before returning it, so per-request setup
   * lives in one place.
   */
  public BoxApi.GetBoxRequest getBox(Long id) throws IOException {
    GetBoxRequest result = new GetBoxRequest(id);
    initialize(result);
    return result;
  }

  public BoxApi.InsertBoxRequest insertBox(Box content) throws IOException {
    InsertBoxRequest result = new InsertBoxRequest(content);
    initialize(result);
    return result;
  }

  public BoxApi.ListBoxesRequest listBoxes(Integer mode) throws IOException {
    ListBoxesRequest result = new ListBoxesRequest(mode);
    initialize(result);
    return result;
  }

  public BoxApi.DeleteBoxRequest deleteBox(Long id) throws IOException {
    DeleteBoxRequest result = new DeleteBoxRequest(id);
    initialize(result);
    return result;
  }

  /**
   * Request for the method "getBox".
   */
  public class GetBoxRequest extends BoxRequest<Box> {

    /**
     * The {id} placeholder has the same name as the id field below.
     */
    private static final String REST_PATH = "box/{id}";

    /**
     * Create a request for the method "getBox".
     *
     * @param id
     */
    protected GetBoxRequest(Long id) {
      // GET with no body; the response type is Box.
      super(BoxApi.this, "GET", REST_PATH, null, Box.class);
      this.id = Preconditions.checkNotNull(id, "Required parameter id must be specified.");
    }

    @Key
    private Long id;

    @Override
    public GetBoxRequest set(String parameterName, Object value) {
      return (GetBoxRequest) super.set(parameterName, value);
    }
  }
  /**
   * Request for the method "insertBox".
   */
  public class InsertBoxRequest extends BoxRequest<Box> {

    private static final String REST_PATH = "box";

    /**
     * Create a request for the method "insertBox".
     *
     * @param content the {@link Box}
     */
    protected InsertBoxRequest(Box content) {
      // POST with the box as the body. The path has no placeholder, so no id is required.
      super(BoxApi.this, "POST", REST_PATH, content, Box.class);
    }

    @Override
    public InsertBoxRequest set(String parameterName, Object value) {
      return (InsertBoxRequest) super.set(parameterName, value);
    }
  }
  /**
   * Request for the method "listBoxes".
   */
  public class ListBoxesRequest extends BoxRequest<BoxList> {

    /**
     * Same path as insertBox; only the HTTP method (GET versus POST) tells the two apart.
     */
    private static final String REST_PATH = "box";

    /**
     * Create a request for the method "listBoxes".
     *
     * @param mode box mode
     */
    protected ListBoxesRequest(Integer mode) {
      super(BoxApi.this, "GET", REST_PATH, null, BoxList.class);
      // mode is required, while timestamp and limit stay null unless their setters are called.
      this.mode = Preconditions.checkNotNull(mode, "Required parameter mode must be specified.");
    }

    @Key
    private Integer mode;

    @Key
    private Long timestamp;

    public ListBoxesRequest setTimestamp(Long timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    @Key
    private Integer limit;

    public ListBoxesRequest setLimit(Integer limit) {
      this.limit = limit;
      return this;
    }

    @Override
    public ListBoxesRequest set(String parameterName, Object value) {
      return (ListBoxesRequest) super.set(parameterName, value);
    }
  }
  /**
   * Request for the method "deleteBox".
   */
  public class DeleteBoxRequest extends BoxRequest<Box> {

    private static final String REST_PATH = "box/{id}";

    /**
     * Create a request for the method "deleteBox".
     *
     * @param id
     */
    protected DeleteBoxRequest(Long id) {
      // DELETE with no body, still typed to Box.
      super(BoxApi.this, "DELETE", REST_PATH, null, Box.class);
      this.id = Preconditions.checkNotNull(id, "Required parameter id must be specified.");
    }

    @Key
    private Long id;

    @Override
    public DeleteBoxRequest set(String parameterName, Object value) {
      return (DeleteBoxRequest) super.set(parameterName, value);
    }
  }

  /**
   * Builder for {@link BoxApi}.
   *
   * <p>
   * Implementation is not thread-safe.
   * </p>
   */
  public static final class Builder extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

    /**
     * Returns an instance of a new builder.
     *
     * @param transport HTTP transport
     * @param jsonFactory JSON factory
     * @param httpRequestInitializer HTTP request initializer or {@code null} for none
     */
    public Builder(HttpTransport transport, com.google.api.client.json.JsonFactory jsonFactory,
        HttpRequestInitializer httpRequestInitializer) {
      // Root URL and service path start at the defaults above (the root as ClientHolder.rootUrl
      // gives it) and can be replaced with the setters below.
      super(
          transport,
          jsonFactory,
          ClientHolder.rootUrl(DEFAULT_ROOT_URL),
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
    }

    /** Builds a new instance of {@link BoxApi}. */
    public BoxApi build() {
      return new BoxApi(this);
    }

    @Override
    public BoxApi.Builder setRootUrl(String rootUrl) {
      // This must call super.setRootUrl; calling setRootUrl here would recurse forever.
      return (BoxApi.Builder) super.setRootUrl(rootUrl);
    }

    @Override
    public BoxApi.Builder setServicePath(String servicePath) {
      // This uses super.setServicePath for the same reason.
      return (BoxApi.Builder) super.setServicePath(servicePath);
    }
  }
}
