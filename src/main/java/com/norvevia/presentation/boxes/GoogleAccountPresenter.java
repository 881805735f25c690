/*
 * Signs a user in with a Google account: it gets an account name from the account picker or from
 * saved state, records it in BBApp, loads the profile and registers the user from it. The picked
 * name lives in email, which the bundle saves and restores, so a later request skips the picker.
 * This presenter serves as both callbacks of the profile load, and the signing-in indicator is
 * turned off on a loaded profile or an error.
 */
package com.norvevia.presentation.boxes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norvevia.BBApp;
import com.norvevia.data.youtube.callbacks.FetchCallback;
import com.norvevia.data.youtube.fetch.ProfileFetcher;
import com.norvevia.boxes.NotificationsPresenter;
import com.norvevia.boxes.RegisterUserUseCase;
import com.norvevia.presentation.ui.views.ScreenView;

public class GoogleAccountPresenter implements FetchCallback, ProfileFetcher.ProfileCallback, LifecyclePresenter {

  private final ProfileFetcher profileFetcher;
  private final ScreenView view;
  private final RegisterUserUseCase registerUserUseCase;
  private final NotificationsPresenter notificationsPresenter;

  /**
   * Null until an account is picked or restored from the bundle.
   */
  private String email;

  public GoogleAccountPresenter(ScreenView view, RegisterUserUseCase registerUserUseCase,
                                NotificationsPresenter notificationsPresenter, ProfileFetcher profileFetcher) {
    this.view = view;
    this.registerUserUseCase = registerUserUseCase;
    this.notificationsPresenter = notificationsPresenter;
    this.profileFetcher = profileFetcher;
  }

  public void onAccountPickRequested() {
    if (email != null) {
      signIn(email);

    } else {
      Intent intent = BBApp.getServerTokenProvider().newChooseGmailAccountIntent();
      view.openScreenForResult(intent, 1);
    }
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // request code 1 is the account picker started above
    if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null
            && data.getExtras() != null) {
      // The chosen name is kept in email so it survives onSaveInstanceState and is passed later to
      // register.
      email = data.getExtras().getString("authAccount");
      signIn(email);
    }
  }

  private void signIn(String email) {
    // The account name is set before the profile load starts, and the view shows signing-in until
    // a callback clears it.
    BBApp.setAccountName(email);
    view.setSigningIn(true);
    profileFetcher.loadProfile(this, this);
  }

  public void openPrivacyTerms() {
    view.openPrivacyTerms();
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onStop() {
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putString("state_email", email);
  }

  @Override
  public void onRestoreInstanceState(Bundle savedState) {
    email = savedState.getString("state_email");
  }

  @Override
  public void onResume() {
  }

  @Override
  public void onProfileLoaded(com.google.api.services.plus.model.Person profile) {
    // A null argument is ignored. The session starts and refreshing shows only when register
    // returns true.
    if (profile != null) {
      view.setSigningIn(false);
      // The third register argument is null whenever profile.getImage() returns null.
      String imageUrl = profile.getImage() != null ? profile.getImage().getUrl() : null;
      if (registerUserUseCase.register(profile.getDisplayName(), email, imageUrl)) {
        notificationsPresenter.start();
        view.notifySignedIn();
      }
    }
  }

  @Override
  public void onError() {
    view.setSigningIn(false);
    view.showGenericError();
  }

  @Override
  public void onAuthRequired(com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException exception) {
    // Opens the recovery screen carried by the exception; the signing-in state is left on.
    view.openScreen(exception.getIntent());
  }

  @Override
  public void onNoNetwork() {
  }

  public interface SignInCallback {

    void onSignedIn();
  }
}
