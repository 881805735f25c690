package com.norvevia.presentation.ui.views;

import android.content.Intent;

/**
 * Contract for the sign-in screen: signing-in state, errors, privacy terms and other screens.
 */
public interface ScreenView {

    void notifySignedIn();
    void openPrivacyTerms();
    void showGenericError();
    void setSigningIn(boolean signingIn);
    void openScreenForResult(Intent intent, int requestCode);
    void openScreen(Intent intent);
}
