package com.norvevia.presentation.ui.views;

/**
 * Pair of callbacks for leaving a screen: the Back key and the toolbar's close arrow.
 */
public interface ViewLifecycle {
    void onBackPressed();
    void onClose();
}
