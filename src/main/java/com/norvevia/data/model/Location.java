package com.norvevia.data.model;

/**
 * A wrapper of a box: its id, its resource id, and its {@link Theme}.
 */
public class Location {
    /** The record id */
    public int id;
    /** The resource id of the wrapper */
    public int resId;
    /** The theme of the wrapper */
    public Theme theme;
}
