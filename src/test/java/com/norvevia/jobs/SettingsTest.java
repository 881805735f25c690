/*
 * Robolectric tests for the drawer's Settings and About screens and for signing out. Before each
 * test, Ann is signed in and her device registered, so every test starts with a current user and a
 * push token the backend knows. Screens are reached as a user reaches them: a fresh MainActivity
 * is built, a drawer row is clicked, and the next started intent is built into a
 * SingleFragmentActivity. The sign-out tests then check the prefs, notifications, the token
 * provider and the backend's device registry after the confirmation dialog is answered.
 */
package com.norvevia.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;

import com.norvevia.BBApp;
import com.norvevia.JobTest;
import com.norvevia.R;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.BoxDbRepository;
import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.model.Message2;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.presentation.font.NotificationHelper;
import com.norvevia.presentation.ui.activities.LauncherActivity;
import com.norvevia.presentation.ui.activities.MainActivity;
import com.norvevia.presentation.ui.activities.SingleFragmentActivity;
import com.norvevia.presentation.ui.fragments.LoginFragment;
import com.norvevia.util.GmailAccountPicker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Issue 17: settings, about and sign out, from the drawer. */
public class SettingsTest extends JobTest {

    private static final String ANN = "ann@example.com";
    /** Drawer rows: the header is row 0, About row 6 and Settings row 7. */
    private static final int ABOUT = 6, SETTINGS = 7;

    private Application app;
    private int ann;
    private String token;

    /** Ann is signed in and her device registered, as sign-in leaves them. */
    @Before
    public void signedInWithARegisteredDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Marked as viewed so that a launcher built after sign-out opens on sign-in rather than
        // the tutorial.
        new UserPrefs().setNarrativeViewed(true);
        // The returned user id is what getCurrentUser is compared with later.
        ann = signIn("Ann", ANN);
        // Kept so tests can check that the backend and the prefs forget exactly this token.
        token = registerDevice();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Taps a drawer row of a new home screen; returns the screen it starts, set up. */
    private SingleFragmentActivity fromDrawer(int row) {
        // A new home screen on every call, so opening a screen a second time reads the stored
        // settings again.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.list_drawer_main)).performItemClick(null, row, row);
        return open(main);
    }

    private SingleFragmentActivity open(android.app.Activity from) {
        // Pops the latest screen start recorded for the given activity and builds it, set up, as
        // the next screen.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(SingleFragmentActivity.class, next).setup().get();
    }

    private static String loadedUrl(SingleFragmentActivity page) {
        // The URL last loaded into the page's web view.
        return Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private MainActivity tapSignOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sign-out asks for confirmation first; callers answer the dialog with press.
        main.findViewById(R.id.button_sign_out).performClick();
        return main;
    }

    @Test
    public void notificationsSwitchedOffPostNothingForANewBox() throws Exception {
        SingleFragmentActivity settings = fromDrawer(SETTINGS);
        assertEquals("Settings", settings.getToolbar().getTitle().toString());
        Switch push = (Switch) settings.findViewById(R.id.sw_push_notifications);
        assertTrue(push.isChecked());
        // Tapping the whole row toggles the switch as well.
        settings.findViewById(R.id.layout_push_notifications).performClick();
        assertFalse(push.isChecked());
        // The choice is stored in the user prefs, not only in the view.
        assertFalse(new UserPrefs().areNotificationsAllowed());
        // Box id 1 is posted while notifications are off, so nothing may appear.
        NotificationHelper.showNewBoxNotification(app, 1);
        assertTrue(Shadows.shadowOf(notifications()).getAllNotifications().isEmpty());

        // Opened again, the screen shows the stored choice; switched back on, the next box notifies.
        push = (Switch) fromDrawer(SETTINGS).findViewById(R.id.sw_push_notifications);
        assertFalse(push.isChecked());
        // Clicking the switch itself turns it back on.
        push.performClick();
        NotificationHelper.showNewBoxNotification(app, 2);
        // Only the second box notifies; the first box posted nothing earlier.
        assertEquals(1, Shadows.shadowOf(notifications()).getAllNotifications().size());
    }

