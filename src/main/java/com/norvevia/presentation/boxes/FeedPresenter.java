/*
 * Drives a list screen that loads an activity feed and lets the user add one of its items to a
 * box. onStart shows loading and starts the loader with this presenter as both callbacks. Every
 * outcome clears loading, and the failure callbacks post their work to the main looper first.
 * Selecting an item hands it to AddContentUseCase together with boxId, which survives recreation
 * through the saved instance state.
 */
package com.norvevia.presentation.boxes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.norvevia.R;
import com.norvevia.data.youtube.callbacks.ChannelCallback;
import com.norvevia.data.youtube.callbacks.FetchCallback;
import com.norvevia.data.youtube.fetch.ChannelInfoLoader;
import com.norvevia.data.youtube.mapping.VideoMapper;
import com.norvevia.boxes.AddContentUseCase;
import com.norvevia.boxes.BoxLoader;
import com.norvevia.data.model.Attachment;
import com.norvevia.presentation.ui.views.ListSelectionView;
import com.norvevia.presentation.ui.views.LoadingView;

import java.util.List;

/**
 * Loads the user's Google+ activity feed and adds the chosen attachment to box boxId.
 */
public class FeedPresenter extends BaseBoxPresenter implements FetchCallback, ChannelCallback {

    private final AddContentUseCase addContentUseCase;
    private final ChannelInfoLoader loader;
    private final ListSelectionView view;
    private final LoadingView refreshView;
    /**
     * Not final because onRestoreInstanceState replaces it with the saved value.
     */
    private int boxId;

    public FeedPresenter(AddContentUseCase addContentUseCase, ChannelInfoLoader feedLoader,
                         ListSelectionView view, LoadingView refreshView, int boxId,
                         BoxLoader boxLoader) {
        super(view, boxLoader);
        this.loader = feedLoader;
        this.addContentUseCase = addContentUseCase;
        this.view = view;
        this.refreshView = refreshView;
        this.boxId = boxId;
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshView.setLoading(true);
        // The presenter is passed both as the fetch callback and as the channel callback.
        loader.loadActivityFeed(this, this);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("KEY_BOX_ID", boxId);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the key written in onSaveInstanceState. Bundle.getInt gives 0 when the key is
        // absent.
        boxId = savedInstanceState.getInt("KEY_BOX_ID");
    }

    @Override
    public void onResume() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the one used in onAuthRequired. Cancelling that screen finishes
        // the screen.
        if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            view.finish();
        }
    }

    public void onAttachmentSelected(Attachment attachment) {
        // Every selection tries to add. Success shows a toast and finishes the screen. Failure
        // shows the generic error.
        if (addContentUseCase.addContent(boxId, attachment)) {
            view.showAddedToast();
            view.finish();
        } else {
            view.showGenericError();
        }
    }

    @Override
    public void onError() {
        // Posted to the main looper so the view is touched on the UI thread, whatever thread
        // reports the error.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                view.showMessageRes(R.string.no_posts_text);
                refreshView.setLoading(false);
                view.showGenericError();
            }
        });
    }

    @Override
    public void onAuthRequired(final com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException userRecoverableException) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                view.showMessageRes(R.string.no_posts_text);
                refreshView.setLoading(false);
                // Opens the recovery intent with request code 1, the code that onActivityResult
                // checks for a cancel.
                view.startForResult(userRecoverableException.getIntent(), 1);
            }
        });
    }

    @Override
    public void onNoNetwork() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                view.showMessageRes(R.string.no_posts_text);
                refreshView.setLoading(false);
                view.showNetworkError();
            }
        });
    }

    @Override
    public void onActivityFeedLoaded(com.google.api.services.plus.model.ActivityFeed feed) {
        // An empty mapping result shows only the no-posts message. Otherwise the feed heading and
        // the mapped items are shown.
        List<Attachment> attachments = VideoMapper.mapActivities(feed);
        if (attachments.isEmpty()) {
            view.showMessageRes(R.string.no_posts_text);
        } else {
            view.showMessageRes(R.string.your_feed);
            view.showItems(attachments);
        }
        // Loading is cleared after the list is shown. This callback is not posted to the main
        // looper.
        refreshView.setLoading(false);
    }
}
