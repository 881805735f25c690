package com.norvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norvevia.BBApp;
import com.norvevia.JobTest;
import com.norvevia.R;
import com.norvevia.boxapi.model.Box;
import com.norvevia.boxapi.model.BoxItem;
import com.norvevia.boxapi.model.Recipient;
import com.norvevia.data.appengine.task.BoxUploadTask;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.model.Message2;
import com.norvevia.data.notifications.services.GcmIntentService;
import com.norvevia.presentation.receivers.GcmBroadcastReceiver;
import com.norvevia.presentation.ui.activities.BoxDetailActivity;
import com.norvevia.presentation.ui.activities.BoxWrappingAnimationActivity;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 11: open a received box, its content and details; reply and thank the sender. */
public class ReceivedBoxTest extends JobTest {

    private static final String ANN = "ann@example.com";
    private static final String BOB = "bob@example.com";
    private static final byte[] PHOTO = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};

    private Application app;

    @Before
    public void signedIn() {
        app = RuntimeEnvironment.getApplication();
        addAccount(BOB);
        signIn("Ann", ANN);
    }

    private BoxDbRepository boxes() {
        return new BoxDbRepository(new DatabaseController(app));
    }

    /** Bob sends Ann a box through the backend as the app does: POST box, then each file's multipart upload. */
    private long sendFromBob(String title, String... types) throws Exception {
        BBApp.setAccountName(BOB);
        List<BoxItem> items = new ArrayList<>();
        for (String type : types) {
            items.add(new BoxItem().setType(type).setContentName(type.toLowerCase() + ".jpg"));
        }
        Box box = new Box().setTitle(title).setMessage("Happy birthday").setWrappingId(1).setItems(items)
                .setRecipients(Arrays.asList(new Recipient().setEmailAddress(ANN)));
        final Box[] sent = new Box[1];
        new BoxUploadTask(new BoxUploadTask.BoxUploadCallback() {
            @Override
            public void onUploaded(Box uploaded, int index) {
                sent[0] = uploaded;
            }

            @Override
            public void onError(String s) {
            }
        }, box, 0).start();
        waitFor(() -> sent[0] != null);
        for (BoxItem item : sent[0].getItems()) {
            upload(item.getUploadUrl());
            if (item.getThumbnailUploadUrl() != null) upload(item.getThumbnailUploadUrl());
        }
        BBApp.setAccountName(ANN);
        return sent[0].getId();
    }

    private static void upload(String url) throws Exception {
        HttpPost post = new HttpPost(url);
        post.setEntity(MultipartEntityBuilder.create()
                .addBinaryBody("file", PHOTO, ContentType.create("image/jpeg"), "photo.jpg").build());
        new DefaultHttpClient().execute(post);
    }

    /** Android delivers the push; the app's receiver hands it to GcmIntentService, which stores the box. */
    private Message2 receive(final long serverId) throws Exception {
        new GcmBroadcastReceiver().onReceive(app, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("boxId", String.valueOf(serverId)));
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull(service);
        Robolectric.buildIntentService(GcmIntentService.class, service).create().startCommand(0, 1);
        waitFor(() -> boxes().getBoxByServerKey(serverId) != null);
        return boxes().getBoxByServerKey(serverId);
    }

    @Test
    public void openingFromTheNotificationUnwrapsMarksOpenedAndShowsTheBox() throws Exception {
        Message2 box = receive(sendFromBob("For Ann", "IMAGE"));
        NotificationManager nm = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        Intent open = Shadows.shadowOf(Shadows.shadowOf(nm).getNotification(box.priority).contentIntent).getSavedIntent();
        BoxDetailActivity screen = Robolectric.buildActivity(BoxDetailActivity.class, open).setup().get();
        assertEquals(BoxWrappingAnimationActivity.class.getName(),
                Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(boxes().getBox(box.priority, false).starred);
        assertEquals("For Ann", screen.getTitle().toString());
        assertEquals("Happy birthday", ((TextView) screen.findViewById(R.id.txt_message)).getText().toString());
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.lst_content);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
