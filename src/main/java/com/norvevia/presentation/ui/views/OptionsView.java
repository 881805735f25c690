package com.norvevia.presentation.ui.views;

import com.norvevia.presentation.boxes.SendPresenter;

import java.util.List;

/**
 * Box wizard contract that is not a TitledView. It exposes its SendPresenter and shows each step
 * for a box id.
 */
public interface OptionsView {
    void closeScreen();
    int getBoxId();
    void showAddContent(int boxId);
    void setBackEnabled(boolean enabled);
    void showSelectRecipients(int boxId);
    void showWrapBox(int boxId);
    void showReminderScheduled(int boxId);
    void showSending(int boxId, List<String> failedRecipients);
    void refreshMenu();
    void showChooseTheme(int boxId);
    void requestSend();
    SendPresenter getPresenter();
}
