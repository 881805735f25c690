/*
 * Keeps per-user flags and values, such as the current profile id and the inbox and outbox update
 * times, in the encrypted preferences from PrefsBase. Each setter writes one entry through the
 * shared editor and commits at once. Each getter reads with a default that stands for "never set".
 */
package com.norvevia.data.prefs;

import com.norvevia.BBApp;
import com.norvevia.domain.prefs.Account2;

public class UserPrefs extends PrefsBase implements Account2 {

	public UserPrefs() {
		super(BBApp.getInstance());
	}

	@Override
	public void setCurrentUser(final int profileId) {
		writeInt("CURRENT_USER", profileId);
	}

	@Override
	public int getCurrentUser() {
		// -1 means no current user, which is also the result after clearCurrentUser.
		return readInt("CURRENT_USER", -1);
	}

	@Override
	public void clearCurrentUser() {
		removeKey("CURRENT_USER");
	}
	
	@Override
	public void markSrInstructionsShown() {
		// The flag reads true by default, so the instructions show until this stores false.
		writeBoolean("SHOW_SR_INSTRUCTIONS", false);
	}

	@Override
	public boolean shouldShowSrInstructions() {
		return readBoolean("SHOW_SR_INSTRUCTIONS", true);
	}
	
	@Override
	public boolean isNarrativeViewed() {
		return readBoolean("NARRATIVE_VIEWED", false);
	}
	
	@Override
	public void setNarrativeViewed(boolean viewed) {
		writeBoolean("NARRATIVE_VIEWED", viewed);
	}
	
	@Override
	public long getInboxLastUpdatedTime() {
		// -1 means the inbox time was never set or has been cleared.
		return readLong("KEY_INBOX_LAST_UPDATED_TIME", -1);
	}
	
	@Override
	public void clearInboxLastUpdatedTime() {
		removeKey("KEY_INBOX_LAST_UPDATED_TIME");
	}
	
	@Override
	public void setInboxLastUpdatedTime(long time) {
		writeLong("KEY_INBOX_LAST_UPDATED_TIME", time);
	}
	
	@Override
	public long getOutboxLastUpdatedTime() {
		return readLong("KEY_OUTBOX_LAST_UPDATED_TIME", -1);
	}
	
	@Override
	public void clearOutboxLastUpdatedTime() {
		removeKey("KEY_OUTBOX_LAST_UPDATED_TIME");
	}

	@Override
	public void setOutboxLastUpdatedTime(long time) {
		writeLong("KEY_OUTBOX_LAST_UPDATED_TIME", time);
	}
	
	@Override
	public boolean isFirstTimeHome() {
		return readBoolean("KEY_FIRST_TIME_HOME", true);
	}

	@Override
	public void setFirstTimeHome(boolean isFirst) {
		writeBoolean("KEY_FIRST_TIME_HOME", isFirst);
	}
	
	@Override
	public void setNotificationsAllowed(boolean notificationsAllowed) {
		writeBoolean("KEY_NOTIFICATIONS_ALLOWED", notificationsAllowed);
	}

	@Override
	public boolean areNotificationsAllowed() {
		return readBoolean("KEY_NOTIFICATIONS_ALLOWED", true);
	}
	
	private boolean readBoolean(String key, boolean defaultVal) {
		return getPreferences().getBoolean(key, defaultVal); 
	}
	
	private void writeBoolean(String key, boolean value) {
		getEditor().putBoolean(key, value);
		// Each write is committed on its own, so the value is stored before the setter returns.
		getEditor().commit();
	}
	
	private int readInt(String key, int defaultVal) {
		return getPreferences().getInt(key, defaultVal);
	}

	private void writeInt(String key, int value) {
		getEditor().putInt(key, value);
		getEditor().commit();
	}
	
	/**
	 * The int default widens to long, so -1 stays -1.
	 */
	private long readLong(String key, int defaultVal) {
		return getPreferences().getLong(key, defaultVal);
	}

	private void writeLong(String key, long value) {
		getEditor().putLong(key, value);
		getEditor().commit();
	}	

	private void removeKey(String key) {
		getEditor().remove(key);
		getEditor().commit();
	}
	
}
