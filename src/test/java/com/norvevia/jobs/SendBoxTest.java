package com.norvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.norvevia.JobTest;
import com.norvevia.R;
import com.norvevia.boxes.AddContentUseCase;
import com.norvevia.boxes.CurrentUserLoader;
import com.norvevia.boxes.SelectedBoxStore;
import com.norvevia.boxes.UserUseCase;
import com.norvevia.data.appengine.service.ItemsUploadService;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.db.repositories.ContentPieceDbRepository;
import com.norvevia.data.db.repositories.ThemeDbRepository;
import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.db.repositories.WrapperDbRepository;
import com.norvevia.data.model.Message2;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.presentation.font.IntentHelper;
import com.norvevia.presentation.ui.activities.CreateBoxActivity;
import com.norvevia.presentation.ui.activities.SingleFragmentActivity;
import com.norvevia.presentation.ui.fragments.BoxSentFragment;
import com.norvevia.presentation.ui.fragments.SendingBoxFragment;
import com.norvevia.presentation.ui.fragments.WrapBoxFragment;
import com.norvevia.presentation.ui.widgets.FloatingLabelEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** Issue 14: wrap and send a box, the sending and sent screens, invites, preview. */
public class SendBoxTest extends JobTest {

    private final DatabaseController db = new DatabaseController(RuntimeEnvironment.getApplication());
    private final BoxDbRepository boxes = new BoxDbRepository(db);

    /** The recipient's phone registers with the server, as the app does on sign-in. */
    private static String registerDevice(String email) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("norvevia.api.root")
                + "_ah/api/deviceApi/v1/device").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + email);
        c.setRequestProperty("Content-Type", "application/json");
        String token = "push-" + email;
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"deviceId\":\"d\",\"pushToken\":\"" + token + "\"}").getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        return token;
    }

    /** A draft as the first three steps leave it: theme, a photo from the camera, recipients. */
    private int draft(File photo, String... recipients) throws Exception {
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        UserDbRepository users = new UserDbRepository(db);
        SelectedBoxStore store = new SelectedBoxStore(new ThemeDbRepository(db), boxes,
                new WrapperDbRepository(db), new CurrentUserLoader(users, new UserPrefs()));
        int boxId = store.createBox();
        store.setTheme(boxId, store.getThemes().get(0));
        new AddContentUseCase(new ContentPieceDbRepository(db), boxes).addImage(boxId, photo.getAbsolutePath());
        for (String email : recipients) {
            new UserUseCase(users).addRecipient(email, null, boxId);
        }
        // The wrap step was reached before, so reopening the draft lands on it.
        Message2 box = boxes.getBox(boxId, false);
        box.archived = true;
        boxes.save(box);
        return boxId;
    }

    private CreateBoxActivity openWizard(int boxId) {
        return Robolectric.buildActivity(CreateBoxActivity.class,
                IntentHelper.createBoxIntentForBox(RuntimeEnvironment.getApplication(), boxId)).setup().get();
    }

    private static Fragment step(CreateBoxActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_content);
    }

    private static void press(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(button).performClick();
    }

    /** Android runs the started upload service. */
    private static void runUploads() {
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ItemsUploadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(ItemsUploadService.class, started).create().handleIntent();
    }

    private Message2.Status status(int boxId) {
        return boxes.getBox(boxId, false).status;
    }

    @Test
    public void wrapAndSendNow() throws Exception {
        signIn("Ann", "ann@example.com");
        String bobsPhone = registerDevice("bob@example.com");
        int boxId = draft(File.createTempFile("photo", ".jpg"), "bob@example.com");
        CreateBoxActivity wizard = openWizard(boxId);
        WrapBoxFragment wrap = (WrapBoxFragment) step(wizard);
        ((FloatingLabelEditText) wrap.getView().findViewById(R.id.edit_title)).setText("Happy birthday");
        ((FloatingLabelEditText) wrap.getView().findViewById(R.id.edit_message)).setText("From Ann");
        wrap.getView().findViewById(R.id.btn_send).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> status(boxId) == Message2.Status.SENDING);
        assertTrue(step(wizard) instanceof SendingBoxFragment);
        runUploads();
        waitFor(() -> status(boxId) == Message2.Status.SENT);
        Message2 sent = boxes.getBox(boxId, false);
        assertEquals("Happy birthday", sent.title);
        assertEquals("From Ann", sent.body);
        waitFor(() -> wizard.isFinishing());
        Intent next = Shadows.shadowOf(wizard).getNextStartedActivity();
        SingleFragmentActivity done = Robolectric.buildActivity(SingleFragmentActivity.class, next).setup().get();
        assertTrue(done.getSupportFragmentManager().findFragmentById(R.id.layout_content) instanceof BoxSentFragment);
        List<Long> owed = backend.pushesOwed(bobsPhone);
        assertEquals(1, owed.size());
        assertEquals(sent.id, owed.get(0));
    }
}
