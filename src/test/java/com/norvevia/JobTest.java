package com.norvevia;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;

import com.norvevia.boxes.RegisterUserUseCase;
import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.prefs.UserPrefs;
import com.norvevia.stubs.LocalBackend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/**
 * Base of the job tests: the local backend of stubs/ with every API root pointed at it, and the
 * host's part (an account on the device, the looper run until the app's background work is done).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected static LocalBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new LocalBackend();
        System.setProperty("norvevia.api.root", backend.start());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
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
        new RegisterUserUseCase(prefs, new UserDbRepository(
                new DatabaseController(RuntimeEnvironment.getApplication()))).register(name, email, null);
        BBApp.setAccountName(email);
        return prefs.getCurrentUser();
    }

    /** Runs the main looper until the condition holds, while background tasks go on. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
