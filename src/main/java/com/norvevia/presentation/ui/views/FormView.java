/*
 * Declares the calls that drive the wrap-box screen, from the box text and wrappings to the send
 * and schedule steps. It inherits the title, colour, toast, dialog and Context calls from
 * TitledView and ContextView, so an implementer must supply those as well.
 */
package com.norvevia.presentation.ui.views;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Contract for the wrap-box screen: wrappings, title and message, the schedule pickers and their
 * date and time buttons, loading, the send dialogs, and the steps that follow.
 */
public interface FormView extends TitledView {
    /**
     * Title and message each have a setter and a getter, so the screen's text can be read back.
     */
    void setBoxTitle(String title);

    String getBoxTitle();

    void setSecondWrappingVisible(boolean visible);

    /**
     * Declared here directly, since FormView does not extend LoadingView.
     */
    void setLoading(boolean loading);

    void setSecondWrappingSelected(boolean selected);

    void setFirstWrappingSelected(boolean selected);

    void setSingleWrapping(boolean single);

    void setSendButtonFinish(boolean finish);

    void setScheduleVisible(boolean visible);

    void setScheduleButtonVisible(boolean visible);

    String getMessageText();

    void setMessageText(String message);

    void showAllContentMissingError();

    void confirmSend();

    void showInvalidDateError();

    void setFirstWrappingImage(int resId);

    /**
     * Both pickers take a Calendar, whereas setDateText and setTimeText below take a Date.
     */
    void showDatePicker(Calendar date);

    void showTimePicker(Calendar time);

    void setDateText(Date date);

    void setTimeText(Date time);

    void showReminderScheduled();

    void goBackToAddContent();

    void showInvalidRecipientsDialog();

    void showSendFailedError();

    void setSecondWrappingImage(int resId);

    void showTitleMissingError();

    void confirmSendWithoutMissingContent();

    void inviteByEmail(String senderEmail, List<String> recipientEmails);

    void showSending(List<String> failedRecipients);

    void openPreview(int boxId);

    void clearDismissSchedule();

    void openDrafts();

    boolean shouldDismissSchedule();
}
