package com.norvevia.domain.prefs;

import com.norvevia.boxapi.model.Box;
import com.norvevia.data.model.Recipient;

/**
 * Stores recipients and links them to boxes; the link and unlink methods return the box
 * afterwards.
 */
public interface UserRepository {
    Recipient getUserByEmail(String email);

    Recipient save(Recipient user, boolean delayCommit);

    Box addRecipientToBox(Recipient newRecipient, int boxId);

    Recipient getUserById(int userId);

    Box removeRecipientFromBox(int boxId, int recipientId);
}
