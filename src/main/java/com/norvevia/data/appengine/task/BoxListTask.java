/*
 * Requests a list of boxes for an account from the box API in the background and hands it to a
 * callback. The constructor reduces the Date to epoch milliseconds, and start passes the account
 * id to the worker. fetchList builds a listBoxes request with that timestamp and, when positive,
 * the limit. An IOException becomes null, which is reported as onEmpty.
 */
package com.norvevia.data.appengine.task;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.norvevia.boxapi.BoxApi;
import com.norvevia.boxapi.model.Box;
import com.norvevia.boxapi.model.BoxList;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class BoxListTask extends AppEngineTask {

	private static final String TAG = BoxListTask.class.getSimpleName();

	private BoxListCallback callback;
	private int accountId;
	private long timestamp;
	private int limit;

	public BoxListTask(@NonNull GoogleAccountCredential credential, @NonNull BoxListCallback callback, int accountId, int limit, Date time) {
		super(credential);
		this.callback = callback;
		this.accountId = accountId;
		// time must be non-null. Only its millisecond value is kept, so later changes to the Date
		// do not affect the request.
		timestamp = time.getTime();
		this.limit = limit;
	}

	public void start() {
		BoxListWorker worker = new BoxListWorker();

		worker.execute(accountId);
	}

	private class BoxListWorker extends AsyncTask<Integer, Void, BoxList> {

		@Override
		protected BoxList doInBackground(Integer... ids) {
			return fetchList(ids);
		}

		@Override
		protected void onPostExecute(BoxList boxList) {
			notifyResult(boxList);
		}

		protected BoxList fetchList(Integer... ids) {
			BoxApi boxApi = new BoxApi.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential).build();

			BoxList boxes;

			try {
				BoxApi.ListBoxesRequest request = boxApi.listBoxes(ids[0]).setTimestamp(timestamp);
				// A non-positive limit leaves the server default in place
				if (limit > 0) {
					request = request.setLimit(limit);
				}
				boxes = request.execute();
			} catch (IOException e) {
				e.printStackTrace();
				boxes = null;
			}

			return boxes;
		}

		protected void notifyResult(BoxList boxList) {
			// A null callback is tolerated here, and the result is then dropped.
			if (callback != null) {
				if (boxList != null) {
					// onLoaded receives whatever getItems returns. Any non-null response comes
					// here, not to onEmpty, even one with no boxes.
					callback.onLoaded(boxList.getItems());
				} else {
					callback.onEmpty();
				}
			}
		}
	}

	public interface BoxListCallback {
		void onLoaded(List<Box> items);

		void onEmpty();
	}

}
