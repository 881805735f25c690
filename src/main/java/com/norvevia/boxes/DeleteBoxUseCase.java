/*
 * Deletes a box locally only after the server confirms it still exists: deleteBox stores the id
 * and callback, then a BoxFetchTask looks the box up by server key and answers through onLoaded or
 * onNotFound.
 */
package com.norvevia.boxes;

import com.norvevia.BBApp;
import com.norvevia.boxapi.model.Box;
import com.norvevia.data.appengine.task.BoxFetchTask;

public class DeleteBoxUseCase implements BoxFetchTask.BoxFetchCallback {
    private Callback callback;
    private int boxId;
    private final BoxContentInteractor boxContentInteractor;

    public DeleteBoxUseCase(BoxContentInteractor boxContentInteractor) {
        this.boxContentInteractor = boxContentInteractor;
    }

    public void deleteBox(int boxId, long serverKey, Callback callback) {
        this.callback = callback;
        this.boxId = boxId;
        new BoxFetchTask(
                BBApp.getServerTokenProvider(),
                this,
                serverKey).start();
    }

    @Override
    public void onLoaded(Box box) {
        // The fetched box is not used, and success is reported whatever the local delete returns.
        boxContentInteractor.deleteBox(boxId);
        callback.onSuccess();
    }

    @Override
    public void onNotFound() {
        callback.onFailure();
    }

    public interface Callback {
        void onSuccess();

        void onFailure();
    }
}
