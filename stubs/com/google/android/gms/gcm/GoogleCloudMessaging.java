package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' GoogleCloudMessaging (not served here), with the members the
 * app calls. No network: the registration id of this device is derived once per app install and
 * kept; a push arrives as the GCM intent, whose "message_type" extra names its type ("gcm" when
 * absent).
 */
public class GoogleCloudMessaging {

    private static final String PREFS = "gcm_stand_in";
    private static final String KEY_INSTALL_ID = "install_id";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private final SharedPreferences prefs;

    private GoogleCloudMessaging(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public synchronized String register(String... senderIds) throws IOException {
        String installId = prefs.getString(KEY_INSTALL_ID, null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALL_ID, installId).commit();
        }
        String registrationId = "gcm-" + installId;
        prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
        return registrationId;
    }

    public synchronized void unregister() throws IOException {
        prefs.edit().remove(KEY_REGISTRATION_ID).commit();
    }

    public String getMessageType(Intent intent) {
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : "gcm";
    }
}
