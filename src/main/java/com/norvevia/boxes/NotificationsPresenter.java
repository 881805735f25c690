/*
 * Registers the device for push notifications and reports it to the server. start asks the
 * GcmRegistrar, created with this object as its listener, to register. A successful registration
 * id is then submitted with the Android id.
 */
package com.norvevia.boxes;

import com.norvevia.data.appengine.task.FormSubmitTask;
import com.norvevia.data.appengine.task.SignInTask;
import com.norvevia.data.notifications.gcm.GcmRegistrar;
import com.norvevia.util.CommonUtils;

public class NotificationsPresenter
implements FormSubmitTask.FormSubmitCallback, SignInTask.SignInCallback,
GcmRegistrar.RegistrationListener{
	private static final String TAG = NotificationsPresenter.class.getSimpleName();
	private GcmRegistrar notifications = new GcmRegistrar(this);



	public void start() {
		notifications.register();
	}

	@Override
	public void onRegistered(String regId) {
		// The registration id is sent together with the device's Android id.
		new FormSubmitTask(this, regId, CommonUtils.getAndroidId()).start();
	}

	@Override
	public void onRegistrationFailed() { }



	@Override
	public void onDeviceRegistered() { }

	@Override
	public void onDeviceRegistrationFailed() { }


	/**
	 * Removes the device's registration id on the server, with the Android id, then unregisters
	 * at once without waiting for the server's result.
	 */
	public void unregister(String registrationId) {
		new SignInTask(this, registrationId, CommonUtils.getAndroidId()).start();
		notifications.unregister();
	}
	@Override
	public void onSuccess() { }

	@Override
	public void onSignInFailure() { }
}
