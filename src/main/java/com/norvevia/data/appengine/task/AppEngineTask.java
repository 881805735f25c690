package com.norvevia.data.appengine.task;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

/**
 * Base for server tasks. It holds the credential passed to every API builder the subclasses create.
 */
public abstract class AppEngineTask {

	private static final String TAG = AppEngineTask.class.getSimpleName();

	protected GoogleAccountCredential credential;

	protected AppEngineTask(GoogleAccountCredential credential) {
		this.credential = credential;
	}

}
