package com.norvevia.presentation.ui.views;

/**
 * The launcher's steps: the tutorial, the sign-in screen, the main screen, or closing.
 */
public interface DialogView {
    void showTutorial();
    void openMain();
    void showLogin();
    void closeScreen();
}
