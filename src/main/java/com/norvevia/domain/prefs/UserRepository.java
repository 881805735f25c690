/*
 * Recipient persistence: lookup by email or id, save, and adding or removing a box's recipients,
 * each of which returns a box.
 */
package com.norvevia.domain.prefs;

import com.norvevia.data.model.Message2;
import com.norvevia.data.model.Recipient;

public interface UserRepository {
    Recipient getUserByEmail(String email);

    Recipient save(Recipient recipient, boolean create);

    Message2 addRecipientToBox(Recipient newRecipient, int boxId);

    Recipient getUserById(int userId);

    Message2 removeRecipientFromBox(int recipientId, int boxId);
}
