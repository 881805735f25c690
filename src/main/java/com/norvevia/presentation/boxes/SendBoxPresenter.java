/*
 * Runs the box send form. onStart takes the box's theme and its wrappings from the box manager,
 * then fills the wrapping slots, title, message and any stored delivery time into the view. onStop
 * saves the form back unless a send is under way. sendOrSchedule checks the title and content
 * files, then either stores a future time, asks the view to confirm, or reports what is missing.
 * sendBox hands the box to the upload use case with this presenter as the callback, and onSent,
 * onDrafted and onError update the view and the list of unregistered recipients.
 */
package com.norvevia.presentation.boxes;

import android.os.Bundle;
import android.text.TextUtils;

import com.norvevia.boxes.BoxCreateUseCase;
import com.norvevia.boxes.BoxLoader;
import com.norvevia.boxes.BoxManager;
import com.norvevia.boxes.CurrentUserLoader;
import com.norvevia.error.WrappedException;
import com.norvevia.data.model.Location;
import com.norvevia.data.model.Message2;
import com.norvevia.data.model.Recipient;
import com.norvevia.data.model.Theme;
import com.norvevia.presentation.ui.views.FormView;
import com.norvevia.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Drives the send form for a box: it loads the theme's wrappings, tracks send-now versus scheduled
 * delivery, and is the callback passed to sender.upload for recipient results.
 */
public class SendBoxPresenter extends BaseBoxPresenter implements BoxCreateUseCase.Callback {
    private static final String TAG = SendBoxPresenter.class.getSimpleName();

    /**
     * Only enableReminder sets this flag. openDatePicker and openTimePicker clear it, so a manual
     * pick does not chain into the next picker.
     */
    private boolean reminderEnabled = false;
    /**
     * True from sendBox until onDrafted or onError runs; onSent leaves it set.
     */
    private boolean sending = false;

    private FormView view;
    private BoxManager boxManager;
    private BoxCreateUseCase sender;
    /**
     * 0 means the first wrapping slot and 1 the second. selectedWrapping uses it as an index into
     * theme.wrappers, so it must stay below that list's size.
     */
    private int selectedIndex;
    /**
     * The chosen delivery time, or null for send-now. ensureCalendar creates it on the first date
     * or time pick.
     */
    private Calendar calendar;
    private Theme theme;

    private CurrentUserLoader currentUserLoader;
    /**
     * Recipient addresses from the last upload result that are not REGISTERED. inviteRecipients
     * consumes the list and resets the field to null.
     */
    private List<String> recipients;
    /**
     * When true, inviteRecipients also shows the sending screen after the invite.
     */
    private boolean hasFailedRecipients = false;

