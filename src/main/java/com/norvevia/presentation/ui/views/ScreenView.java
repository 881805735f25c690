package com.norvevia.presentation.ui.views;

import android.content.Intent;

/**
 * Contract for a screen with swipe refresh that can open other screens.
 */
public interface ScreenView {

    void showRefreshing();
    void hideRefreshing();
    void refreshData();
    void setSwipeEnabled(boolean enabled);
    void openScreenForResult(Intent intent, int requestCode);
    void openScreen(Intent intent);
}
