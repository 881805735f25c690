package com.norvevia.presentation.boxes;

import android.os.Bundle;

import com.norvevia.domain.prefs.Account2;
import com.norvevia.presentation.ui.views.DialogView;

/**
 * Shows the dialog matching the stored tutorial and sign-in state.
 */
public class StatusPresenter implements LifecyclePresenter {
    private final Account2 account;
    private final DialogView view;

    public StatusPresenter(DialogView view, Account2 account) {
        this.view = view;
        this.account = account;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        updateView();
    }

    private void updateView() {
        // The tutorial flag is checked first, so the sign-in check only runs once it is set.
        if (!this.account.isNarrativeViewed()) {
            this.view.showTutorial();
        } else if (!isSignedIn()) {
            this.view.showLogin();
        } else {
            this.view.openMain();
        }
    }

    private boolean isSignedIn() {
        int userId = this.account.getCurrentUser();
        // -1 means no user is signed in.
        return userId != -1;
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
        // Without a signed-in user, the screen closes rather than being re-evaluated.
        if (!isSignedIn()) {
            this.view.closeScreen();
        } else {
            updateView();
        }
    }
}
