package com.norvevia.boxes;

import com.norvevia.domain.prefs.Account2;

/**
 * Reads and writes only the account's enabled flag.
 */
public class SettingsUseCase {
    private static final String TAG = SettingsUseCase.class.getSimpleName();
    private final Account2 account;

    public SettingsUseCase(Account2 account) {
        this.account = account;
    }

    public void setEnabled(boolean enabled) {
        account.setNotificationsAllowed(enabled);
    }

    public boolean isEnabled() {
        return account.areNotificationsAllowed();
    }
}
