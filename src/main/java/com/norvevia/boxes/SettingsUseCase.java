/*
 * Gives callers a settings entry point that passes straight through to Account2, keeping no state
 * of its own.
 */
package com.norvevia.boxes;

import com.norvevia.domain.prefs.Account2;

/**
 * Reads and writes only the account's notifications flag.
 */
public class SettingsUseCase {
    private static final String TAG = SettingsUseCase.class.getSimpleName();
    private final Account2 account;

    public SettingsUseCase(Account2 account) {
        this.account = account;
    }

    public void setNotificationsEnabled(boolean enabled) {
        account.setNotificationsAllowed(enabled);
    }

    public boolean areNotificationsEnabled() {
        return account.areNotificationsAllowed();
    }
}
