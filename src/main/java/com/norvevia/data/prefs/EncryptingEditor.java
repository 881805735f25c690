package com.norvevia.data.prefs;

import android.annotation.TargetApi;
import android.content.SharedPreferences.Editor;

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
		return delegate.clear();
	}

	@Override
	public boolean commit() {
		return delegate.commit();
	}

	@Override
	public Editor putBoolean(String key, boolean value) {
		// Every type is stored as an encrypted String and parsed back by the reader. The key goes
		// through ECB so lookups match; the value goes through CBC.
		return delegate.putString(encryptor.encryptEcb(key), encryptor.encryptCbc(String.valueOf(value)));
	}

	@Override
	public Editor putFloat(String key, float value) {
		return delegate.putString(encryptor.encryptEcb(key), encryptor.encryptCbc(String.valueOf(value)));
	}

	@Override
	public Editor putInt(String key, int value) {
		return delegate.putString(encryptor.encryptEcb(key), encryptor.encryptCbc(String.valueOf(value)));
	}

	@Override
	public Editor putLong(String key, long value) {
		return delegate.putString(encryptor.encryptEcb(key), encryptor.encryptCbc(String.valueOf(value)));
	}

	@Override
	public Editor putString(String key, String value) {
		// A null value is stored as the text "null", not removed.
		return delegate.putString(encryptor.encryptEcb(key), encryptor.encryptCbc(String.valueOf(value)));
	}

	@TargetApi(11)
	@Override
	public Editor putStringSet(String key, Set<String> values) {
		// String sets are not encrypted: key and values are stored as given.
		return delegate.putStringSet(key, values);
	}

	@Override
	public Editor remove(String key) {
		return delegate.remove(encryptor.encryptEcb(key));
	}

}
