package com.norvevia.boxes;

import com.norvevia.boxapi.model.Box;
import com.norvevia.domain.prefs.UserRepository;

public class RecipientsUseCase {
    private final UserRepository userRepository;

    public RecipientsUseCase(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    /**
     * Unlinks the recipient and returns the box as the repository leaves it.
     */
    public Box removeRecipient(int boxId, int recipientId) {
        return userRepository.removeRecipientFromBox(boxId, recipientId);
    }
}
