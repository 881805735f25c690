package com.norvevia.presentation.ui.views;

import android.content.Intent;

/**
 * Home screen: first-time layout, banner image and other screens. It inherits setLoading and showBoxes from CategoryListView.
 */
public interface WizardView extends CategoryListView {
    void showFirstTime();
    void hideFirstTime();
    void openScreen(Intent intent);
    void setBannerImage(int resId);
}
