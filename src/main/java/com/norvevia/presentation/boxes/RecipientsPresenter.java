package com.norvevia.presentation.boxes;

import android.os.Bundle;
import android.text.TextUtils;

import com.norvevia.R;
import com.norvevia.boxes.BoxLoader;
import com.norvevia.boxes.ContactsProvider;
import com.norvevia.boxes.RecipientsUseCase;
import com.norvevia.boxes.UserUseCase;
import com.norvevia.data.model.Recipient;
import com.norvevia.domain.prefs.Account2;
import com.norvevia.presentation.font.ScreenUtils;
import com.norvevia.presentation.model.ListKey;
import com.norvevia.presentation.ui.views.HighlightView;
import com.norvevia.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class RecipientsPresenter extends BaseBoxPresenter {

  private static final String TAG = RecipientsPresenter.class.getSimpleName();
  /**
   * Names are compared ignoring case, so each name must be non-null. On equal names an empty email
   * sorts first, two empty emails are equal, and otherwise emails decide.
   */
  private static final Comparator<ListKey> recipientComparator = new Comparator<ListKey>() {
    @Override
    public int compare(ListKey lhs, ListKey rhs) {
      return compareKeys(lhs, rhs);
    }

    public int compareKeys(ListKey lhs, ListKey rhs) {
      int result = lhs.name.toLowerCase().compareTo(rhs.name.toLowerCase());
      if (result == 0) {
        if (TextUtils.isEmpty(lhs.email)) {
          result = TextUtils.isEmpty(rhs.email) ? 0 : -1;
        } else if (TextUtils.isEmpty(rhs.email)) {
          result = 1;
        } else {
          result = lhs.email.compareTo(rhs.email);
        }
      }
      return result;
    }
  };
  private final HighlightView view;
  private final ContactsProvider contactsProvider;
  private final UserUseCase userUseCase;
  private final RecipientsUseCase recipientsUseCase;
  private List<ListKey> recipients = new ArrayList<>();
  private final Account2 prefs;

  public RecipientsPresenter(HighlightView view, BoxLoader loader, Account2 prefs,
                             ContactsProvider contactsProvider, UserUseCase userUseCase, RecipientsUseCase recipientsUseCase) {
    super(view, loader);
    this.prefs = prefs;
    this.view = view;
    this.contactsProvider = contactsProvider;
    this.userUseCase = userUseCase;
    this.recipientsUseCase = recipientsUseCase;
  }

  @Override
  public void onStart() {
    super.onStart();

    view.setTitle(view.getViewContext().getResources().getString(R.string.title_select_recipients));
    // The instructions show (showInstructions) until dismissInstructions has marked them shown.
    if (prefs.shouldShowSrInstructions()) {
      view.showInstructions();
    } else {
      view.hideInstructions();
    }

    Set<Recipient> contactList = contactsProvider.getContacts();
    mergeRecipients(box.recipients, contactList);
    refreshView();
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

  public void confirmRecipients(SendPresenter presenter) {
    // The screen advances only when the box has at least one recipient.
    if (!CommonUtils.isNullOrEmpty(box.recipients)) {
      presenter.advanceTo(box.id);
    } else {
      view.showMessageDialog(R.string.error_title_missing_recipient, R.string.error_text_missing_recipient);
    }
  }

  /**
   * The result puts box recipients missing from contacts first, in box order, selected, with no
   * name. All contacts follow, sorted, and each is selected only if it is already a recipient. The
   * selection check and the later email lookups build a ListKey with only email set, so they depend
   * on ListKey equality.
   */
  private void mergeRecipients(List<Recipient> recipientsList, Set<Recipient> contactList) {
    // Clearing first stops repeated onStart calls from duplicating rows.
    recipients.clear();

    List<ListKey> selectedList = new ArrayList<>();
    for (Recipient recipient : recipientsList) {
      ListKey key = new ListKey();
      key.email = recipient.email;
      // Matching uses Recipient equality within the contacts Set.
      if (contactList.contains(recipient)) {
        selectedList.add(key);
      } else {
        key.isContact = false;
        key.selected = true;
        recipients.add(key);
      }
    }

    List<ListKey> finalList = new ArrayList<>();
    for (Recipient recipient : contactList) {
      ListKey key = new ListKey();
      key.name = recipient.name;
      key.isContact = true;
      key.email = recipient.email;
      key.pictureUri = recipient.pictureUri;

      if (selectedList.contains(key)) {
        key.selected = true;
      } else {
        key.selected = false;
      }

      finalList.add(key);
    }

    Collections.sort(finalList, recipientComparator);
    // Section letters are assigned only after sorting, because the pass relies on initials never
    // decreasing.
    assignSectionLetters(finalList);

    recipients.addAll(finalList);
  }

  // Marks the first contact of each initial letter with that letter as a section header.
  private void assignSectionLetters(List<ListKey> recipients) {
    if (!recipients.isEmpty()) {
      int position = 0;
      for (; position < recipients.size(); position++) {
        if (recipients.get(position).isContact) {
          break;
        }
      }

      // letter starts at the first contact's initial when that initial is at most Z.
      char letter = 0;
      for (; letter <= 'Z'; letter++) {
        if (letter == recipients.get(position).name.toUpperCase(Locale.getDefault()).charAt(0)) {
          break;
        }
      }

      for (; position < recipients.size(); position++) {
        ListKey recipient = recipients.get(position);
        char initial = recipient.name.toUpperCase(Locale.getDefault()).charAt(0);
        if (initial >= letter) {
          recipient.sectionLetter = "" + initial;
          // Skipping past the used initial stops later names with the same initial from getting a
          // header.
          letter = (char) (initial + 1);
        }
      }
    }
  }

  public void dismissInstructions() {
    prefs.markSrInstructionsShown();
    view.hideInstructions();
  }

  public void addRecipient(String email, String name, boolean scrollToExisting) {
    if (ScreenUtils.isValidEmail(email)) {
      Recipient recipient = new Recipient();
      recipient.email = email;

      boolean exists = false;
      // A duplicate is detected by email against the box's recipients and only produces a toast.
      if (!CommonUtils.isNullOrEmpty(box.recipients) && box.recipients.contains(recipient)) {
        exists = true;
      }

      if (!exists) {
        ListKey key = new ListKey();
        key.email = email;
        int index = recipients.indexOf(key);
        // An existing row such as a contact is re-selected. A new email goes to the top as a
        // non-contact.
        if (index >= 0) {
          recipients.get(index).selected = true;
        } else {
          key.isContact = false;
          key.selected = true;
          recipients.add(0, key);
        }

        // The returned box replaces the field, so later calls see the added recipient.
        box = userUseCase.addRecipient(email, name, box.id);
        refreshView();
        view.clearEmailInput();

        view.focusEmailInput();
        // Only an existing row is scrolled to, since a new one is already at index 0.
        if (scrollToExisting && index >= 0) {
          view.scrollToContact(index);
        }
      } else {
        view.showToastRes(R.string.toast_email_exists);
      }
    } else {
      view.showMessageDialog(R.string.error_title_email_format, R.string.error_text_email_format);
    }
  }

  public void removeRecipient(String email) {
    ListKey data = new ListKey();
    data.email = email;
    int index = recipients.indexOf(data);
    // An unlisted email does nothing. The row stays listed but unselected, and the box changes only
    // if the email is a recipient, removed by its id.
    if (index >= 0) {
      recipients.get(index).selected = false;
      Recipient recipient = new Recipient();
      recipient.email = data.email;

      int position = box.recipients.indexOf(recipient);
      if (position >= 0) {
        recipient = box.recipients.get(position);
        box = recipientsUseCase.removeRecipient(recipient.id, box.id);
      }
    }
  }

  private void refreshView() {
    view.showContacts(recipients);
  }
}
