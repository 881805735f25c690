/*
 * Fetches one box by id from the box API off the main thread and reports it to a callback. start
 * passes the id to a worker that builds a BoxApi with the inherited credential and calls getBox.
 * onPostExecute calls onLoaded with the box, or onNotFound when an IOException left the result
 * null.
 */
package com.norvevia.data.appengine.task;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.norvevia.boxapi.BoxApi;
import com.norvevia.boxapi.model.Box;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;

import java.io.IOException;

public class BoxLookupTask extends AppEngineTask {

	private static final String TAG = BoxLookupTask.class.getSimpleName();

	private BoxLookupCallback callback;
	private long id;

	public BoxLookupTask(@NonNull GoogleAccountCredential credential, @NonNull BoxLookupCallback callback, @NonNull long id) {
		super(credential);
		this.callback = callback;
		this.id = id;
	}

	public void start() {
		BoxLookupWorker worker = new BoxLookupWorker();

		// The id is boxed to a Long, and fetchBox reads only ids[0].
		worker.execute(id);
	}

	private class BoxLookupWorker extends AsyncTask<Long, Void, Box> {

		@Override
		protected Box doInBackground(Long... ids) {
			return fetchBox(ids);
		}

		@Override
		protected void onPostExecute(Box box) {
			notifyResult(box);
		}

		protected Box fetchBox(Long... ids) {
			BoxApi boxApi = new BoxApi.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential).build();

			Box box;

			try {
				box = boxApi.getBox(ids[0]).execute();
			} catch (IOException e) {
				e.printStackTrace();
				box = null;
			}

			return box;
		}

		protected void notifyResult(Box box) {
			if (box != null) {
				callback.onLoaded(box);
			} else {
				// Network and server errors also arrive as onNotFound, since every IOException is
				// turned into null.
				callback.onNotFound();
			}
		}
	}

	public interface BoxLookupCallback {
		void onLoaded(Box box);

		void onNotFound();
	}

}
