/*
 * Obtains a GCM registration id and caches it in private SharedPreferences together with the app's
 * versionCode, so a stored id is reused only while the version matches. register() loads the
 * preferences and reads the cache. When nothing valid is stored, it unregisters and registers
 * again on an AsyncTask worker thread, then saves the new id and tells the listener. If the id is
 * still empty after that task, onPostExecute schedules a retry on a Handler with a doubling delay,
 * and the retry calls register() again. unregister() drops the registration in the background and
 * then removes the cached entries.
 */
package com.norvevia.data.notifications.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.norvevia.BBApp;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GcmRegistrar {

    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String SHARED_PREFERENCES = "gcm_shared_preferences";
    private static final String TAG = GcmRegistrar.class.getSimpleName();
    private static final String PROPERTY_APP_VERSION = "app_version";
    private GoogleCloudMessaging gcm;
    private String registrationId;
    private SharedPreferences prefs;
    /**
     * Delay before the next retry. It starts at 500 ms and doubles after each scheduled retry,
     * giving 500, 1000, 2000 ms and so on.
     */
    private long backoffMillis = 500;
    private RegistrationListener listener;

    public GcmRegistrar(RegistrationListener listener) {
        this.listener = listener;
    }

    public void register() {
        Context context = BBApp.getInstance();
        // Must come first, since it assigns the prefs field that getStoredRegistrationId reads.
        loadPreferences(context);
        gcm = GoogleCloudMessaging.getInstance(context);
        registrationId = getStoredRegistrationId(context);
        if (registrationId.isEmpty()) {
            registerInBackground(context);
        }
    }

    private String getStoredRegistrationId(Context context) {
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // A missing stored version reads as Integer.MIN_VALUE, so the cached id then counts as
        // stale against any other current versionCode.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    private void registerInBackground(final Context context) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // Drop any previous registration before registering again
                    try {
                        // A failed unregister is only printed, and registration still goes ahead.
                        gcm.unregister();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    // Blocking network call, allowed here because doInBackground runs off the main
                    // thread. On IOException the field keeps its earlier value and nothing is
                    // stored.
                    registrationId = gcm.register(BBApp.getProjectNumber());
                    storeRegistrationId(context);
                    // Called on the worker thread, not the main thread.
                    if (listener != null)
                        listener.onRegistered(registrationId);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    if (listener != null)
                        listener.onRegistrationFailed();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the main thread, so the Handler created in scheduleRetry is bound to the
                // main looper.
                if (registrationId == null || registrationId.isEmpty()) {
                    scheduleRetry();
                }
            }

        }.execute(null, null, null);
    }

    private void storeRegistrationId(Context context) {
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, registrationId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    private void clearRegistration() {
        Context context = BBApp.getInstance();
        // Loads preferences itself because it can run without register() ever having set prefs.
        loadPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(PROPERTY_REG_ID);
        editor.remove(PROPERTY_APP_VERSION);
        editor.commit();
    }

    public String getRegistrationId() {
        Context context = BBApp.getInstance();
        // Reads preferences directly, so the result does not depend on register() having run
        // first.
        loadPreferences(context);
        return getStoredRegistrationId(context);
    }

    private void loadPreferences(Context context) {
        prefs = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            // A failed lookup of the app's own package becomes an unchecked exception that
            // propagates to the caller.
            throw new RuntimeException("Could not get package name: " + ex);
        }
    }

    // Retry with exponential backoff
    private void scheduleRetry() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the retry if an id has arrived in the meantime.
                if (registrationId == null || registrationId.isEmpty()) {
                    register();
                }
            }
        }, backoffMillis);
        // Doubling stops once the delay reaches Long.MAX_VALUE / 2, so the value cannot overflow.
        if (backoffMillis < Long.MAX_VALUE / 2)
            backoffMillis *= 2;
    }

    public void unregister() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (gcm == null) {
                    gcm = GoogleCloudMessaging.getInstance(BBApp.getInstance());
                }
                try {
                    gcm.unregister();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs after the background call whether or not unregister threw, so the cached
                // entries are always removed.
                clearRegistration();
            }
        }.execute(null, null, null);
    }

    public interface RegistrationListener {

        void onRegistered(String registrationId);

        void onRegistrationFailed();
    }
}
