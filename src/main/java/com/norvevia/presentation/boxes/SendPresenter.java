/*
 * Steps a send wizard through stages held in currentIndex: -1 nothing shown, 0 theme, 1 content, 2
 * recipients, 3 wrap, 4 send requested or reminder scheduled. sendStep shows the next stage and
 * moves the index forward, and goBack shows the previous one. onResume first recomputes the index
 * from what the store holds for the view's box, then advances once. boxId, currentIndex and
 * failedRecipients survive recreation through the saved state. pending and retry are set from
 * outside and read by resumeSend and onResume.
 */
package com.norvevia.presentation.boxes;

import android.os.Bundle;

import com.norvevia.boxes.BoxContentInteractor;
import com.norvevia.boxes.SendStatusStore;
import com.norvevia.presentation.ui.views.OptionsView;

import java.util.ArrayList;
import java.util.List;

/**
 * Controls user interaction with send stages.
 */
public class SendPresenter implements LifecyclePresenter {
    private static final String KEY_BOX_ID = "KEY_BOX_ID";
    private static final String KEY_CURRENT_INDEX = "KEY_CURRENT_INDEX";
    private static final String KEY_FAILED_RECIPIENTS = "KEY_FAILED_RECIPIENTS";
    private final SendStatusStore sendStore;
    private final OptionsView view;
    /**
     * Starts at -1 before any stage is shown. The numbers follow the cases in sendStep.
     */
    private int currentIndex = -1;
    /**
     * -1 means no box yet. sendStep adopts the first id it is given only while this is still -1.
     */
    private int boxId = -1;
    private List<String> failedRecipients;
    /**
     * Set by markPending and consumed once by resumeSend, which shows the sending view and then
     * clears it.
     */
    private boolean pending;
    private boolean retry;
    private final BoxContentInteractor boxContentInteractor;

    public SendPresenter(OptionsView view, SendStatusStore sendStore, BoxContentInteractor boxContentInteractor) {
        this.view = view;
        this.sendStore = sendStore;
        this.boxContentInteractor = boxContentInteractor;
    }

    @Override
    public void onStart() {

    }

    public void resumeSend() {
        if (this.pending) {
            this.view.showSending(this.boxId, this.failedRecipients);
            this.pending = false;
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_BOX_ID, this.boxId);
        outState.putInt(KEY_CURRENT_INDEX, this.currentIndex);
        if (this.failedRecipients != null) {
            // putStringArrayList takes an ArrayList, so the list given to setFailedRecipients must
            // be one for this cast to succeed.
            outState.putStringArrayList(KEY_FAILED_RECIPIENTS, (ArrayList<String>) this.failedRecipients);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle inState) {
        this.boxId = inState.getInt(KEY_BOX_ID);
        this.currentIndex = inState.getInt(KEY_CURRENT_INDEX);
        // Checking the key leaves failedRecipients unchanged when none was saved.
        if (inState.keySet().contains(KEY_FAILED_RECIPIENTS)) {
            this.failedRecipients = inState.getStringArrayList(KEY_FAILED_RECIPIENTS);
        }
    }

    @Override
    public void onResume() {
        // The view's box id keys the stored send state.
        this.boxId = this.view.getBoxId();

        //pick the send stage from the state stored for this box
        if (this.sendStore.hasTheme(this.boxId)) {
            // The index is set to the last stage already done, and advanceTo then shows the next
            // one. For example, a stored theme and attachments with no recipients and retry false
            // give 0, so add content is shown. With retry true they give 1, so recipients are
            // shown. With no theme stored, the index keeps its previous value.
            if (!this.sendStore.hasAttachments(this.boxId)) {
                this.currentIndex = 0;
            } else if (!this.sendStore.hasRecipients(this.boxId)) {
                if (!this.retry) {
                    this.currentIndex = 0;
                } else {
                    this.currentIndex = 1;
                }
            } else if (!this.sendStore.isArchived(this.boxId)) {
                this.currentIndex = 1;
            } else {
                this.currentIndex = 2;
            }
        }

        advanceTo(this.boxId);
    }

    public void advanceTo(int boxId) {
        sendStep(boxId, false);
    }

    public void sendStep(int boxId, boolean confirmed) {
        if (this.boxId == -1) {
            this.boxId = boxId;
        }

        // The views receive the boxId argument, which can differ from the stored boxId once that
        // has been set.
        switch (this.currentIndex) {
            case -1:
                this.currentIndex = 0;
                this.view.showChooseTheme(boxId);
                break;
            case 0:
                this.currentIndex = 1;
                this.view.showAddContent(boxId);
                break;
            case 1:
                this.currentIndex = 2;
                this.view.showSelectRecipients(boxId);
                break;
            case 2:
                this.currentIndex = 3;
                this.view.showWrapBox(boxId);
                break;
            case 3:
                this.currentIndex = 4;
                // Only a confirmed step at stage 3 requests the send and disables back; an
                // unconfirmed one shows the reminder-scheduled view. Either way the index becomes
                // 4, after which sendStep only refreshes the menu.
                if (confirmed) {
                    this.view.requestSend();
                    this.view.setBackEnabled(false);
                } else {
                    this.view.showReminderScheduled(boxId);
                }
                break;
        }

        this.view.refreshMenu();
    }

    public void goBack() {
        switch (this.currentIndex) {
            case 1:
                this.currentIndex = 0;
                this.view.showChooseTheme(this.boxId);
                break;
            case 2:
                this.currentIndex = 1;
                this.view.showAddContent(this.boxId);
                break;
            case 3:
                this.currentIndex = 2;
                this.view.showSelectRecipients(this.boxId);
                break;
            case 4:
                this.currentIndex = 3;
                this.view.showWrapBox(this.boxId);
                break;
            // At stage 0 the index stays and the screen closes; at -1 nothing changes.
            case 0:
                this.view.closeScreen();
                break;
        }

        this.view.refreshMenu();
    }

    public void dismiss() {
        // The box is deleted whatever the result, and the screen then closes.
        this.boxContentInteractor.deleteBox(this.boxId);
        this.view.closeScreen();
    }

    public boolean isInProgress() {
        // Returns false only at 0 and 4, so -1, 1, 2 and 3 all count as in progress.
        return this.currentIndex != 0 && this.currentIndex != 4;
    }

    public void markPending() {
        this.pending = true;
    }

    public void setFailedRecipients(List<String> failedRecipients) {
        this.failedRecipients = failedRecipients;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }
}
