package com.norvevia.presentation.ui.views;

/**
 * Navigation view for a sent box: forwarding, making a new box from it, sharing and the menu.
 */
public interface TabbedView extends NavigationView {
    void openForward(int boxId);
    void setForwardButtonText(int textRes);
    void openCreateBox(int boxId);
    void hideMenuItems();
    void confirmForward();
    void shareApp();
}
