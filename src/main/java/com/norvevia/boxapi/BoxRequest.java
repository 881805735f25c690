/*
 * Base class for every BoxApi request, typed by its response class. It forwards the HTTP method,
 * URI template, body and response class to the google-api-client JSON request, and declares @Key
 * fields for the common query parameters.
 */
package com.norvevia.boxapi;

import com.google.api.client.util.Key;

public abstract class BoxRequest<T> extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest<T> {



    /**
     * Narrows the return type to BoxApi by delegating to getBoxApi's cast.
     */
    @Override
    public BoxApi getAbstractGoogleClient() {
        return getBoxApi();
    }

    @Key
    private String alt;

    @Key
    private String fields;

    @Key
    private String key;

    /**
     * The explicit key sends this field as oauth_token rather than oauthToken.
     */
    @Key("oauth_token")
    private String oauthToken;

    @Key
    private Boolean prettyPrint;

    @Key
    private String quotaUser;

    @Key
    private String userIp;

    /**
     * Covariant override so chained set calls keep the BoxRequest type.
     */
    @Override
    public BoxRequest<T> set(String parameterName, Object value) {
        return (BoxRequest<T>) super.set(parameterName, value);
    }

    public BoxRequest(BoxApi boxApi, String method, String uriTemplate,
                       Object content, Class<T> responseClass) {
        super(boxApi, method, uriTemplate, content, responseClass);
    }

    public final BoxApi getBoxApi() {
        return (BoxApi) super.getAbstractGoogleClient();
    }

}
