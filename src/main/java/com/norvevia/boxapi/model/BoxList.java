package com.norvevia.boxapi.model;

import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Model definition for BoxList Api
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON
 * that is transmitted over HTTP when working with the boxApi.
 * </p>
 *
 */
public final class BoxList extends com.google.api.client.json.GenericJson {
    @Key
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
    public BoxList set(String paramString, Object paramObject) {
        return setParameter(paramString, paramObject);
    }

    public BoxList setParameter(String paramString, Object paramObject) {
        return (BoxList)super.set(paramString, paramObject);
    }

    @Override
    public BoxList clone() {
        return (BoxList)super.clone();
    }

    public BoxList copy() {
        return (BoxList)super.clone();
    }

    static {
        // Runs once, when BoxList is first loaded, passing Box.class to Data.nullOf before any BoxList
        // instance exists.
        Data.nullOf(Box.class);
    }

}
