package com.norvevia.presentation.ui.views;

/**
 * Navigation view that adds tab selection, scrolling, count and visibility calls.
 */
public interface TabbedView extends NavigationView {
    void scrollToTab(int pos);
    void selectTab(int pos);
    void setTabCount(int tabCount);
    void showTabs();
    void hideTabs();
    void refreshTabs();
}
