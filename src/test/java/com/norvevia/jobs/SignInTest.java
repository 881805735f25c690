/*
 * Robolectric tests for the launcher's first start: the tutorial pager, then sign-in with a Google
 * account. openChooser skips the tutorial through the prefs, starts LauncherActivity, taps sign-in
 * and returns the account chooser's request. pick then plays the chooser's part by returning a
 * result with the account name and type. The launcher field is set by each test, directly or
 * through openChooser, and is read by view and visible. Success ends with MainActivity started and
 * the user stored; a cancelled chooser or a failed profile leaves LoginFragment showing and the
 * current user at -1.
 */
package com.norvevia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norvevia.BBApp;
import com.norvevia.JobTest;
import com.norvevia.R;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.model.Recipient;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.presentation.ui.activities.LauncherActivity;
import com.norvevia.presentation.ui.activities.MainActivity;
import com.norvevia.presentation.ui.fragments.LoginFragment;
import com.norvevia.presentation.ui.fragments.NarrativeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Issue 9: first start, tutorial and sign-in with a Google account. */
public class SignInTest extends JobTest {

    private static final String ANN = "ann@gmail.com";

    private LauncherActivity launcher;

    private View view(int id) {
        return launcher.findViewById(id);
    }

    private boolean visible(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    /** Starts at the sign-in screen and taps "Sign in"; returns the account chooser's request. */
    private ShadowActivity.IntentForResult openChooser() {
        // With the tutorial marked as viewed, the launcher opens straight on sign-in.
        new UserPrefs().setNarrativeViewed(true);
        launcher = Robolectric.setupActivity(LauncherActivity.class);
        view(R.id.btn_sign_in).performClick();
        // The chooser is started for a result; its request is what pick answers.
        ShadowActivity.IntentForResult chooser = Shadows.shadowOf(launcher).getNextStartedActivityForResult();
        // Pops one plain started intent, so later checks, which expect MainActivity or nothing,
        // see only starts made after the chooser.
        Shadows.shadowOf(launcher).getNextStartedActivity();
        return chooser;
    }

    /** The host's part: the chooser returns the picked account. */
    private void pick(ShadowActivity.IntentForResult chooser, String email) {
        // The account type given is "com.google" with the picked e-mail as the name.
        Intent data = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, email)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google");
        Shadows.shadowOf(launcher).receiveResult(chooser.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void tutorialPagesThenDoneGoesToSignIn() {
        launcher = Robolectric.setupActivity(LauncherActivity.class);
        assertTrue(shown(launcher) instanceof NarrativeFragment);
        ViewPager pager = (ViewPager) view(R.id.pager);
        // Four pages, indexes 0 to 3.
        assertEquals(4, pager.getAdapter().getCount());
        // Done shows only on the last page, in place of skip and next.
        for (int page = 1; page < 4; page++) {
            assertFalse(visible(R.id.btn_done));
            view(R.id.btn_next).performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        assertTrue(visible(R.id.btn_done));
        assertFalse(visible(R.id.btn_skip) || visible(R.id.btn_next));
        view(R.id.btn_done).performClick();
        // The switch to sign-in is posted to the main looper, so it is run before the check.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new UserPrefs().isNarrativeViewed());
        assertTrue(shown(launcher) instanceof LoginFragment);
    }

    @Test
    public void skipOnTheFirstPageEndsTheTutorialToo() {
        launcher = Robolectric.setupActivity(LauncherActivity.class);
        view(R.id.btn_skip).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new UserPrefs().isNarrativeViewed());
        assertTrue(shown(launcher) instanceof LoginFragment);
    }

    @Test
    public void signInStoresTheUserRegistersTheDeviceAndOpensHome() throws Exception {
        addAccount(ANN);
        addAccount("bob@example.com");
        // Only Ann has a profile on the backend; the second account is not a Gmail address.
        backend.setProfile(ANN, "Ann Lee", "https://photos.example/ann.jpg?sz=50");
        ShadowActivity.IntentForResult chooser = openChooser();
        // Only the Gmail account is offered.
        ArrayList<Account> offered = chooser.intent.getParcelableArrayListExtra("allowableAccounts");
        assertEquals(1, offered.size());
        assertEquals(ANN, offered.get(0).name);

        pick(chooser, ANN);
        // The spinner shows while the profile is fetched.
        assertTrue(visible(R.id.progress_spinner));
        final UserPrefs prefs = new UserPrefs();
        // The test waits until the launcher has started its next screen.
        waitFor(() -> Shadows.shadowOf(launcher).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        Recipient user = new UserDbRepository(new DatabaseController(RuntimeEnvironment.getApplication()))
                .getUserById(prefs.getCurrentUser());
        assertEquals("Ann Lee", user.name);
        assertEquals(ANN, user.email);
        assertEquals("https://photos.example/ann.jpg?sz=50", user.pictureUri);
        // The device must also have registered a push token.
        registeredPushToken();
    }

    @Test
    public void laterStartRestoresTheAccountAndRegistersForPushes() throws Exception {
        signIn("Ann Lee", ANN);
        ((BBApp) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(ANN, BBApp.getServerTokenProvider().getSelectedAccountName());
        assertEquals(ANN, BBApp.getOauthTokenProvider().getSelectedAccountName());
        registeredPushToken();
    }

    @Test
    public void cancelledChooserLeavesSignInShowingAndStoresNobody() {
        addAccount(ANN);
        ShadowActivity.IntentForResult chooser = openChooser();
        // A cancelled result carries no data.
        Shadows.shadowOf(launcher).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(launcher) instanceof LoginFragment);
        assertTrue(visible(R.id.btn_sign_in));
        // -1 means no current user was stored.
        assertEquals(-1, new UserPrefs().getCurrentUser());
        assertNull(Shadows.shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void profileFailureShowsTheErrorAndStoresNobody() throws Exception {
        String carl = "carl@gmail.com";   // no profile on the server
        addAccount(carl);
        pick(openChooser(), carl);
        // The sign-in button comes back once the failure is handled, so the test waits for it.
        waitFor(() -> visible(R.id.btn_sign_in));
        assertFalse(visible(R.id.progress_spinner));
        // An error dialog is shown, and nothing else is started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(-1, new UserPrefs().getCurrentUser());
        assertTrue(shown(launcher) instanceof LoginFragment);
        assertNull(Shadows.shadowOf(launcher).getNextStartedActivity());
    }
}
