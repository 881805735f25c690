/*
 * Supplies contacts as a set of Recipient objects.
 */
package com.norvevia.domain.prefs;

import com.norvevia.data.model.Recipient;

import java.util.Set;

public interface ContactSource {
    Set<Recipient> getContacts();
}
