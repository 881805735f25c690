package com.norvevia.data.prefs;

import android.annotation.TargetApi;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences implementation that transparently encrypts the preference keys and values
 * @see SharedPreferences
 */
public class EncryptingPreferences implements SharedPreferences {

	SharedPreferences delegate;
	Encryptor encryptor;

	public EncryptingPreferences(final SharedPreferences delegate, final Encryptor encryptor) {
		this.delegate = delegate;
		this.encryptor = encryptor;
	}
	
	/**
	 * Returns null when the encrypted key is absent; callers then use their default.
	 */
	private String getDecryptedValue(final String key) {
		String decrypted = null;
		
		String dataString = delegate.getString(encryptor.encryptEcb(key), null);
		if (dataString != null) {
			decrypted = encryptor.decryptCbc(dataString);
		}
		
		return decrypted;
	}

	@Override
	public boolean contains(final String key) {
		return delegate.contains(encryptor.encryptEcb(key));
	}

	@Override
	public Editor edit() {
		// Writes through this editor are encrypted the way the getters read them.
		return new EncryptingEditor(delegate.edit(), encryptor);
	}

	@Override
	public Map<String, ?> getAll() {
		final Map<String, ?> encryptedMap = delegate.getAll();
		final Map<String, Object> decryptedMap = new HashMap<String, Object>(encryptedMap.size());
		for (Map.Entry<String, ?> entry : encryptedMap.entrySet()) {
			String k = entry.getKey();
			// Assumes every entry is an encrypted String or string set written by
			// EncryptingEditor; any other entry fails the cast or the decryption.
			Object v = entry.getValue();
			decryptedMap.put(encryptor.decryptEcb(k), v instanceof Set ? decryptSet((Set<String>) v) : encryptor.decryptCbc((String) v));
		}
		return decryptedMap;
	}

	@Override
	public boolean getBoolean(String key, final boolean defValue) {
		final String encryptedValue = getDecryptedValue(key);

		// Any text other than "true", ignoring case, reads as false.
		return encryptedValue != null ? Boolean.valueOf(encryptedValue) : defValue;
	}

	@Override
	public float getFloat(String key, final float defValue) {
		final String encryptedValue = getDecryptedValue(key);

		return encryptedValue != null ? Float.valueOf(encryptedValue) : defValue;
	}

	@Override
	public int getInt(String key, final int defValue) {
		final String encryptedValue = getDecryptedValue(key);

		// A stored value that is not a valid number throws NumberFormatException; the default
		// applies only when the key is absent.
		return encryptedValue != null ? Integer.valueOf(encryptedValue) : defValue;
	}

	@Override
	public long getLong(String key, final long defValue) {
		final String encryptedValue = getDecryptedValue(key);

		return encryptedValue != null ? Long.valueOf(encryptedValue) : defValue;
	}

	@Override
	public String getString(String key, final String defValue) {
		final String encryptedValue = getDecryptedValue(key);

		return encryptedValue != null ? encryptedValue : defValue;
	}

	@TargetApi(11)
	@Override
	public Set<String> getStringSet(String arg0, Set<String> arg1) {
		// Key and values are encrypted, matching putStringSet.
		final Set<String> encryptedValues = delegate.getStringSet(encryptor.encryptEcb(arg0), null);

		return encryptedValues != null ? decryptSet(encryptedValues) : arg1;
	}

	private Set<String> decryptSet(final Set<String> encryptedValues) {
		final Set<String> values = new HashSet<String>(encryptedValues.size());
		for (String value : encryptedValues) {
			values.add(encryptor.decryptCbc(value));
		}
		return values;
	}

	@Override
	public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener arg0) {
		// Listeners receive keys as stored, that is, encrypted.
		delegate.registerOnSharedPreferenceChangeListener(arg0);
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener arg0) {
		delegate.unregisterOnSharedPreferenceChangeListener(arg0);
	}

}
