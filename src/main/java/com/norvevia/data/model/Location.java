package com.norvevia.data.model;

/**
 * A range given by a start and an end index, with its {@link Theme}.
 */
public class Location {
    /** The start index */
    public int startIndex;
    /** The end index */
    public int endIndex;
    /** The theme of the range */
    public Theme range;
}
