/*
 * Removes one recipient from a box through the user repository and returns the box it hands back.
 */
package com.norvevia.boxes;

import com.norvevia.data.model.Message2;
import com.norvevia.domain.prefs.UserRepository;

public class RecipientsUseCase {
    private final UserRepository userRepository;

    public RecipientsUseCase(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    public Message2 removeRecipient(int recipientId, int boxId) {
        return userRepository.removeRecipientFromBox(recipientId, boxId);
    }
}
