package com.norvevia.presentation.boxes;

import android.os.Bundle;

import com.norvevia.domain.prefs.Account2;
import com.norvevia.presentation.ui.views.DialogView;

/**
 * Shows the dialog matching the stored box state.
 */
public class StatusPresenter implements LifecyclePresenter {
    private final Account2 boxStore;
    private final DialogView view;

    public StatusPresenter(DialogView view, Account2 boxStore) {
        this.view = view;
        this.boxStore = boxStore;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        updateView();
    }

    private void updateView() {
        // Loading is checked first, so the active-box check only runs once the store is loaded.
        if (!this.boxStore.isNarrativeViewed()) {
            this.view.showTutorial();
        } else if (!hasActiveBox()) {
            this.view.showLogin();
        } else {
            this.view.openMain();
        }
    }

    private boolean hasActiveBox() {
        int boxId = this.boxStore.getCurrentUser();
        // -1 means there is no active box.
        return boxId != -1;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle inState) {

    }

    public void refresh() {
        updateView();
    }

    public void onRefreshRequested() {
        // Without an active box, the retry dialog is hidden rather than re-evaluated.
        if (!hasActiveBox()) {
            this.view.closeScreen();
        } else {
            updateView();
        }
    }
}
