package com.norvevia.presentation.ui.views;

/**
 * Shared setters for title, icon, hint, error, padding and badge, plus the current page number.
 */
public interface TitledView extends ContextView {
    void setTitleRes(int titleRes);
    void setTitle(String title);
    void setPaddingRes(int paddingRes);
    void setIconRes(int iconRes);
    void setMaxLines(int maxLines);
    void setErrorRes(int errorRes);
    void setHintRes(int hintRes);
    void setProgressColor(int colorRes);
    void setBadgeCount(int count);
    int getCurrentPage();
}
