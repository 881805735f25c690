/*
 * Signs the current user out: cancels notifications for that user's boxes, unregisters the device
 * using the stored registration id, clears last-updated times and token providers, and finally
 * clears the current user.
 */
package com.norvevia.boxes;

import com.norvevia.BBApp;
import com.norvevia.data.notifications.gcm.GcmRegistrar;
import com.norvevia.data.model.Message2;
import com.norvevia.domain.prefs.Account2;
import com.norvevia.domain.prefs.BoxRepository;
import com.norvevia.presentation.font.NotificationHelper;

public class SignOutUseCase {
    private static final String TAG = SignOutUseCase.class.getSimpleName();
    private final Account2 account;
    private final NotificationsPresenter deviceRegistration;
    private BoxRepository boxRepository;

    public SignOutUseCase(Account2 account, NotificationsPresenter deviceRegistration, BoxRepository boxRepository) {
        this.account = account;
        this.deviceRegistration = deviceRegistration;
        this.boxRepository = boxRepository;
    }

    /**
     * Notifications are cancelled first, while account.getCurrentUser() still returns the signed-in
     * user; the session and the user are cleared last.
     */
    public void signOut() {
        // The registrar is built with a null argument and used only to read the registration id.
        GcmRegistrar registrar = new GcmRegistrar(null);
        cancelNotifications();
        deviceRegistration.unregister(registrar.getRegistrationId());
        account.clearInboxLastUpdatedTime();
        BBApp.clearTokenProviders();
        account.clearOutboxLastUpdatedTime();
        account.clearCurrentUser();
    }

    private void cancelNotifications() {
        // The current user's value is passed straight to getBoxListByUserId as the user id, and
        // each listed box's notification is cancelled by its id.
        for (Message2 box : boxRepository.getBoxListByUserId(account.getCurrentUser())) {
            NotificationHelper.cancelNotification(BBApp.getInstance(), box.id);
        }
    }
}
