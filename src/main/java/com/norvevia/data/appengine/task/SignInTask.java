/*
 * Sends the device's push token to the device API's delete call on a background thread and reports
 * success or failure to a callback. The constructor stores a Device built from the push token and
 * device id and fetches a credential from BBApp.getServerTokenProvider(). start prints the push
 * token to standard output and passes only the token to the worker. A non-null Device from the
 * server means onSuccess, and an IOException means onSignInFailure.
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

public class SignInTask extends AppEngineTask {

	private static final String TAG = SignInTask.class.getSimpleName();

	private SignInCallback callback;
	private Device form;

	/**
	 * The push token and the device id are stored, but only the push token reaches the worker.
	 */
	public SignInTask(@NonNull SignInCallback callback, String pushToken, String deviceId) {
		super(BBApp.getServerTokenProvider());
		this.callback = callback;
		this.form = new Device();
		this.form.setPushToken(pushToken);
		this.form.setDeviceId(deviceId);
	}

	public void start() {
		SignInWorker worker = new SignInWorker();
		String f = form.getPushToken();
		System.out.println(f);
		worker.execute(f);
	}

	private class SignInWorker extends AsyncTask<String, Void, Device> {
		@Override
		protected Device doInBackground(String... pushTokens) {
			return submit(pushTokens);
		}

		@Override
		protected void onPostExecute(Device device) {
			notifyResult(device);
		}

		protected Device submit(String... pushTokens) {
			DeviceApi deviceApi =
					new DeviceApi.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential).build();

			Device dev;

			try {

				// Only the first token is sent.
				dev = deviceApi.delete(pushTokens[0]).execute();

			} catch (IOException e) {
				e.printStackTrace();
				dev = null;
			}

			return dev;
		}

		protected void notifyResult(Device device) {
			// With a null callback the outcome is dropped, although the request has already run.
			if (callback != null) {
				if (device != null) {
					callback.onSuccess();
				} else {
					callback.onSignInFailure();
				}
			}
		}
	}

	public interface SignInCallback {
		void onSuccess();

		void onSignInFailure();
	}

}
