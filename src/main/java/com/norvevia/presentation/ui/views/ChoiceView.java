package com.norvevia.presentation.ui.views;

import java.util.List;

/**
 * TitledView for the sending screen: box image, content background, the failed recipients with
 * their dialog and email, and the sent box.
 */
public interface ChoiceView extends TitledView {
    void sendEmail(String senderName, List<String> recipients);
    void finish();
    void setContentBackground(int resId);
    void setBoxImage(int resId);
    void clearFailedRecipients();
    List<String> getFailedRecipients();
    void hideInvalidRecipientsDialog();
    void showInvalidRecipientsDialog();
    void openSentBox();
}
