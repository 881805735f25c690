package com.norvevia.data.prefs;

import android.annotation.TargetApi;
import android.content.SharedPreferences.Editor;

import java.util.HashSet;
import java.util.Set;

public class EncryptingEditor implements Editor {

	private Editor delegate = null;
	private Encryptor encryptor = null;

	public EncryptingEditor(Editor delegate, Encryptor encryptor) {
		this.delegate = delegate;
		this.encryptor = encryptor;
	}

	@TargetApi(9)
	@Override
	public void apply() {
		delegate.apply();
	}

	@Override
	public Editor clear() {
		// Removes every entry, encrypted or not.
		delegate.clear();
		return this;
	}

	@Override
	public boolean commit() {
		return delegate.commit();
	}

	@Override
	public Editor putBoolean(String key, boolean value) {
		// Every type is stored as an encrypted String and parsed back by the reader. The key goes
		// through ECB so lookups match; the value goes through CBC. This editor is returned, so
		// chained calls encrypt too.
		delegate.putString(encryptor.encryptEcb(key), encryptor.encryptCbc(String.valueOf(value)));
		return this;
	}

	@Override
	public Editor putFloat(String key, float value) {
		delegate.putString(encryptor.encryptEcb(key), encryptor.encryptCbc(String.valueOf(value)));
		return this;
	}

	@Override
	public Editor putInt(String key, int value) {
		delegate.putString(encryptor.encryptEcb(key), encryptor.encryptCbc(String.valueOf(value)));
		return this;
	}

	@Override
	public Editor putLong(String key, long value) {
		delegate.putString(encryptor.encryptEcb(key), encryptor.encryptCbc(String.valueOf(value)));
		return this;
	}

	@Override
	public Editor putString(String key, String value) {
		// A null value removes the entry, as the editor contract asks.
		if (value == null) {
			return remove(key);
		}
		delegate.putString(encryptor.encryptEcb(key), encryptor.encryptCbc(String.valueOf(value)));
		return this;
	}

	@TargetApi(11)
	@Override
	public Editor putStringSet(String key, Set<String> values) {
		// The key goes through ECB and each value through CBC, as for the other types; a null set
		// removes the entry.
		if (values == null) {
			return remove(key);
		}
		Set<String> encryptedValues = new HashSet<String>();
		for (String value : values) {
			encryptedValues.add(encryptor.encryptCbc(value));
		}
		delegate.putStringSet(encryptor.encryptEcb(key), encryptedValues);
		return this;
	}

	@Override
	public Editor remove(String key) {
		delegate.remove(encryptor.encryptEcb(key));
		return this;
	}

}
