package com.norvevia.presentation.ui.views;

/**
 * TitledView that shows, clears and scrolls a pending list.
 */
public interface PendingView extends TitledView {
    void clearPending();
    void showPending(String activeAttachments);
    void setPendingIndex(int setSize);
    void scrollPending(int pos);
}
