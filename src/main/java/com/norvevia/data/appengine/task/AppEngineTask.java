package com.norvevia.data.appengine.task;

/**
 * Base for server tasks. It holds the service passed to every API builder the subclasses create.
 */
public abstract class AppEngineTask {

	private static final String TAG = AppEngineTask.class.getSimpleName();

	protected com.google.a.a.b.a.a.b.a.a service;

	protected AppEngineTask(com.google.a.a.b.a.a.b.a.a service) {
		this.service = service;
	}

}
