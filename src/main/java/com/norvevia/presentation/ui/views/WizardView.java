package com.norvevia.presentation.ui.views;

import android.content.Intent;

/**
 * Multi-step flow. It inherits setLoading and showCategories from CategoryListView.
 */
public interface WizardView extends CategoryListView {
    void showSplash();
    void finishFlow();
    void startNext(Intent intent);
    void showStep(int step);
}
