package com.norvevia.util;

public class ClientHolder {
	private static final com.squareup.otto.Bus bus;

	static {
		// Built once when the class loads; every caller gets this same instance.
		bus = new com.squareup.otto.Bus(com.squareup.otto.ThreadEnforcer.ANY);
	}

	public static com.squareup.otto.Bus getBus() {
		return bus;
	}

	/**
	 * The root URL every API client is built with: the coded root, or, when the system property
	 * norvevia.api.root is set (as "http://127.0.0.1:PORT/"), that root followed by the coded
	 * root's path without its leading slash.
	 */
	public static String rootUrl(String codedRoot) {
		String root = System.getProperty("norvevia.api.root");
		if (root == null) {
			return codedRoot;
		}
		return root + java.net.URI.create(codedRoot).getPath().substring(1);
	}
}
