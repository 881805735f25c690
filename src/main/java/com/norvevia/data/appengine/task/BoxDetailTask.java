/*
 * Asks the item API for a signed URL for one item id on a background thread and reports the
 * resulting Item to a callback on the main thread. start runs a worker that builds an ItemApi with
 * the inherited credential, calls getSignedUrl and turns any exception into null. onPostExecute
 * then calls onFailure for null, or onLoaded with the item and the id.
 */
package com.norvevia.data.appengine.task;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.norvevia.item.ItemApi;
import com.norvevia.item.model.Item;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;

public class BoxDetailTask extends AppEngineTask {

	private BoxDetailCallback callback;
	private Long id;

	public BoxDetailTask(@NonNull GoogleAccountCredential credential, @NonNull BoxDetailCallback callback, @NonNull Long id) {
		super(credential);
		this.callback = callback;
		this.id = id;
	}

	public void start() {
		BoxDetailWorker worker = new BoxDetailWorker();

		// No arguments are passed, because fetchDetail reads the outer id field and its varargs
		// parameter stays empty.
		worker.execute();
	}

	private class BoxDetailWorker extends AsyncTask<Long, Void, Item> {

		@Override
		protected Item doInBackground(Long... ids) {
			return fetchDetail(ids);
		}

		@Override
		protected void onPostExecute(Item item) {
			notifyResult(item);
		}

		protected Item fetchDetail(Long... id) {
			ItemApi itemApi =
					new ItemApi.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential).build();

			Item item;

			try {
				item = itemApi.getSignedUrl(BoxDetailTask.this.id).execute();
			} catch (Exception e) {
				e.printStackTrace();
				item = null;
			}

			return item;
		}

		protected void notifyResult(Item item) {
			if (item == null) {
				callback.onFailure();
			} else {
				callback.onLoaded(item, id);
			}
		}
	}

	public interface BoxDetailCallback {
		void onLoaded(Item s, Long id);

		void onFailure();
	}

}
