package com.norvevia.boxes;

import com.norvevia.domain.prefs.AccountRepository;

/**
 * Reads and writes only the account's enabled flag.
 */
public class SettingsUseCase {
    private static final String TAG = SettingsUseCase.class.getSimpleName();
    private final AccountRepository account;

    public SettingsUseCase(AccountRepository account) {
        this.account = account;
    }

    public void setEnabled(boolean enabled) {
        account.setEnabled(enabled);
    }

    public boolean isEnabled() {
        return account.isEnabled();
    }
}
