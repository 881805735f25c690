/*
 * Registers this device with the device API. The constructor builds a Device from a push token and
 * a device id. start hands that Device to a background worker, which calls insert using a
 * credential from BBApp.getServerTokenProvider(). The callback only learns the outcome: a returned
 * Device means onDeviceRegistered, an IOException means onDeviceRegistrationFailed, and the
 * returned Device itself is discarded.
 */
package com.norvevia.data.appengine.task;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.norvevia.BBApp;
import com.norvevia.device.DeviceApi;
import com.norvevia.device.model.Device;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.gson.GsonFactory;

import java.io.IOException;

public class FormSubmitTask extends AppEngineTask {

	private static final String TAG = FormSubmitTask.class.getSimpleName();

	private FormSubmitCallback callback;
	private Device form;

	/**
	 * The push token and the device id make up the Device that is submitted.
	 */
	public FormSubmitTask(@NonNull FormSubmitCallback callback, @NonNull String pushToken, String deviceId) {
		// The credential is fetched once, here, and the worker reuses it.
		super(BBApp.getServerTokenProvider());
		this.callback = callback;
		this.form = new Device();
		this.form.setPushToken(pushToken);
		// deviceId is not marked @NonNull and is stored as given.
		this.form.setDeviceId(deviceId);
	}

	public void start() {
		FormSubmitWorker worker = new FormSubmitWorker();

		worker.execute(form);
	}

	private class FormSubmitWorker extends AsyncTask<Device, Void, Device> {

		@Override
		protected Device doInBackground(Device... devices) {
			return submit(devices);
		}

		@Override
		protected void onPostExecute(Device device) {
			notifyResult(device);
		}

		protected Device submit(Device... devices) {
			DeviceApi deviceApi =
					new DeviceApi.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential).build();

			Device device;

			try {
				device = deviceApi.insert(devices[0]).execute();
			} catch (IOException e) {
				e.printStackTrace();
				device = null;
			}

			return device;
		}

		protected void notifyResult(Device device) {
			// A null callback skips notification, although the insert has already been sent.
			if (callback != null) {
				if (device != null) {
					callback.onDeviceRegistered();
				} else {
					callback.onDeviceRegistrationFailed();
				}
			}
		}
	}

	public interface FormSubmitCallback {
		void onDeviceRegistered();

		void onDeviceRegistrationFailed();
	}

}
