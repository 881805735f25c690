package com.norvevia.presentation.ui.views;

/**
 * TitledView for the box-sent screen: box image, content background, sharing the app, finishing.
 */
public interface SelectableListView extends TitledView {
    void shareApp();
    void setBoxImage(int resId);
    void setContentBackground(int resId);
    void finish();
}
