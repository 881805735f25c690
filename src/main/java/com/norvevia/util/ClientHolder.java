package com.norvevia.util;

public class ClientHolder {
	private static final com.c.a.b client;

	static {
		// Built once when the class loads; every caller gets this same instance.
		client = new com.c.a.b(com.c.a.i.a);
	}

	public static com.c.a.b getClient() {
		return client;
	}
}
