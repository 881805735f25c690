/*
 * Runs the wrap-box screen: it inflates the layout, forwards button clicks, dialog buttons and
 * picker results to a SendBoxPresenter, and carries out the presenter's requests to change
 * visibility, labels, images and dialogs. createPresenter builds that presenter from a single
 * DatabaseController that the box, wrapper, content-piece and user repositories all share. Events
 * go from onClick, the dialog listeners, onDateSet and onTimeSet to the presenter, which answers
 * by calling the setters and show methods here. When sending or scheduling finishes, control
 * passes to the host presenter through sendStep. The invite path leaves through the e-mail
 * composer and comes back in onActivityResult, which opens drafts.
 */
package com.norvevia.presentation.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.boxes.BoxCreateUseCase;
import com.norvevia.boxes.BoxLoader;
import com.norvevia.boxes.BoxManager;
import com.norvevia.boxes.CurrentUserLoader;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.db.repositories.ContentPieceDbRepository;
import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.db.repositories.WrapperDbRepository;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.presentation.boxes.SendBoxPresenter;
import com.norvevia.presentation.font.DialogHelper;
import com.norvevia.presentation.font.IntentHelper;
import com.norvevia.presentation.ui.views.FormView;
import com.norvevia.presentation.ui.widgets.FloatingLabelEditText;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * View side of SendBoxPresenter for the wrap-box screen. It also listens for its own buttons, for
 * the dialog shown by confirmSendWithoutMissingContent, and for the date and time pickers, and it
 * forwards each event to the presenter.
 */
