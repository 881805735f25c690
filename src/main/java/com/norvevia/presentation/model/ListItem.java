package com.norvevia.presentation.model;

import com.norvevia.data.model.Message2;

/**
 * Mutable holder for one box-list row. folder tells which list it belongs to.
 */
public class ListItem {

    public BoxFolder folder;
    public int titleRes;
    public String title;
    public String description;
    public Message2 box;
    public boolean header;
    public boolean read;
    public boolean bold;
    public boolean showDivider;
    public boolean showDividerOnLast;
    public boolean showCount;

    public enum BoxFolder { INBOX, OUTBOX, DRAFTS, REMINDERS }
}
