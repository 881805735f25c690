package com.norvevia;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.Shadows;

/**
 * The application under Robolectric, which takes the "Test" class beside the manifest's one. It
 * plays the host's part that Robolectric leaves out: an installed app has a signing signature,
 * which the encrypted preferences take into their key.
 */
public class TestBBApp extends BBApp {

    @Override
    public void onCreate() {
        PackageInfo info = Shadows.shadowOf(getPackageManager())
                .getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[]{new Signature("0a1b2c3d")};
        super.onCreate();
    }
}
