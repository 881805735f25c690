package com.norvevia.data.notifications.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.norvevia.BBApp;
import com.norvevia.boxapi.model.Box;
import com.norvevia.data.appengine.events.BoxDeletedEvent;
import com.norvevia.data.appengine.events.ItemRemovedEvent;
import com.norvevia.data.appengine.mapper.EntityMapper;
import com.norvevia.data.appengine.task.BoxLookupTask;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.db.repositories.ContentPieceDbRepository;
import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.db.repositories.WrapperDbRepository;
import com.norvevia.data.model.Attachment;
import com.norvevia.data.model.Message2;
import com.norvevia.data.model.Recipient;
import com.norvevia.domain.prefs.BoxRepository;
import com.norvevia.domain.prefs.ContentPieceRepository;
import com.norvevia.domain.prefs.UserRepository;
import com.norvevia.domain.prefs.WrapperRepository;
import com.norvevia.presentation.font.NotificationHelper;
import com.norvevia.presentation.receivers.GcmBroadcastReceiver;
import com.norvevia.util.ClientHolder;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Handles wakeful intents from GcmBroadcastReceiver. The wakelock is released in the lookup
 * callbacks, or in onHandleIntent when no lookup starts.
 */
public class GcmIntentService extends IntentService implements BoxLookupTask.BoxLookupCallback {

    private static final String TAG = GcmIntentService.class.getSimpleName();

    // Lookups end in the order they start (AsyncTask's serial executor), so each callback
    // completes the oldest wakeful intent still waiting.
    private final Queue<Intent> wakefulIntents = new ConcurrentLinkedQueue<>();

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {
            // Only plain messages carry the id of a box to fetch
            if ("gcm".equals(messageType)) {
                // boxId must be a decimal string. A missing or malformed value throws
                // NumberFormatException.
                long boxId = Long.parseLong(extras.getString("boxId"));
                // Kept so that onLoaded or onNotFound can release the wakelock after the
                // asynchronous lookup.
                wakefulIntents.add(intent);
                // This returns at once. The result arrives later in onLoaded or onNotFound.
                new BoxLookupTask(BBApp.getServerTokenProvider(), this, boxId).start();
                return;
            }
        }
        // No lookup was started, so the wakelock is released here.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    @Override
    public void onLoaded(Box box) {
        DatabaseController controller = new DatabaseController(this);
        BoxDbRepository boxRepository = new BoxDbRepository(controller);
        // A box already stored under this server key is ignored, so repeated pushes do not
        // duplicate it or notify twice.
        if (boxRepository.getBoxByServerKey(box.getId()) == null) {
            Message2 savedBox = storeIncomingBox(box);
            Object event;
            // Show notification
            if (savedBox.wrapper != null) {
                NotificationHelper.showNewBoxNotification(this, savedBox.id);
                event = new BoxDeletedEvent(savedBox.id);
            } else {
                NotificationHelper.showThankYouNotification(this, savedBox.id);
                event = new ItemRemovedEvent(savedBox.id);
            }
            // Post the event on the main thread
            new Handler(getApplicationContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ClientHolder.getBus().post(event);
                }
            });
        }
        // Release the wakelock
        GcmBroadcastReceiver.completeWakefulIntent(wakefulIntents.poll());
    }

    @Override
    public void onNotFound() {
        // Release the wakelock
        GcmBroadcastReceiver.completeWakefulIntent(wakefulIntents.poll());
    }

    /**
     * The order matters. The parsed box is saved first, then read back by server key. Recipients
     * and attachments are linked to the saved row's id, not to the unsaved copy.
     */
    private Message2 storeIncomingBox(Box box) {
        DatabaseController controller = new DatabaseController(this);
        BoxRepository boxRepository = new BoxDbRepository(controller);
        WrapperRepository wrapperRepository = new WrapperDbRepository(controller);
        UserRepository userRepository = new UserDbRepository(controller);
        ContentPieceRepository contentRepository = new ContentPieceDbRepository(controller);

        Message2 parsedBox = EntityMapper.toModel(box, false);

        parsedBox.wrapper = wrapperRepository.getWrapper(box.getWrappingId());
        // Set wrapper theme
        if (parsedBox.wrapper != null) {
            // The box takes its wrapper's theme. Without a wrapper, the theme stays as mapped.
            parsedBox.theme = parsedBox.wrapper.theme;
        }
        parsedBox.status = Message2.Status.RECEIVED;
        boxRepository.save(parsedBox);

        Message2 savedBox = boxRepository.getBoxByServerKey(box.getId());
        // Save recipients
        for (Recipient recipient : parsedBox.recipients) {
            // A recipient is created only when no user has that email. The recipient is linked to
            // the box either way.
            if (userRepository.getUserByEmail(recipient.email) == null) {
                userRepository.save(recipient, true);
            }
            userRepository.addRecipientToBox(recipient, savedBox.id);
        }
        // Save sender
        savedBox.sender = userRepository.getUserByEmail(parsedBox.sender.email);
        if (savedBox.sender == null) {
            savedBox.sender = userRepository.save(parsedBox.sender, true);
        }

        for (Attachment attachment : parsedBox.attachments) {
            attachment.box = savedBox;
            contentRepository.save(attachment, true);
        }
        boxRepository.save(savedBox);
        return savedBox;
    }
}
