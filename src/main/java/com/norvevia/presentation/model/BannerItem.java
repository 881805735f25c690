/*
 * Immutable value of three ints, set once in the constructor; nothing is checked, so any int, zero
 * included, is accepted.
 */
package com.norvevia.presentation.model;

/**
 * One page of a banner: an image, a title and a description, each a resource id.
 */
public class BannerItem {

    public final int imageRes;
    public final int title;
    public final int description;

    public BannerItem(int imageRes, int title, int description) {
        this.imageRes = imageRes;
        this.title = title;
        this.description = description;
    }
}