public class WrapBoxFragment extends BaseNavFragment<SendBoxPresenter>
        implements FormView, DialogInterface.OnClickListener, View.OnClickListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Each view field is assigned in onCreateView and stays null until it runs, so any presenter
     * callback that touches a field needs the view to exist.
     */
    private Button sendButton;

    private Button scheduleButton;

    private ImageButton cancelScheduleButton;

    /**
     * Shown or hidden as a whole by setScheduleVisible; the date and time buttons are looked up
     * and handled separately.
     */
    private View scheduleLayout;

    private Button previewButton;

    private Button wrapping1Button;
    private Button wrapping2Button;

    private ImageView wrapping1Image;
    private ImageView wrapping2Image;

    /**
     * Each indicator is shown by VISIBLE and hidden by GONE to mark which wrapping is selected;
     * the two are set independently, so the presenter keeps them exclusive.
     */
    private ImageView indicatorWrapping1Image;
    private ImageView indicatorWrapping2Image;

    private FloatingLabelEditText titleEdit;
    private FloatingLabelEditText messageEdit;

    private TextView chooseWrappingText;

    private View secondWrappingLayout;

    private Button timeButton;
    private Button dateButton;

    /**
     * Overlay toggled by setLoading.
     */
    private View loadingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_wrap_box, container, false);

        sendButton = (Button) view.findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);

        scheduleButton = (Button) view.findViewById(R.id.btn_schedule);
        scheduleButton.setOnClickListener(this);

        cancelScheduleButton = (ImageButton) view.findViewById(R.id.btn_cancel_schedule);
        cancelScheduleButton.setOnClickListener(this);

        scheduleLayout = view.findViewById(R.id.layout_schedule);

        previewButton = (Button) view.findViewById(R.id.btn_preview);
        previewButton.setOnClickListener(this);

        wrapping1Button = (Button) view.findViewById(R.id.btn_wrapping_1);
        wrapping1Button.setOnClickListener(this);

        wrapping2Button = (Button) view.findViewById(R.id.btn_wrapping_2);
        wrapping2Button.setOnClickListener(this);

        wrapping1Image = (ImageView) view.findViewById(R.id.image_wrapping_1);
        wrapping2Image = (ImageView) view.findViewById(R.id.image_wrapping_2);

        indicatorWrapping1Image = (ImageView) view.findViewById(R.id.image_indicator_wrapping_1);
        indicatorWrapping2Image = (ImageView) view.findViewById(R.id.image_indicator_wrapping_2);

        titleEdit = (FloatingLabelEditText) view.findViewById(R.id.edit_title);
        messageEdit = (FloatingLabelEditText) view.findViewById(R.id.edit_message);

        chooseWrappingText = (TextView) view.findViewById(R.id.text_choose_wrapping);

        secondWrappingLayout = view.findViewById(R.id.layout_second_wrapping);

        timeButton = (Button) view.findViewById(R.id.btn_time);
        timeButton.setOnClickListener(this);

        dateButton = (Button) view.findViewById(R.id.btn_date);
        dateButton.setOnClickListener(this);

        loadingLayout = view.findViewById(R.id.layout_loading);

        return view;
    }

    /**
     * The screen title is set here, after super.onActivityCreated, and not in onCreateView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(getString(R.string.title_wrap_box));
    }

    /**
     * One DatabaseController backs all four repositories, and the same BoxDbRepository goes to
     * BoxManager, BoxLoader and BoxCreateUseCase. The presenter receives this fragment as its
     * view.
     */
    @Override
    public SendBoxPresenter createPresenter() {
        DatabaseController dbController = new DatabaseController(getActivity());

        BoxDbRepository boxDbRepository = new BoxDbRepository(dbController);
        WrapperDbRepository wrapperDbRepository = new WrapperDbRepository(dbController);
        ContentPieceDbRepository contentPieceDbRepository = new ContentPieceDbRepository(dbController);

        BoxManager boxManager = new BoxManager(
                boxDbRepository, wrapperDbRepository, contentPieceDbRepository
        );

        BoxLoader boxLoader = new BoxLoader(boxDbRepository);

        BoxCreateUseCase boxCreateUseCase = new BoxCreateUseCase(boxDbRepository);

        UserPrefs userPrefs = new UserPrefs();
        UserDbRepository userDbRepository = new UserDbRepository(dbController);
        CurrentUserLoader currentUserLoader = new CurrentUserLoader(userDbRepository, userPrefs);

        return new SendBoxPresenter(this, boxCreateUseCase, boxManager,
                boxLoader, currentUserLoader);
    }

    /**
     * Each listened button maps to one presenter call; a click from any other id falls through the
     * switch and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_wrapping_1:
                getPresenter().selectFirstWrapping();
                break;
            case R.id.btn_wrapping_2:
                getPresenter().selectSecondWrapping();
                break;
            case R.id.btn_schedule:
                getPresenter().enableReminder();
                break;
            case R.id.btn_date:
                getPresenter().openDatePicker();
                break;
            case R.id.btn_time:
                getPresenter().openTimePicker();
                break;
            case R.id.btn_cancel_schedule:
                getPresenter().clearSchedule();
                break;
            case R.id.btn_preview:
                getPresenter().openPreview();
                break;
            case R.id.btn_send:
                getPresenter().sendOrSchedule();
                break;
        }
    }

    /**
     * GONE removes the schedule button from the layout, so the views around it take over its
     * space.
     */
    @Override
    public void setScheduleButtonVisible(boolean visible) {
        if (visible) scheduleButton.setVisibility(View.VISIBLE);
        else scheduleButton.setVisibility(View.GONE);
    }

    @Override
    public void setScheduleVisible(boolean visible) {
        if (visible) scheduleLayout.setVisibility(View.VISIBLE);
        else scheduleLayout.setVisibility(View.GONE);
    }

    /**
     * Switches the send button label between the finish and send strings; the click still calls
     * sendOrSchedule either way.
     */
    @Override
    public void setSendButtonFinish(boolean finish) {
        if (finish) sendButton.setText(R.string.btn_finish);
        else sendButton.setText(R.string.btn_send);
    }

    @Override
    public void setFirstWrappingImage(int resId) {
        // resId is used directly as a drawable resource id for the first wrapping image.
        wrapping1Image.setImageResource(resId);
    }

    @Override
    public void setSecondWrappingImage(int resId) {
        // resId is used directly as a drawable resource id for the second wrapping image.
        wrapping2Image.setImageResource(resId);
    }

    /**
     * Only the indicator changes; the wrapping image and its button stay as they are.
     */
    @Override
    public void setFirstWrappingSelected(boolean selected) {
        if (selected) indicatorWrapping1Image.setVisibility(View.VISIBLE);
        else indicatorWrapping1Image.setVisibility(View.GONE);
    }

    @Override
    public void setSecondWrappingSelected(boolean selected) {
        if (selected) indicatorWrapping2Image.setVisibility(View.VISIBLE);
        else indicatorWrapping2Image.setVisibility(View.GONE);
    }

    @Override
    public String getBoxTitle() {
        // Reads the title field. setBoxTitle writes to the same field.
        return titleEdit.getText().toString();
    }

    @Override
    public String getMessageText() {
        // Reads the message field. setMessageText writes to the same field.
        return messageEdit.getText().toString();
    }

    @Override
    public void setBoxTitle(String title) {
        titleEdit.setText(title);
    }

    @Override
    public void setMessageText(String message) {
        messageEdit.setText(message);
    }

    /**
     * A null date falls back to Calendar.getInstance(), the current date in the default time zone.
     * Calendar.MONTH is zero-based, so a date in March is passed as 2. onDateSet passes the month
     * on unchanged.
     */
    @Override
    public void showDatePicker(Calendar date) {
        if (date == null) date = Calendar.getInstance();
        DatePickerDialog dialog = DatePickerDialog
                .newInstance(this, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                        date.get(Calendar.DAY_OF_MONTH), false);
        dialog.show(getFragmentManager(), "dialog_date");
    }

    /**
     * A null time falls back to the current time. HOUR_OF_DAY is the 0 to 23 hour, so 2:05 PM is
     * passed as 14 and 5.
     */
    @Override
    public void showTimePicker(Calendar time) {
        if (time == null) time = Calendar.getInstance();
        TimePickerDialog dialog = TimePickerDialog
                .newInstance(this, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE),
                        false, false);
        dialog.show(getFragmentManager(), "dialog_time");
    }

    /**
     * Uses the inherited message dialog, which takes a title string and a message string.
     */
    @Override
    public void showTitleMissingError() {
        showMessageDialog(R.string.dialog_title_missing_field, R.string.dialog_message_complete_title);
    }

    /**
     * This fragment is the listener, so the dialog's buttons arrive in onClick(DialogInterface,
     * int) further down.
     */
    @Override
    public void confirmSendWithoutMissingContent() {
        DialogHelper.showTwoButtonDialog(getViewContext(), R.string.error_title_missing_content,
                R.string.dialog_message_items_deleted, R.string.btn_continue, this);
    }

    @Override
    public void showAllContentMissingError() {
        DialogHelper.showConfirmDialog(getViewContext(), R.string.error_title_missing_content,
                R.string.dialog_message_all_items_deleted, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any button on this confirm dialog goes back to add content.
                        getPresenter().goBackToAddContent();
                    }
                });
    }

    /**
     * No listener is passed, so closing this dialog triggers no presenter call.
     */
    @Override
    public void showInvalidDateError() {
        DialogHelper.showConfirmDialog(getViewContext(), R.string.dialog_title_invalid_date,
                R.string.dialog_message_invalid_date, null);
    }

    /**
     * Only BUTTON_POSITIVE (send now) calls sendBox; other buttons leave the presenter untouched.
     */
    @Override
    public void confirmSend() {
        DialogHelper.showTwoButtonDialog(getViewContext(), R.string.dialog_title_confirm_send,
                R.string.dialog_message_confirm_send, R.string.btn_send_now,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                getPresenter().sendBox();
                                break;
                        }
                    }
                });
    }

    /**
     * The retry button makes the same sendBox call as the positive button in confirmSend, so a
     * retry takes the same path as a first send.
     */
    @Override
    public void showSendFailedError() {
        DialogHelper.showTwoButtonDialog(getViewContext(), R.string.dialog_title_send_failed,
                R.string.dialog_message_send_failed, R.string.btn_retry,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                getPresenter().sendBox();
                                break;
                        }
                    }
                });
    }

    @Override
    public void showInvalidRecipientsDialog() {
        DialogHelper.showConfirmDialog(getViewContext(),
                R.string.dialog_title_invalid_recipients,
                R.string.dialog_message_all_invalid_recipients,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any button on this confirm dialog invites the recipients by e-mail.
                        getPresenter().inviteRecipients();
                    }
                });
    }

    /**
     * The list is copied into an array in order because the e-mail intent takes String[]; an empty
     * list gives an empty recipient array.
     */
    @Override
    public void inviteByEmail(String senderEmail, List<String> recipientEmails) {
        String[] recipients = new String[recipientEmails.size()];
        for (int i = 0; i < recipients.length; i++) {
            recipients[i] = recipientEmails.get(i);
        }

        String emailSubject = getString(R.string.email_subject);
        // The email_text resource needs exactly one format specifier for the sender. Extra
        // specifiers make String.format throw, and with none the sender is dropped.
        String emailText = String.format(getString(R.string.email_text), senderEmail);

        // Request code 0 must match the case in onActivityResult, or the presenter's openDrafts
        // never runs after the e-mail composer closes.
        startActivityForResult(IntentHelper.emailIntent(getActivity(),
                emailSubject, emailText, null, null, recipients), 0);
    }

    /**
     * resultCode and data are not checked, so drafts open whether the composer was sent or
     * cancelled. Any other request code goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                // returning from the e-mail composer started in inviteByEmail
                getPresenter().openDrafts();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only the label text changes; whether the second wrapping shows is set separately through
     * setSecondWrappingVisible.
     */
    @Override
    public void setSingleWrapping(boolean single) {
        if (single) chooseWrappingText.setText(R.string.label_single_wrapping);
        else chooseWrappingText.setText(R.string.label_choose_wrapping);
    }

    /**
     * INVISIBLE, unlike the GONE used elsewhere, keeps the second wrapping's space in the layout,
     * so the first wrapping does not shift when it is hidden.
     */
    @Override
    public void setSecondWrappingVisible(boolean visible) {
        if (visible) secondWrappingLayout.setVisibility(View.VISIBLE);
        else secondWrappingLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * The "hh:mm a" pattern gives a 12-hour clock with an AM/PM marker in the default locale, so
     * 14:05 shows as "02:05 PM" in English.
     */
    @Override
    public void setTimeText(Date time) {
        timeButton.setText(new SimpleDateFormat("hh:mm a").format(time));
    }

    /**
     * Uses the default-style date format of the default locale, so the text depends on the device
     * language.
     */
    @Override
    public void setDateText(Date date) {
        dateButton.setText(DateFormat.getDateInstance().format(date));
    }

    /**
     * This fragment is the listener for the two-button dialog from
     * confirmSendWithoutMissingContent. Only the positive button removes the missing content and
     * sends; any other button just closes the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                getPresenter().removeMissingContentAndSend();
                break;
        }
    }

    /**
     * The picker's month is zero-based and is forwarded as is.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        getPresenter().setDate(year, month, day);
    }

    /**
     * hourOfDay is on the 24-hour scale even though setTimeText displays a 12-hour clock.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        getPresenter().setTime(hourOfDay, minute);
    }

    /**
     * Unlike showSending, this sets no failed recipients and passes false to sendStep.
     */
    @Override
    public void showReminderScheduled() {
        getHostPresenter().sendStep(getBoxId(), false);
    }

    @Override
    public void showSending(List<String> failedRecipients) {
        // Recipients are set before sendStep, so the step confirmed with true already has them.
        getHostPresenter().setFailedRecipients(failedRecipients);
        getHostPresenter().sendStep(getBoxId(), true);
    }

    /**
     * The preview is started on the host activity with the box id the presenter gives, not with
     * getBoxId.
     */
    @Override
    public void openPreview(int boxId) {
        getActivity().startActivity(IntentHelper.previewBoxFragmentIntent(getActivity(), boxId));
    }

    /**
     * Calls goBack on the host presenter twice, stepping back two places in its navigation.
     */
    @Override
    public void goBackToAddContent() {
        getHostPresenter().goBack();
        getHostPresenter().goBack();
    }

    @Override
    public void openDrafts() {
        // Finishing the host activity after starting the drafts tab keeps Back from returning to
        // this screen.
        startActivity(IntentHelper.mainDraftsIntent(getViewContext()));
        getActivity().finish();
    }

    @Override
    protected int getIndicatorPosition() {
        return 3;
    }

    /**
     * resId is a color resource, resolved through getResources().getColor. It is applied to the
     * send and preview buttons only; the schedule, date and time buttons keep their colors.
     */
    @Override
    public void setButtonColor(int resId) {
        sendButton.setBackgroundColor(getResources().getColor(resId));
        previewButton.setBackgroundColor(getResources().getColor(resId));
    }

    @Override
    public boolean shouldDismissSchedule() {
        // Reads a one-shot flag from the fragment arguments. Missing arguments or a missing key
        // both give false; clearDismissSchedule removes the key, so a second call also gives false.
        return (getArguments() != null) && getArguments().getBoolean("KEY_DISMISS_SCHEDULE");
    }

    @Override
    public void clearDismissSchedule() {
        // Removing the key makes shouldDismissSchedule return false from now on, even if the
        // fragment is recreated from these same arguments.
        if (getArguments() != null) getArguments().remove("KEY_DISMISS_SCHEDULE");
    }

    @Override
    public void setLoading(boolean visible) {
        // Shows or hides the loading overlay.
        if (visible) loadingLayout.setVisibility(View.VISIBLE);
        else loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Returns the inherited presenter field, already typed SendBoxPresenter through the class's
     * generic parameter. Every listener and dialog callback above reaches the presenter through
     * this method.
     */
    private SendBoxPresenter getPresenter() {
        return presenter;
    }
}
