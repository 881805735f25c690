package com.norvevia.boxes;

import com.norvevia.BBApp;
import com.norvevia.data.notifications.gcm.GcmRegistrar;
import com.norvevia.boxapi.model.Box;
import com.norvevia.domain.prefs.AccountRepository;
import com.norvevia.domain.prefs.BoxRepository;
import com.norvevia.presentation.font.NotificationHelper;

public class SignOutUseCase {
    private static final String TAG = SignOutUseCase.class.getSimpleName();
    private final AccountRepository account;
    private final DeviceRegistrationUseCase deviceRegistration;
    private BoxRepository boxRepository;

    public SignOutUseCase(AccountRepository account, DeviceRegistrationUseCase deviceRegistration, BoxRepository boxRepository) {
        this.account = account;
        this.deviceRegistration = deviceRegistration;
        this.boxRepository = boxRepository;
    }

    /**
     * Notifications are cancelled first, while account.getUserId() still returns the signed-in
     * user; the session and the user are cleared last.
     */
    public void signOut() {
        GcmRegistrar registrar = new GcmRegistrar(null);
        cancelNotifications();
        deviceRegistration.unregister(registrar.getRegistrationId());
        account.clearSession();
        BBApp.clearTokenProviders();
        account.reset();
        account.clearUser();
    }

    /**
     * Cancels one notification per box, using the box id as the notification id.
     */
    private void cancelNotifications() {
        for (Box box : boxRepository.getBoxListByUserId(account.getUserId())) {
            NotificationHelper.cancelNotification(BBApp.getInstance(), box.id);
        }
    }
}
