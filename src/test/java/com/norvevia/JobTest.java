/*
 * Shared helpers for Robolectric tests. One static LocalBackend is started for each test class,
 * and its root is published through a system property. Static helpers set up state by driving the
 * app's own classes rather than by writing tables directly. waitFor is the pump the other helpers
 * rely on: it runs queued main-looper work and sleeps until a condition holds or ten seconds pass.
 * Because of that, helpers that start background work, such as sendBox and registeredPushToken,
 * return only once the result has arrived. Box setup helpers each open their own
 * DatabaseController over the test application.
 */
package com.norvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvevia.boxapi.model.Box;
import com.norvevia.boxes.AddContentUseCase;
import com.norvevia.boxes.CurrentUserLoader;
import com.norvevia.boxes.NotificationsPresenter;
import com.norvevia.boxes.RegisterUserUseCase;
import com.norvevia.boxes.SelectedBoxStore;
import com.norvevia.boxes.UserUseCase;
import com.norvevia.data.appengine.task.BoxUploadTask;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.db.repositories.ContentPieceDbRepository;
import com.norvevia.data.db.repositories.ThemeDbRepository;
import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.db.repositories.WrapperDbRepository;
import com.norvevia.data.model.Message2;
import com.norvevia.data.notifications.gcm.GcmRegistrar;
import com.norvevia.data.notifications.services.GcmIntentService;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.stubs.LocalBackend;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the job tests: the local backend of stubs/ with every API root pointed at it, and the
 * host's part (an account on the device, the looper run until the app's background work is done).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    /**
     * Static, so every test in a class shares it; it is started before the first test and stopped
     * after the last.
     */
    protected static LocalBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new LocalBackend();
        // start() returns the root that this property publishes, and call() below builds its URLs
        // from the same property.
        System.setProperty("norvevia.api.root", backend.start());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Cleared so that a later test class does not read the root of a stopped backend.
        System.clearProperty("norvevia.api.root");
    }

    /** Puts a Google account on the device, as Android holds it. */
    protected static void addAccount(String email) {
        Shadows.shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account(email, "com.google"));
    }

    /** The state that sign-in leaves: the account on the device, its user row and current user. */
    protected static int signIn(String name, String email) {
        addAccount(email);
        UserPrefs prefs = new UserPrefs();
        // Registers through the app's own use case, so the user row and current user are stored
        // the way registration stores them.
        new RegisterUserUseCase(prefs, new UserDbRepository(
                new DatabaseController(RuntimeEnvironment.getApplication()))).register(name, email, null);
        BBApp.setAccountName(email);
        // Reads back the id that registration stored as the current user.
        return prefs.getCurrentUser();
    }

    /** Runs the main looper until the condition holds, while background tasks go on. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is ten seconds from the first check; a condition that is already true
        // returns at once, without idling the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Idling runs queued main-looper work, such as callbacks that background tasks posted,
            // so the condition can become true; the sleep gives the other threads time to work.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Sends the box as the current account through the app's BoxUploadTask; returns it as the server answered. */
    protected static Box sendBox(Box box) throws Exception {
        // A one-slot array, because the anonymous callback can write only through a final
        // reference. It ends up holding either the Box or the error text.
        final Object[] answer = new Object[1];
        new BoxUploadTask(new BoxUploadTask.BoxUploadCallback() {
            public void onUploaded(Box uploaded, int index) { answer[0] = uploaded; }
            public void onError(String s) { answer[0] = s; }
        }, box, 0).start();
        // Either callback sets the slot, so the wait ends on success or on error; a null error
        // string would leave the slot empty until the timeout.
        waitFor(() -> answer[0] != null);
        // An error string becomes a test failure that carries that text.
        if (answer[0] instanceof String) throw new AssertionError(answer[0]);
        return (Box) answer[0];
    }

    /** A multipart POST of the file to an upload URL the backend handed out, as the upload service makes it. */
    protected static void upload(String url, String type, byte[] file) throws Exception {
        HttpPost post = new HttpPost(url);
        // A single part named file, with the given content type and the file name "file".
        post.setEntity(MultipartEntityBuilder.create().addBinaryBody("file", file, ContentType.create(type), "file").build());
        // Only status 200 passes; the response body is not read.
        assertEquals(200, new DefaultHttpClient().execute(post).getStatusLine().getStatusCode());
    }

    /** A call to the backend's API (path after _ah/api/) as the user's other phone would make it; returns the answer. */
    protected static String call(String method, String path, String user, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("norvevia.api.root") + "_ah/api/" + path).openConnection();
        c.setRequestMethod(method);
        // No real token is fetched: the given string goes straight into the header.
        c.setRequestProperty("Authorization", "Bearer " + user);
        // With null json, no body and no content type are sent, which suits GET and DELETE.
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes("UTF-8"));
            }
        }
        // Any other status fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        // InputStream.readAllBytes needs Java 9 or later.
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** This device's push token ("" until GCM registration stores one). */
    protected static String pushToken() {
        return new GcmRegistrar(null).getRegistrationId();
    }

    /** Waits until this device has a push token and the server holds it; returns the token. */
    protected static String registeredPushToken() throws Exception {
        // Both conditions must hold: a token is stored on the device, and the backend knows that
        // same token.
        waitFor(() -> !pushToken().isEmpty() && backend.isDeviceRegistered(pushToken()));
        return pushToken();
    }

    /** Push registration as sign-in starts it; returns this device's push token once the server has it. */
    protected static String registerDevice() throws Exception {
        // Starts registration the same way sign-in does, then waits for the round trip to finish.
        new NotificationsPresenter().start();
        return registeredPushToken();
    }

    /** Android delivers the GCM intent to the app's (registered) receiver, then runs the service it started. */
    protected static void push(long boxId) {
        Application app = RuntimeEnvironment.getApplication();
        // Sent as an ordered broadcast so the receiver's setResultCode applies. The box id travels
        // as a string extra, so 42 becomes "42".
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("boxId", String.valueOf(boxId)), null);
        // Idling delivers the broadcast, so the receiver has run and queued its service start.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the started service instead of running it, and the intent is taken
        // from that record.
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        // Checks that the receiver aimed the intent at GcmIntentService before running it.
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        // The service is created and handed the recorded intent directly, with flags 0 and start
        // id 1.
        Robolectric.buildIntentService(GcmIntentService.class, service).create().startCommand(0, 1);
    }

    /** The boxes table, through a new repository. */
    protected static BoxDbRepository boxes() {
        // Every call builds a new controller and repository over the test application.
        return new BoxDbRepository(new DatabaseController(RuntimeEnvironment.getApplication()));
    }

    /** A new box with the first theme, as the wizard's theme step leaves it; returns its id. */
    protected static int themedBox() {
        DatabaseController db = new DatabaseController(RuntimeEnvironment.getApplication());
        SelectedBoxStore store = new SelectedBoxStore(new ThemeDbRepository(db), new BoxDbRepository(db),
                new WrapperDbRepository(db), new CurrentUserLoader(new UserDbRepository(db), new UserPrefs()));
        int boxId = store.createBox();
        // get(0) needs at least one theme; an empty list throws IndexOutOfBoundsException.
        store.setTheme(boxId, store.getThemes().get(0));
        return boxId;
    }

    /** A box as the wizard's first three steps leave it (theme, a photo, recipients), its wrap step seen. */
    protected static int wrapStepBox(String photo, String... recipients) {
        DatabaseController db = new DatabaseController(RuntimeEnvironment.getApplication());
        BoxDbRepository boxes = new BoxDbRepository(db);
        int boxId = themedBox();
        // The photo is added as content through the app's own use case, as the content step adds
        // it.
        new AddContentUseCase(new ContentPieceDbRepository(db), boxes).addImage(boxId, photo);
        for (String email : recipients) {
            new UserUseCase(new UserDbRepository(db)).addRecipient(email, null, boxId);
        }
        // The wrap step was reached before, so reopening the box lands on it.
        Message2 box = boxes.getBox(boxId, false);
        box.isWrapBoxVisited = true;
        // Saved back so that the flag reaches the database.
        boxes.save(box);
        return boxId;
    }

    /** The fragment the screen shows in its content layout. */
    protected static Fragment shown(FragmentActivity activity) {
        // Returns null when the content container holds no fragment.
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_content);
    }

    /** Presses a button of the latest alert dialog. */
    protected static void press(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails the test when no dialog has been shown.
        assertNotNull(dialog);
        // button is an AlertDialog button constant such as DialogInterface.BUTTON_POSITIVE; idling
        // afterwards runs the work the click posted.
        dialog.getButton(button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of a TextView in the view. */
    protected static String text(View view, int id) {
        // Fails with an exception when no view has the id.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The boxes of a box list's rows, top to bottom (null for a placeholder or header row). */
    protected static List<Message2> rows(RecyclerView list) {
        List<Message2> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Every position needs a bound holder, and findViewHolderForAdapterPosition returns
            // null for rows not laid out, so only rows on screen can be read.
            View row = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.layout_box_item);
            // A box layout that is GONE or INVISIBLE counts as null; otherwise the row's tag is
            // taken as its box.
            shown.add(row.getVisibility() == View.VISIBLE ? (Message2) row.getTag() : null);
        }
        return shown;
    }
}
