package com.norvevia.presentation.ui.views;

/**
 * Pair of callbacks for when a view starts and stops.
 */
public interface ViewLifecycle {
    void onStartView();
    void onStopView();
}
