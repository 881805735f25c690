/*
 * Application subclass that keeps itself in a static singleton and holds app-wide login state in
 * static fields. On create it sets the project number and server client id. It then restores the
 * stored user's email from the local database, and starts the notifications presenter when a
 * current user id is stored. Both GmailAccountPicker token providers are built lazily by their
 * getters, and each gets the stored account name at creation and again on every setAccountName
 * call. clearTokenProviders drops them so the next getter builds fresh ones.
 */
package com.norvevia;

import android.app.Application;

import com.norvevia.boxes.NotificationsPresenter;
import com.norvevia.data.model.Recipient;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.util.GmailAccountPicker;

public class BBApp extends Application {
  private static BBApp singleton;
  private static String projectNumber;
  private static String serverClientId;
  private static String accountName;       // login name
  protected static GmailAccountPicker serverTokenProvider, oauthTokenProvider;

  @Override public void onCreate() {
    super.onCreate();
    // Set first, because both token-provider getters pass singleton as the context; until this
    // line runs they would pass null.
    singleton = this;
    projectNumber = "YOUR_PROJECT_NUMBER";
    serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
    // The restored name is kept in accountName even when no provider exists yet, so providers
    // built later still receive it.
    restoreUser();

    final UserPrefs userPrefs = createPreferences();
    int userId = userPrefs.getCurrentUser();
    // -1 marks no stored user; restoreUser makes the same check on its own UserPrefs instance.
    if (userId != -1) {
      startSync();
    }
  }

  protected UserPrefs createPreferences() {
    return new UserPrefs();
  }

  private void startSync() {
    NotificationsPresenter notificationsPresenter = new NotificationsPresenter();
    notificationsPresenter.start();
  }

  private void restoreUser() {
    final UserPrefs userPrefs = createPreferences();

    final int userId = userPrefs.getCurrentUser();
    if (userId != -1) {
      DatabaseController dbController = new DatabaseController(this.getApplicationContext());
      UserDbRepository userDb = new UserDbRepository(dbController);
      Recipient recipient = userDb.getUserById(userId);
      // With no matching row the account name keeps its previous value, null on a fresh process.
      if (recipient != null) {
        setAccountName(recipient.email);
      }
    }
  }

  public static BBApp getInstance() {
    return singleton;
  }

  /**
   * Update the account name set for the token provider objects.
   * @param accountName the account name to set
   */
  public static void setAccountName(String accountName) {
    BBApp.accountName = accountName;
    notifyTokenProvider(accountName, BBApp.oauthTokenProvider);
    notifyTokenProvider(accountName, BBApp.serverTokenProvider);
  }

  private static void notifyTokenProvider(String accountName, GmailAccountPicker tokenProvider) {
    // Providers are created lazily, so either may still be null here.
    if (tokenProvider != null) {
      tokenProvider.setSelectedAccountName(accountName);
    }
  }

  /**
   * Returns a singleton {@link GmailAccountPicker} instance for oauth access tokens.
   */
  public static GmailAccountPicker getOauthTokenProvider() {
    if (oauthTokenProvider == null) {
      String audience = String.format("oauth2:%s", "https://www.googleapis.com/auth/plus.me");
      oauthTokenProvider = new GmailAccountPicker(singleton, audience);
      notifyTokenProvider(accountName, oauthTokenProvider);
    }
    return oauthTokenProvider;
  }

  /**
   * Returns a singleton {@link GmailAccountPicker} instance for server id tokens.
   */
  public static GmailAccountPicker getServerTokenProvider() {
    if (serverTokenProvider == null) {
      String audience = String.format("audience:server:client_id:%s", serverClientId);
      serverTokenProvider = new GmailAccountPicker(singleton, audience);
      notifyTokenProvider(accountName, serverTokenProvider);
    }
    return serverTokenProvider;
  }

  /**
   * Clear the oauth and server token providers.
   */
  public static void clearTokenProviders() {
    // The next getter call rebuilds each provider and applies the current accountName to it.
    BBApp.oauthTokenProvider = null;
    BBApp.serverTokenProvider = null;
  }

  public static String getProjectNumber() {
    return projectNumber;
  }
}
