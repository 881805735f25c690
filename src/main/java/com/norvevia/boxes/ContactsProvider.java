/*
 * Passes the contact set from the injected ContactSource straight through, with no filtering or
 * caching.
 */
package com.norvevia.boxes;

import com.norvevia.data.model.Recipient;
import com.norvevia.domain.prefs.ContactSource;

import java.util.Set;

public class ContactsProvider {
	private final ContactSource contacts;

	public ContactsProvider(ContactSource contactSource) {
		this.contacts = contactSource;
	}

	public Set<Recipient> getContacts() {
		return contacts.getContacts();
	}
}
