/*
 * Resets process-wide statics before the real onCreate runs: the ORMLite helper, BBApp's token
 * providers and account name, the shared bus's handler and producer maps, and the notification
 * settings' cached context and preferences. It then gives the package a fixed signature. These
 * steps must come before super.onCreate, so the app starts from a blank state.
 */
package com.norvevia;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.norvevia.data.prefs.PrefsBase;
import com.norvevia.util.ClientHolder;
import com.squareup.otto.Bus;
import com.norvevia.presentation.font.NotificationHelper;

import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The application under Robolectric, which takes the "Test" class beside the manifest's one. It
 * plays the host's part that Robolectric leaves out: each test is a new process, so the statics an
 * earlier test's application left behind are gone (its database, token providers, settings and
 * bus subscribers), and an installed app has a signing signature,
 * which the encrypted preferences take into their key.
 */
public class TestBBApp extends BBApp {

    @Override
    public void onCreate() {
        OpenHelperManager.setHelper(null);
        BBApp.clearTokenProviders();
        BBApp.setAccountName(null);
        try {
            for (String name : new String[]{"handlersByType", "producersByType"}) {
                ((Map<?, ?>) field(Bus.class, name).get(ClientHolder.getBus())).clear();
            }
            Object settings = field(NotificationHelper.class, "settings").get(null);
            for (String name : new String[]{"context", "prefs", "editor"}) {
                // context is pointed at this application, while prefs and editor are set to null.
                field(PrefsBase.class, name).set(settings, name.equals("context") ? this : null);
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once instead of leaving old state
            // behind.
            throw new AssertionError(e);
        }
        PackageInfo info = Shadows.shadowOf(getPackageManager())
                .getInternalMutablePackageInfo(getPackageName());
        // A fixed signature, so a key built from it is the same in every test.
        info.signatures = new Signature[]{new Signature("0a1b2c3d")};
        super.onCreate();
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        // setAccessible is needed to read and write fields that are not public.
        field.setAccessible(true);
        return field;
    }
}
