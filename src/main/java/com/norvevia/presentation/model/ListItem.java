package com.norvevia.presentation.model;

import com.norvevia.data.model.Message2;

/**
 * Mutable holder for one box-list row. folder tells which list it belongs to.
 */
public class ListItem {

    public BoxFolder folder;
    public int position;
    public String title;
    public String subtitle;
    public Message2 box;
    public boolean selectable;
    public boolean pinned;
    public boolean checked;
    public boolean expanded;
    public boolean unread;
    public boolean loading;

    public enum BoxFolder { INBOX, OUTBOX, DRAFTS, REMINDERS }
}
