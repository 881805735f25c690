package com.norvevia.presentation.ui.views;

/**
 * Shared setters for the title and the screen colours (toolbar, bars, buttons, indicator, message,
 * background), plus the id of the box shown.
 */
public interface TitledView extends ContextView {
    void setButtonColor(int colorRes);
    void setTitle(String title);
    void setNavigationBarColor(int colorRes);
    void setToolbarColor(int colorRes);
    void setMessageColor(int colorRes);
    void setIndicatorColor(int colorRes);
    void setIndicatorBackgroundColor(int colorRes);
    void setBackgroundRes(int resId);
    void setStatusBarColor(int colorRes);
    int getBoxId();
}
