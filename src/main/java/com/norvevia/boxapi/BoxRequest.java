package com.norvevia.boxapi;

import com.google.api.client.util.Key;

/**
 * Base class for every BoxApi request; the fields below are shared by all of them.
 */
public abstract class BoxRequest<T> extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest<T> {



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

    @Key("oauth_token")
    private String oauthToken;

    @Key
    private Boolean prettyPrint;

    @Key
    private String quotaUser;

    @Key
    private String userIp;

    /**
     * Returns this request typed as BoxRequest for chaining; subclasses narrow the type further.
     */
    @Override
    public BoxRequest<T> set(String paramString, Object paramObject) {
        return (BoxRequest<T>) super.set(paramString, paramObject);
    }

    public BoxRequest(BoxApi paramBoxApi, String paramString1, String paramString2,
                       Object paramObject, Class<T> paramClass) {
        super(paramBoxApi, paramString1, paramString2, paramObject, paramClass);
    }

    public final BoxApi getBoxApi() {
        // The cast holds because the constructor accepts only a BoxApi.
        return (BoxApi) super.getAbstractGoogleClient();
    }

}
