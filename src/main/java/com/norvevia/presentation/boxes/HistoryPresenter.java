/*
 * Drives a list screen that fetches a video list and lets the user add one video to a box. onStart
 * turns on loading and asks BoxContentUseCase to fetch, with this presenter as both callbacks. The
 * error, auth and no-network callbacks post to the main looper before touching the view, while
 * onVideosLoaded updates it directly. boxId survives recreation through the saved instance state,
 * and the loaded flag lets only one add succeed.
 */
package com.norvevia.presentation.boxes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.norvevia.R;
import com.norvevia.data.youtube.callbacks.FetchCallback;
import com.norvevia.data.youtube.callbacks.VideoListCallback;
import com.norvevia.data.youtube.mapping.VideoMapper;
import com.norvevia.boxes.AddContentUseCase;
import com.norvevia.boxes.BoxContentUseCase;
import com.norvevia.boxes.BoxLoader;
import com.norvevia.data.model.Attachment;
import com.norvevia.presentation.ui.views.ListSelectionDisplay;
import com.norvevia.presentation.ui.views.LoadingView;
import com.google.api.services.youtube.model.VideoListResponse;

import java.util.List;

public class HistoryPresenter extends BaseBoxPresenter implements FetchCallback, VideoListCallback {

    private final AddContentUseCase addContentUseCase;
    private final BoxContentUseCase boxContentUseCase;
    private final ListSelectionDisplay view;
    private final LoadingView refreshView;
    private int boxId;
    /**
     * Becomes true after the first successful add and is never reset or saved, so a recreated
     * presenter starts at false again.
     */
    private boolean loaded = false;

    public HistoryPresenter(AddContentUseCase addContentUseCase, BoxContentUseCase boxContentUseCase,
                            ListSelectionDisplay view, LoadingView refreshView,
                            int boxId, BoxLoader boxLoader) {
        super(view, boxLoader);
        this.addContentUseCase = addContentUseCase;
        this.boxContentUseCase = boxContentUseCase;
        this.view = view;
        this.refreshView = refreshView;
        this.boxId = boxId;
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshView.setLoading(true);
        // Passed twice, once as FetchCallback for failures and once as VideoListCallback for
        // results.
        boxContentUseCase.fetchVideos(this, this);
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

    @Override
    public void onError() {
        // Unlike the network failure, this one shows the generic error after clearing loading.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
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
                // The empty-list message is shown before the recovery screen opens with request
                // code 1, which onActivityResult watches for a cancel.
                view.displayMessage(R.string.no_videos_text);
                refreshView.setLoading(false);
                view.openPickerForResult(userRecoverableException.getIntent(), 1);
            }
        });
    }

    @Override
    public void onNoNetwork() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                view.displayMessage(R.string.no_videos_text);
                refreshView.setLoading(false);
                // A network failure shows the empty-list message and the network error, not the
                // generic one.
                view.showNetworkError();
            }
        });
    }

    @Override
    public void onVideosLoaded(VideoListResponse videos) {
        // Loading is turned off before mapping, so it clears even when the list comes back empty.
        refreshView.setLoading(false);
        // For example, a response that maps to zero attachments shows only the no-videos message,
        // while three attachments show the history heading and those three rows.
        List<Attachment> attachments = VideoMapper.mapPlaylistItems(videos);
        if (attachments.isEmpty()) {
            view.displayMessage(R.string.no_videos_text);
        } else {
            view.displayMessage(R.string.your_history);
            view.displayItems(attachments);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelling the recovery screen started with request code 1 finishes the screen.
        if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            view.finish();
        }
    }

    // Only the first successfully added item is handled
    public void onAttachmentSelected(Attachment attachment) {
        if (!loaded) {
            if (addContentUseCase.addContent(boxId, attachment)) {
                loaded = true;
                view.showAddedToast();
                view.finish();
            } else {
                // A failed add leaves loaded false, so the user can pick again.
                view.showGenericError();
            }
        }
    }
}
