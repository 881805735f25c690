package com.norvevia.presentation.ui.views;

/**
 * TitledView for the reminder screen: scheduled date, box image, content background, finishing.
 */
public interface PendingView extends TitledView {
    void finish();
    void showScheduledDate(String date);
    void setBoxImage(int resId);
    void setContentBackground(int resId);
}
