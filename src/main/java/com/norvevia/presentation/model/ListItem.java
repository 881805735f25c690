/*
 * Mutable row model for a box list: an optional folder, box, title texts and footer resource, plus
 * flags for footer, placeholder, shadows, divider and a more button.
 */
package com.norvevia.presentation.model;

import com.norvevia.data.model.Message2;

public class ListItem {

    public BoxFolder folder;
    public int footerRes;
    public String title;
    public String description;
    public Message2 box;
    public boolean footer;
    public boolean placeholder;
    public boolean showTopShadow;
    public boolean showDivider;
    public boolean showBottomShadow;
    public boolean showMoreButton;

    public enum BoxFolder { INBOX, OUTBOX, DRAFTS, REMINDERS }
}
