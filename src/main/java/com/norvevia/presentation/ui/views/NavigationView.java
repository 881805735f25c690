package com.norvevia.presentation.ui.views;

import android.content.Intent;

import com.norvevia.presentation.model.PostWrapper;

import java.util.List;

/**
 * Contract for screens that show a box's content: the add button's states, the box message,
 * dialogs and the content list, the intents that capture or pick photos and videos, and the
 * viewers that open content. It inherits the TitledView and ContextView calls.
 */
public interface NavigationView extends TitledView {
    void confirmDelete();
    void disableAddButton();
    void showGenericError();
    void enableAddButton();
    void playVideo(String path);
    void openPost(String url);
    void openYoutubeVideo(String url);
    void showBoxMessage(String message);
    void viewImage(String url);
    void showUnwrapAnimation();
    void startImagePick(Intent intent);
    void startVideoPick(Intent intent);
    void startVideoCapture(Intent intent);
    void showBoxDetails(String title, String message);
    void startPhotoCapture(Intent intent);
    void finish();
    void collapseAddButton();
    void showAddPhotoDialog();
    void showReplyDialog();
    void showList(List<PostWrapper> posts);
    void showReceivedBoxDetails(String title, String message);
}
