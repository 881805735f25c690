/*
 * Inserts a Box on the server in the background and returns the server's copy to a callback,
 * together with the caller's local box id. It takes its credential from
 * BBApp.getServerTokenProvider() at construction instead of receiving one. The worker calls
 * insertBox with the box passed to execute. A non-null result goes to onUploaded, and an
 * IOException leads to onError with a fixed message.
 */
package com.norvevia.data.appengine.task;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.norvevia.BBApp;
import com.norvevia.boxapi.BoxApi;
import com.norvevia.boxapi.model.Box;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.gson.GsonFactory;

import java.io.IOException;

public class BoxUploadTask extends AppEngineTask {

	private static final String TAG = BoxUploadTask.class.getSimpleName();

	private BoxUploadCallback callback;
	private Box box;
	/**
	 * The local id of the box, passed back unchanged to onUploaded, so the caller can match each
	 * result to its own box.
	 */
	private int boxId;

	public BoxUploadTask(@NonNull BoxUploadCallback callback, @NonNull Box box, @NonNull int boxId) {
		super(BBApp.getServerTokenProvider());
		this.callback = callback;
		this.box = box;
		this.boxId = boxId;
	}

	public void start() {
		BoxUploadWorker worker = new BoxUploadWorker();

		// The box is handed to the worker as its argument, and uploadBox sends only boxes[0].
		worker.execute(box);
	}

	private class BoxUploadWorker extends AsyncTask<Box, Void, Box> {

		@Override
		protected Box doInBackground(Box... boxes) {
			return uploadBox(boxes);
		}

		@Override
		protected void onPostExecute(Box box) {
			notifyResult(box);
		}

		protected Box uploadBox(Box... boxes) {
			BoxApi boxApi = new BoxApi.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential).build();

			Box returnedBox;

			try {
				returnedBox = boxApi.insertBox(boxes[0]).execute();
			} catch (IOException e) {
				e.printStackTrace();
				returnedBox = null;
			}

			return returnedBox;
		}

		protected void notifyResult(Box returnedBox) {
			// With a null callback the upload still runs, but its result is dropped.
			if (callback != null) {
				if (returnedBox != null) {
					// The server's response is passed on, not the box that was sent.
					callback.onUploaded(returnedBox, boxId);
				} else {
					callback.onError("An error occurred while uploading the Box.");
				}
			}
		}
	}

	public interface BoxUploadCallback {

		void onUploaded(Box box, int boxId);

		void onError(String s);
	}

}
