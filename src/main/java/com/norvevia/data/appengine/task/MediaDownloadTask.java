package com.norvevia.data.appengine.task;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.norvevia.BBApp;
import com.norvevia.data.model.Attachment;
import com.norvevia.presentation.font.ImageUtils;

import java.io.File;

/**
 * Has no service, so unlike the server tasks it does not extend AppEngineTask.
 */
public class MediaDownloadTask {

	private MediaDownloadCallback callback;
	private String fileName;
	private Attachment box;

	public MediaDownloadTask(@NonNull MediaDownloadCallback callback, @NonNull String fileName, @NonNull Attachment box) {
		this.callback = callback;
		this.fileName = fileName;
		this.box = box;
	}

	public void start() {
		MediaDownloadWorker worker = new MediaDownloadWorker();

		worker.execute();
	}

	private class MediaDownloadWorker extends AsyncTask<Void, Void, File> {

		@Override
		protected File doInBackground(Void... voids) {
			return downloadFile(voids);
		}

		@Override
		protected void onPostExecute(File file) {
			notifyResult(file);
		}

		protected File downloadFile(Void... voids) {
			// A null result means the download failed and is reported through onFailure.
			File file = ImageUtils.downloadToFile(BBApp.getInstance(), fileName);
			return file;
		}

		/**
		 * The Attachment is changed in place and the same instance goes to onDownloaded. For
		 * YOUTUBE and GPLUS it passes unchanged, and a null type throws NullPointerException.
		 */
		protected void notifyResult(File file) {
			if (file == null) {
				callback.onFailure();
			} else {
				switch (box.type) {

					case IMAGE:
					case DOODLE:
						box.localPath = file.getPath();
						break;

					case VIDEO:
						box.thumbnailUri = file.getPath();
						break;

					default:
						break;
				}

				callback.onDownloaded(box);
			}
		}
	}

	public interface MediaDownloadCallback {
		void onDownloaded(Attachment item);

		void onFailure();
	}

}
