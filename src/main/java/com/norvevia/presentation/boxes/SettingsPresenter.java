/*
 * Backs the settings screen: it reads and stores the notifications switch through SettingsUseCase
 * and opens a privacy web page or a problem-report email built from resources.
 */
package com.norvevia.presentation.boxes;

import android.content.Context;
import android.os.Bundle;

import com.norvevia.R;
import com.norvevia.boxes.SettingsUseCase;
import com.norvevia.presentation.font.IntentHelper;
import com.norvevia.presentation.ui.views.ActivityView;

public class SettingsPresenter implements LifecyclePresenter {

  private static final String TAG = SettingsPresenter.class.getSimpleName();
  private final SettingsUseCase settingsStore;
  private final ActivityView view;

  public SettingsPresenter(SettingsUseCase settingsStore, ActivityView view) {
    this.settingsStore = settingsStore;
    this.view = view;
    // The switch is set once here from the stored value, so the view must be ready when the
    // presenter is built; the lifecycle methods do nothing.
    this.view.setPushChecked(this.settingsStore.areNotificationsEnabled());
  }

  @Override
  public void onResume() {
  }

  @Override
  public void onStart() {
  }

  @Override
  public void onStop() {
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
  }

  @Override
  public void onRestoreInstanceState(Bundle savedState) {
  }

  public void onPrivacyClicked() {
    Context context = view.getViewContext();
    context.startActivity(IntentHelper.webPageIntent(context, context.getString(
            R.string.privacy_and_terms_url), R.string.privacy_and_terms_text));
  }

  public void setNotificationsEnabled(boolean enabled) {
    // Only the stored value changes; the view's switch is not touched here.
    settingsStore.setNotificationsEnabled(enabled);
  }

  public void onReportProblem() {
    Context context = view.getViewContext();
    // Recipients come from a string array resource and the subject and body from strings; the
    // intent is started from the view's context.
    String[] emails = getProblemRecipients(context);
    context.startActivity(IntentHelper.emailIntent(context, getProblemSubject(context),
            getProblemBody(context), emails, null, null));
  }

  private String getProblemBody(Context context) {
    return context.getString(R.string.settings_problem_email_body);
  }

  private String getProblemSubject(Context context) {
    return context.getString(R.string.settings_problem_email_subject);
  }

  private String[] getProblemRecipients(Context context) {
    return context.getResources().getStringArray(R.array.settings_problem_email_recipients);
  }
}
