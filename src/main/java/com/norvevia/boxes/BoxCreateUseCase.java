/*
 * Uploads a box to the server and turns the server's reply into a local status and a result
 * callback. upload stamps and saves the box, maps it and starts a BoxUploadTask with this object
 * as listener; onUploaded or onError then report back. The callback is held in a field, so a
 * second upload started before the first answers replaces the listener for both.
 */
package com.norvevia.boxes;

import android.content.Intent;

import com.norvevia.BBApp;
import com.norvevia.data.appengine.mapper.EntityMapper;
import com.norvevia.data.appengine.task.BoxUploadTask;
import com.norvevia.boxapi.model.Box;
import com.norvevia.data.model.Message2;
import com.norvevia.data.model.Recipient;
import com.norvevia.domain.prefs.BoxRepository;
import com.norvevia.presentation.font.IntentHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoxCreateUseCase implements BoxUploadTask.BoxUploadCallback {
    private static final String TAG = BoxCreateUseCase.class.getSimpleName();
    private BoxRepository boxRepository;
    private Callback callback;

    public BoxCreateUseCase(BoxRepository boxRepository) {
        this.boxRepository = boxRepository;
    }

    /**
     * sentDate is set and saved before mapping, so the uploaded copy carries it.
     */
    public void upload(Message2 box, Callback callback) {
        this.callback = callback;
        box.sentDate = new Date();
        boxRepository.save(box);
        Box remoteBox = EntityMapper.toApi(box, true);
        new BoxUploadTask(this, remoteBox, box.id).start();
    }

    @Override
    public void onUploaded(Box uploaded, int boxId) {
        // Keyed by email, so two recipients with the same email keep only the last status.
        Map<String, Recipient.RegistrationStatus> statusList = new HashMap<>();
        // The box counts as sent once any recipient is (semi-)registered
        boolean uploadedToServer = false;
        List<Recipient> recipients = EntityMapper.toModel(uploaded, true).recipients;
        for (Recipient r : recipients) {
            statusList.put(r.email, r.registrationStatus);
            uploadedToServer |= r.registrationStatus == Recipient.RegistrationStatus.SEMI_REGISTERED ||
                    r.registrationStatus == Recipient.RegistrationStatus.REGISTERED;
        }
        Message2 message = boxRepository.getBox(boxId, true);
        message.serverId = uploaded.getId();
        // Example: one REGISTERED recipient and three items gives SENDING, since the item files
        // are still to be sent by the service started below; no items gives SENT; only
        // unregistered recipients gives DRAFT.
        if (uploadedToServer) {
            if (uploaded.getItems() != null && !uploaded.getItems().isEmpty()) {
                message.status = Message2.Status.SENDING;
            } else {
                message.status = Message2.Status.SENT;
            }
        } else {
            message.status = Message2.Status.DRAFT;
        }
        boxRepository.save(message);
        if (callback != null) {
            if (uploadedToServer) {
                callback.onSent(message, statusList);
            } else {
                callback.onDrafted(message, statusList);
            }
        }
        // The upload and thumbnail URL arrays are parallel: index i of each belongs to item i, and
        // the service receives both together with the box id.
        if (uploadedToServer && uploaded.getItems() != null && !uploaded.getItems().isEmpty()) {
            final CharSequence[] uploadUrls = new CharSequence[uploaded.getItems().size()];
            final CharSequence[] thumbUploadUrls = new CharSequence[uploaded.getItems().size()];

            for (int i = 0; i < uploadUrls.length; i++) {
                uploadUrls[i] = uploaded.getItems().get(i).getUploadUrl();
                thumbUploadUrls[i] = uploaded.getItems().get(i).getThumbnailUploadUrl();
            }

            Intent i = IntentHelper.itemsUploadIntent(BBApp.getInstance(), boxId, uploadUrls, thumbUploadUrls);
            i.setAction("action_upload_box");
            BBApp.getInstance().startService(i);
        }
    }

    /**
     * Only a bare error signal reaches the callback; the message text is not passed on, and the
     * local box keeps the sentDate written by upload.
     */
    @Override
    public void onError(String message) {
        if (callback != null) {
            callback.onError();
        }
    }

    public interface Callback {
        void onSent(Message2 message, Map<String, Recipient.RegistrationStatus> statusList);

        void onDrafted(Message2 message, Map<String, Recipient.RegistrationStatus> statusList);

        void onError();
    }
}
