/*
 * Downloads a file by name through ImageUtils on a background thread, records the local path on
 * the given Attachment and passes the attachment to a callback. Where the path goes depends on the
 * type: images and doodles get it as localPath and videos as thumbnailUri. Other types are left
 * unchanged but are still reported as downloaded. A null file from the download means onFailure.
 */
package com.norvevia.data.appengine.task;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.norvevia.BBApp;
import com.norvevia.data.model.Attachment;
import com.norvevia.presentation.font.ImageUtils;

import java.io.File;

/**
 * Has no credential, so unlike the server tasks it does not extend AppEngineTask.
 */
public class MediaDownloadTask {

	private MediaDownloadCallback callback;
	private String fileName;
	private Attachment attachment;

	public MediaDownloadTask(@NonNull MediaDownloadCallback callback, @NonNull String fileName, @NonNull Attachment attachment) {
		this.callback = callback;
		this.fileName = fileName;
		this.attachment = attachment;
	}

	public void start() {
		MediaDownloadWorker worker = new MediaDownloadWorker();

		// No arguments are passed, because the worker reads fileName and attachment from the outer
		// task.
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
			return ImageUtils.downloadToFile(BBApp.getInstance(), fileName);
		}

		protected void notifyResult(File file) {
			if (file == null) {
				callback.onFailure();
			} else {
				switch (attachment.type) {

					case IMAGE:
					case DOODLE:
						// The attachment given to the constructor is changed in place, so the
						// caller's object sees the new path.
						attachment.localPath = file.getPath();
						break;

					case VIDEO:
						attachment.thumbnailUri = file.getPath();
						break;

					default:
						break;
				}

				callback.onDownloaded(attachment);
			}
		}
	}

	public interface MediaDownloadCallback {
		void onDownloaded(Attachment item);

		void onFailure();
	}

}
