/*
 * Contract for account preferences: setup, enabled and sign-in flags, the user id, the
 * notification toggle, last sync time and a server key, plus several levels of clearing.
 */
package com.norvevia.domain.prefs;

public interface AccountRepository {
    void clearSession();

    void clearUser();

    boolean hasSetup();

    void setEnabled(boolean enabled);

    boolean isEnabled();

    void setUserId(int userId);

    int getUserId();

    void setNotificationsEnabled(boolean enabled);

    void reset();

    boolean isRegistered();

    void setSignedIn(boolean signedIn);

    boolean isFirstRun();

    void clearAll();

    long getLastSyncTime();

    void setLastSyncTime(long updateTime);

    long getServerKey();

    void setServerKey(long keyId);
}
