/*
 * Wraps a SharedPreferences store so callers use plain keys and values while the store holds only
 * ciphertext. Each lookup encrypts the key with the shared Encryptor's ECB mode to find the stored
 * entry, then decrypts the CBC value and parses it into the requested type. Writes go through
 * edit(), which hands out an EncryptingEditor using the same Encryptor, so reads and writes must
 * share one key.
 */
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
	 * Returns the decrypted string for a key, or null when no entry exists, so each getter can
	 * fall back to its default.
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
			// Keys are decrypted with ECB and values with CBC, the reverse of what
			// EncryptingEditor applied.
			decryptedMap.put(encryptor.decryptEcb(k), v instanceof Set ? decryptSet((Set<String>) v) : encryptor.decryptCbc((String) v));
		}
		return decryptedMap;
	}

	@Override
	public boolean getBoolean(String key, final boolean defValue) {
		final String value = getDecryptedValue(key);

		// Boolean.valueOf yields true only for "true" in any case, so any other decrypted text
		// reads as false.
		return value != null ? Boolean.valueOf(value) : defValue;
	}

	@Override
	public float getFloat(String key, final float defValue) {
		final String value = getDecryptedValue(key);

		return value != null ? Float.valueOf(value) : defValue;
	}

	@Override
	public int getInt(String key, final int defValue) {
		final String value = getDecryptedValue(key);

		// Values are stored as text, so a key written with putFloat, e.g. "1.5", throws
		// NumberFormatException here instead of returning the default.
		return value != null ? Integer.valueOf(value) : defValue;
	}

	@Override
	public long getLong(String key, final long defValue) {
		final String value = getDecryptedValue(key);

		return value != null ? Long.valueOf(value) : defValue;
	}

	@Override
	public String getString(String key, final String defValue) {
		final String value = getDecryptedValue(key);

		return value != null ? value : defValue;
	}

	@TargetApi(11)
	@Override
	public Set<String> getStringSet(String key, Set<String> defValues) {
		// Key and values are encrypted, matching putStringSet.
		final Set<String> encryptedValues = delegate.getStringSet(encryptor.encryptEcb(key), null);

		return encryptedValues != null ? decryptSet(encryptedValues) : defValues;
	}

	/**
	 * Builds a fresh set on each call, so changes the caller makes to the result never reach the
	 * stored set.
	 */
	private Set<String> decryptSet(final Set<String> encryptedValues) {
		final Set<String> values = new HashSet<String>(encryptedValues.size());
		for (String value : encryptedValues) {
			values.add(encryptor.decryptCbc(value));
		}
		return values;
	}

	@Override
	public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		// The delegate reports changes under its stored keys, which are the ECB-encrypted forms
		// rather than the plain keys.
		delegate.registerOnSharedPreferenceChangeListener(listener);
	}

	@Override
	public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
		delegate.unregisterOnSharedPreferenceChangeListener(listener);
	}

}
