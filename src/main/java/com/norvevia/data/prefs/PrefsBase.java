/*
 * Lazily builds one encrypted view of the app's default preferences and one shared editor for it.
 * The key comes from the device's ANDROID_ID and the app's signing certificates. Subclasses read
 * through getPreferences and write through getEditor.
 */
package com.norvevia.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.preference.PreferenceManager;
import android.provider.Settings;

public class PrefsBase {

	private Context context;
	private SharedPreferences prefs = null;
	private SharedPreferences.Editor editor = null;
	private Encryptor encryptor = null;
	
	public PrefsBase(Context context) {
		this.context = context;
	}
	
	/**
	 * If the package lookup fails, a fixed text is appended instead of the signatures so that a
	 * key is still built; a changed ID or signature changes the key, and entries written under the
	 * old key no longer decrypt correctly.
	 */
	private String buildEncryptionKey () {
        StringBuilder sb = new StringBuilder();

        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        sb.append(androidId);

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for ( Signature e : info.signatures) {
                sb.append(e.toChars());
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            sb.append("ThisShouldNeverHappen");
        }

        return sb.toString();
    }

	public SharedPreferences getPreferences() {
		if (prefs == null) {
			SharedPreferences rawPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			prefs = new EncryptingPreferences(rawPrefs, getEncryptor());
		}
		return prefs;
	}

	protected SharedPreferences.Editor getEditor() {
		if (editor == null) {
			// edit() on the wrapper returns an EncryptingEditor, which encrypts keys and values.
			// This one editor is shared by all writes.
			editor = getPreferences().edit();
		}
		return editor;
	}
	
	/**
	 * Created on first use only, so the key is derived and the four ciphers are initialised once
	 * per PrefsBase.
	 */
	private Encryptor getEncryptor() {
		if (encryptor == null) {
			encryptor = new Encryptor(buildEncryptionKey());
		}
		return encryptor;
	}

}