    @Test
    public void privacyPageAndReportAProblemMail() throws Exception {
        SingleFragmentActivity settings = fromDrawer(SETTINGS);
        settings.findViewById(R.id.txt_privacy_and_terms).performClick();
        SingleFragmentActivity privacy = open(settings);
        assertEquals(app.getString(R.string.privacy_and_terms_text), privacy.getToolbar().getTitle().toString());
        assertEquals("file:///android_asset/privacy.html", loadedUrl(privacy));
        // read() returns -1 only at end of stream, so this proves the asset exists and has at
        // least one byte.
        assertTrue(app.getAssets().open("privacy.html").read() != -1);

        settings.findViewById(R.id.txt_report_a_problem).performClick();
        // The report goes through a chooser, with the e-mail intent wrapped inside it.
        Intent chooser = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Recipients come from a string-array resource, compared entry by entry.
        assertArrayEquals(app.getResources().getStringArray(R.array.settings_problem_email_recipients),
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(app.getString(R.string.settings_problem_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aboutShowsTheAboutPage() throws Exception {
        SingleFragmentActivity about = fromDrawer(ABOUT);
        assertEquals("About", about.getToolbar().getTitle().toString());
        assertEquals("file:///android_asset/about.html", loadedUrl(about));
        assertTrue(app.getAssets().open("about.html").read() != -1);
    }

    @Test
    public void signOutForgetsTheDeviceClearsTheUserAndShowsSignIn() throws Exception {
        UserPrefs prefs = new UserPrefs();
        // Times other than -1 are set first, so the reset to -1 after sign-out is visible.
        prefs.setInboxLastUpdatedTime(1000);
        prefs.setOutboxLastUpdatedTime(2000);
        BoxDbRepository boxes = new BoxDbRepository(new DatabaseController(app));
        // A sent box with Ann as its sender, so there is a notification to clear.
        Message2 sent = boxes.createBox();
        sent.status = Message2.Status.SENT;
        sent.sender = new UserDbRepository(new DatabaseController(app)).getUserById(ann);
        boxes.save(sent);
        // The notification id is the box id.
        NotificationHelper.showSendCompletedNotification(app, sent.id);
        assertNotNull(Shadows.shadowOf(notifications()).getNotification(sent.id));
        // Kept so the test can prove sign-out puts a new provider in its place.
        GmailAccountPicker provider = BBApp.getServerTokenProvider();

        MainActivity main = tapSignOut();
        press(DialogInterface.BUTTON_POSITIVE);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // -1 marks the cleared user and the cleared update times.
        assertEquals(-1, prefs.getCurrentUser());
        assertEquals(-1, prefs.getInboxLastUpdatedTime());
        assertEquals(-1, prefs.getOutboxLastUpdatedTime());
        assertNotSame(provider, BBApp.getServerTokenProvider());
        assertNull(Shadows.shadowOf(notifications()).getNotification(sent.id));
        // Unregistering the device finishes later, so the test waits until both the backend and
        // the local token have forgotten it.
        waitFor(() -> !backend.isDeviceRegistered(token) && pushToken().isEmpty());

        // The intent sign-out started is built, to check which screen it opens on.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
        assertTrue(shown(launcher) instanceof LoginFragment);
    }

    @Test
    public void signingInAgainAfterSignOutRegistersTheDeviceAnew() throws Exception {
        tapSignOut();
        press(DialogInterface.BUTTON_POSITIVE);
        // Sign-out must be complete before signing in again.
        waitFor(() -> !backend.isDeviceRegistered(token) && pushToken().isEmpty());
        signIn("Ann", ANN);
        // Registering again must succeed for a token the backend has already dropped.
        registerDevice();
    }

    @Test
    public void decliningTheConfirmationKeepsTheUserSignedIn() throws Exception {
        MainActivity main = tapSignOut();
        // The negative answer cancels the sign-out.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        assertEquals(ann, new UserPrefs().getCurrentUser());
        // The push token is kept and still registered with the backend.
        assertEquals(token, pushToken());
        assertTrue(backend.isDeviceRegistered(token));
    }
}
