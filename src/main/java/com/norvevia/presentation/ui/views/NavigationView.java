package com.norvevia.presentation.ui.views;

import android.content.Intent;

import com.norvevia.presentation.model.PostWrapper;

import java.util.List;

/**
 * Contract for screens that show busy and idle states, messages, dialogs and post lists, and
 * launch intents for activities, services, sharing and links. It inherits the TitledView and
 * ContextView calls.
 */
public interface NavigationView extends TitledView {
    void showDone();
    void showBusy();
    void clearForm();
    void showIdle();
    void showToastText(String message);
    void showMessage(String message);
    void showNotice(String message);
    void showError(String message);
    void showUrl(String url);
    void finishView();
    void startService(Intent intent);
    void launchShare(Intent intent);
    void openLink(Intent intent);
    void showDialog(String title, String message);
    void launchIntent(Intent intent);
    void showKeyboard();
    void hideKeyboard();
    void onRefresh();
    void resetView();
    void showList(List<PostWrapper> posts);
    void showPair(String titleRes, String windowTitle);
}
