package com.norvevia.boxapi.model;

import com.google.a.a.f.i;
import com.google.a.a.f.m;
import com.google.a.a.f.p;

import java.util.List;

/**
 * Model definition for BoxList Api
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON
 * that is transmitted over HTTP when working with the boxApi.
 * </p>
 *
 */
public final class BoxList extends com.google.a.a.d.b {
    @p
    private List<Box> items;



    /**
     * @return value or {@code null} for none
     */
    public List<Box> getItems() {
        return items;
    }

    /**
     * The base-class setter routes to setParameter so that the result is typed as BoxList.
     */
    @Override
    public m e(String paramString, Object paramObject) {
        return setParameter(paramString, paramObject);
    }

    public BoxList setParameter(String paramString, Object paramObject) {
        return (BoxList)super.b(paramString, paramObject);
    }

    @Override
    public com.google.a.a.d.b k() {
        return (BoxList)super.k();
    }

    @Override
    public com.google.a.a.d.b b(String paramString, Object paramObject) {
        return (BoxList)super.b(paramString, paramObject);
    }

    @Override
    public m l() {
        return (BoxList)super.k();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return (BoxList)super.k();
    }

    public BoxList copy() {
        return (BoxList)super.k();
    }

    static {
        // Runs once, when BoxList is first loaded, passing Box.class to i.a before any BoxList
        // instance exists.
        i.a(Box.class);
    }

}
