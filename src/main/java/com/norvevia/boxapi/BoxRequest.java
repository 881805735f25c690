package com.norvevia.boxapi;

import com.google.a.a.f.m;
import com.google.a.a.f.p;

/**
 * Base class for every BoxApi request; the fields below are shared by all of them.
 */
public abstract class BoxRequest<T> extends com.google.a.a.b.d.a.b<T> {



    @Override
    public com.google.a.a.b.d.a.a b() {
        return getBoxApi();
    }

    @Override
    public com.google.a.a.b.d.a_2 c() {
        return getBoxApi();
    }

    /**
     * Each base-class setter variant ends in set(), so a subclass only has to narrow set().
     */
    @Override
    public com.google.a.a.b.d.a.b c(String paramString, Object paramObject) {
        return set(paramString, paramObject);
    }

    @Override
    public com.google.a.a.b.d.b d(String paramString, Object paramObject) {
        return set(paramString, paramObject);
    }

    @Override
    public m e(String paramString, Object paramObject) {
        return set(paramString, paramObject);
    }

    @p
    private String alt;

    @p
    private String fields;

    @p
    private String key;

    @p(a="oauth_token")
    private String oauthToken;

    @p
    private Boolean prettyPrint;

    @p
    private String quotaUser;

    @p
    private String userIp;

    /**
     * Returns this request typed as BoxRequest for chaining; subclasses narrow the type further.
     */
    public BoxRequest<T> set(String paramString, Object paramObject) {
        return (BoxRequest<T>) super.c(paramString, paramObject);
    }

    public BoxRequest(BoxApi paramBoxApi, String paramString1, String paramString2,
                       Object paramObject, Class<T> paramClass) {
        super(paramBoxApi, paramString1, paramString2, paramObject, paramClass);
    }

    public final BoxApi getBoxApi() {
        // The cast holds because the constructor accepts only a BoxApi.
        return (BoxApi) super.b();
    }

}
