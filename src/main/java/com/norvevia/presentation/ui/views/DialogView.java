package com.norvevia.presentation.ui.views;

/**
 * Shows and hides a loading dialog and a retry dialog.
 */
public interface DialogView {
    void showLoadingDialog();
    void hideLoadingDialog();
    void showRetryDialog();
    void hideRetryDialog();
}
