package com.norvevia.presentation.boxes;

import android.os.Bundle;

import com.norvevia.data.appengine.events.BoxSentEvent;
import com.norvevia.error.WrappedException;
import com.norvevia.boxes.BoxLoader;
import com.norvevia.boxes.CurrentUserLoader;
import com.norvevia.data.model.Message2;
import com.norvevia.presentation.ui.views.ChoiceView;

import java.util.List;

public class DraftPresenter extends BaseBoxPresenter {

  private static final String TAG = DraftPresenter.class.getSimpleName();
  private ChoiceView view;
  private CurrentUserLoader currentUserLoader;
  private List<String> failedRecipients;

  public DraftPresenter(ChoiceView view, BoxLoader loader, CurrentUserLoader currentUserLoader) {
    super(view, loader);
    this.view = view;
    this.currentUserLoader = currentUserLoader;
  }

  @Override
  public void onStart() {
    super.onStart();
    // failedRecipients is re-read from the view on every start, and null counts as empty.
    failedRecipients = view.getFailedRecipients();

    if (failedRecipients != null && !failedRecipients.isEmpty()) {
      view.showInvalidRecipientsDialog();
    } else {
      view.hideInvalidRecipientsDialog();
    }

    // A sent box with no failed recipients opens the sent box, which is the same rule
    // onBoxUploadComplete applies.
    if (box.status == Message2.Status.SENT
            && (failedRecipients == null || failedRecipients.isEmpty())) {
      view.openSentBox();
    }

    int boxImageRes = box.theme.boxClosedBigResId;
    view.setBoxImage(boxImageRes);

    int wrapperRes = box.wrapper.resId;
    view.setContentBackground(wrapperRes);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
  }

  @Override
  public void onRestoreInstanceState(Bundle savedState) {
  }

  @Override
  public void onResume() {
  }

  @com.squareup.otto.Subscribe
  public void onSQLError(WrappedException e) {
  }

  @com.squareup.otto.Subscribe
  public void onBoxUploadComplete(BoxSentEvent event) {
    if (failedRecipients == null || failedRecipients.isEmpty()) {
      view.openSentBox();
    }
  }

  public void finish() {
    view.finish();
  }

  public void onSend() {
    // A current user is needed here for its name.
    view.sendEmail(currentUserLoader.getCurrentUser().name, failedRecipients);
    view.clearFailedRecipients();
    // Clearing after showing means a later upload-complete event opens the sent box.
    failedRecipients = null;
  }
}