    public SendBoxPresenter(
            FormView view,
            BoxCreateUseCase sender,
            BoxManager boxManager,
            BoxLoader loader,
            CurrentUserLoader currentUserLoader
    ) {
        super(view, loader);

        this.view = view;
        this.boxManager = boxManager;
        this.sender = sender;
        this.currentUserLoader = currentUserLoader;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Everything that later reads theme or calls selectedWrapping depends on this step having
        // run first.
        boxManager.setArchived(box, true);
        theme = box.theme;
        // The wrappers list is replaced here, and selectedWrapping indexes into it from then on.
        theme.wrappers = boxManager.getWrappers(theme.id);

        List<Location> locations = theme.wrappers;

        // With no wrappings, only an error is logged and no slot image or selection is set.
        if (locations.size() > 0) {
            Location first = locations.get(0);
            view.setFirstWrappingImage(first.resId);

            if (locations.size() > 1) {
                Location second = locations.get(1);
                view.setSecondWrappingImage(second.resId);
            } else {
                // With a single wrapping the second slot is hidden.
                view.setSingleWrapping(true);
                view.setSecondWrappingVisible(false);
            }

            // This marks the slot for the index held before the loop below matches the box's
            // wrapper.
            applySelection();

        } else {
            Logger.error(TAG, "No wrappings for the selected theme.");
        }

        view.setBoxTitle(box.title);
        view.setMessageText(box.body);

        // The selected index becomes the last wrapping whose id matches the box's
        // wrapper; when none matches, it keeps its previous value.
        for (int i = 0; i < locations.size(); ++i) {
            Location location = locations.get(i);

            if (location.id == box.wrapper.id) {
                selectedIndex = i;
            }
        }

        // Reapplied after the match. For example, wrapper ids [7, 9] with box wrapper 9 give
        // selectedIndex 1, which selects the second slot.
        applySelection();

        // The dismiss flag drops any stored read date. Otherwise a stored date is copied into the
        // calendar and the schedule pickers are shown.
        if (view.shouldDismissSchedule()) {
            box.scheduledDate = null;
            view.clearDismissSchedule();

        } else if (box.scheduledDate != null) {
            // setDate and setTime reuse this calendar through ensureCalendar and write the date
            // and time labels. reminderEnabled is false here, so no picker opens.
            calendar = Calendar.getInstance();
            calendar.setTime(box.scheduledDate);
            setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
            setTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

            // Shows the schedule section, hides the schedule button and switches the send button
            // to its finish state.
            setScheduleShown(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (!sending) {
            // The draft save passes the picked time, or null for send-now, with a false flag.
            // sendBox passes a null date and true instead.
            Date date = calendar != null ? calendar.getTime() : null;
            boxManager.updateBox(box, view.getBoxTitle(), view.getMessageText(), selectedWrapping(), date, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
    }

    @com.squareup.otto.Subscribe
    public void onSQLError(WrappedException ex) {
    }

    public void clearSchedule() {
        // With no calendar, sendOrSchedule confirms a send-now instead of scheduling.
        calendar = null;
        setScheduleShown(false);
    }

    public void selectFirstWrapping() {
        // Both slot states are set, so only one slot shows as selected.
        selectedIndex = 0;
        view.setFirstWrappingSelected(true);
        view.setSecondWrappingSelected(false);
    }

    public void selectSecondWrapping() {
        selectedIndex = 1;
        view.setFirstWrappingSelected(false);
        view.setSecondWrappingSelected(true);
    }

    public void sendBox() {
        // The loading state is cleared by onDrafted or onError but not by onSent.
        view.setLoading(true);

        String title = view.getBoxTitle();
        String messageText = view.getMessageText();

        // Set before saving and sending so that an onStop during the send skips its draft save. It
        // is cleared in onDrafted and onError.
        sending = true;
        // Writes the current title, message and wrapping into the box, with a null date and a true
        // flag, before the box is uploaded.
        boxManager.updateBox(box, title, messageText, selectedWrapping(), null, true);
        sender.upload(box, this);
    }

    public void removeMissingContentAndSend() {
        // After the missing content is removed, the full check runs again, title first.
        boxManager.removeMissingContent(box);
        sendOrSchedule();
    }

    public void sendOrSchedule() {
        String title = view.getBoxTitle();

        // A missing title, required for a custom theme, is checked before readiness or scheduling.
        if (theme.isCustom && TextUtils.isEmpty(title)) {
            view.showTitleMissingError();

        } else if (boxManager.hasAllContentFiles(box)) {
            String message = view.getMessageText();

            if (calendar != null) {
                // A time not after now stores nothing and shows the invalid date error.
                if (isScheduledInFuture()) {
                    boxManager.updateBox(box, title, message, selectedWrapping(), calendar.getTime());
                    view.showReminderScheduled();
                } else {
                    view.showInvalidDateError();
                }

            } else {
                view.confirmSend();
            }

        } else if (boxManager.hasAnyContentFile(box)) {
            view.confirmSendWithoutMissingContent();

        } else {
            view.showAllContentMissingError();
        }
    }

    private boolean isScheduledInFuture() {
        // The comparison is to the millisecond. Because setTime zeroes seconds, picking 10:15 at
        // 10:15:30 counts as past.
        return calendar.after(Calendar.getInstance());
    }

    public void openPreview() {
        view.openPreview(box.id);
    }

    /**
     * The reminder flag makes the next setDate open the time picker and the next setTime show the
     * schedule, after which setTime clears it.
     */
    public void enableReminder() {
        reminderEnabled = true;
        view.showDatePicker(calendar);
    }

    public void openDatePicker() {
        reminderEnabled = false;
        view.showDatePicker(calendar);
    }

    public void openTimePicker() {
        reminderEnabled = false;
        view.showTimePicker(calendar);
    }

    public void setDate(int year, int monthOfYear, int dayOfMonth) {
        // The default keeps its hour and minute until setTime runs. At 14:20, picking a date gives
        // that date at 15:20.
        ensureCalendar();

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        // Months are zero-based as in Calendar, which matches what onStart passes from
        // calendar.get(MONTH).
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        view.setDateText(calendar.getTime());

        // In reminder mode, the date pick opens the time picker next.
        if (reminderEnabled) {
            view.showTimePicker(calendar);
        }
    }

    public void setTime(int hourOfDay, int minute) {
        ensureCalendar();

        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed, so the stored time falls exactly on the minute.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        view.setTimeText(calendar.getTime());

        if (reminderEnabled) {
            setScheduleShown(true);
            reminderEnabled = false;
        }
    }

    private void applySelection() {
        // Index 0 selects the first wrapping; any other index the second.
        if (selectedIndex == 0) {
            selectFirstWrapping();
        } else {
            selectSecondWrapping();
        }
    }

    private Location selectedWrapping() {
        // selectedIndex must be below the size of theme.wrappers. onStop, sendBox and
        // sendOrSchedule all read this.
        return theme.wrappers.get(selectedIndex);
    }

    private void ensureCalendar() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
            // Adding an hour rolls into the next day when needed, so 23:30 becomes 00:30 the next
            // day.
            calendar.add(Calendar.HOUR, 1);
        }
    }

    private void setScheduleShown(boolean enabled) {
        // The schedule button and the schedule section are always shown opposite to each other.
        view.setScheduleButtonVisible(!enabled);
        view.setScheduleVisible(enabled);
        view.setSendButtonFinish(enabled);
    }

    public void goBackToAddContent() {
        view.goBackToAddContent();
    }

    public void inviteRecipients() {
        // Passes the current user's email and the unregistered list from the last upload result.
        view.inviteByEmail(currentUserLoader.getCurrentUser().email, recipients);

        if (hasFailedRecipients) {
            view.showSending(recipients);
        }
        // Cleared so that a later invite uses only a newer result.
        recipients = null;
    }

    public void openDrafts() {
        view.openDrafts();
    }

    @Override
    public void onSent(Message2 message, Map<String, Recipient.RegistrationStatus> recipients) {
        // Save the recipient information
        storeRecipients(recipients);

        // Shows the filtered field, not the raw status map.
        view.showSending(this.recipients);
    }

    @Override
    public void onDrafted(Message2 message, Map<String, Recipient.RegistrationStatus> recipients) {
        view.setLoading(false);
        sending = false;

        // Save the recipient information
        storeRecipients(recipients);

        view.showInvalidRecipientsDialog();
    }

    private void storeRecipients(Map<String, Recipient.RegistrationStatus> recipients) {
        this.recipients = new ArrayList<>();

        Set<String> keys = recipients.keySet();
        for (String key : keys) {
            // A key whose status is null also passes the test below and is kept.
            Recipient.RegistrationStatus status = recipients.get(key);

            // Keep only recipients that are not registered
            if (status != Recipient.RegistrationStatus.REGISTERED) {
                this.recipients.add(key);
            }
        }
    }

    @Override
    public void onError() {
        // Ends the sending state, so the next onStop saves the draft again.
        view.setLoading(false);
        sending = false;
        view.showSendFailedError();
    }
}
