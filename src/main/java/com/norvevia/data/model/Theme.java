/*
 * Plain mutable data holder: every field is public, and there is no constructor or logic. Callers
 * fill and read it field by field, and nothing checks that the values agree with each other.
 */
package com.norvevia.data.model;

import java.util.List;

/**
 * A box theme: its name, the resources and colours it is drawn with, and its wrappers.
 */
public class Theme {
    public int id;
    public boolean isCustom;
    public int nameResId;
    public String nameString;
    public int boxClosedBigResId;
    public int boxClosedSmallResId;
    public int boxOpenBigResId;
    public int boxOpenSmallResId;
    public int backgroundId;
    public int themeResId;
    public int primaryColorId;
    public int secondaryColorId;
    public int progressBarColorId;
    public int progressBarBgColorId;
    public List<Location> wrappers;
}
