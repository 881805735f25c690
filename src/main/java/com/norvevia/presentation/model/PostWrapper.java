/*
 * Pairs an attachment with a public selection flag that defaults to false.
 */
package com.norvevia.presentation.model;

import com.norvevia.data.model.Attachment;

public class PostWrapper {
    public Attachment post;
    public boolean selected;
}
