/*
 * Adds a recipient, found or built from an email, to a box.
 */
package com.norvevia.boxes;

import com.norvevia.data.model.Message2;
import com.norvevia.data.model.Recipient;
import com.norvevia.domain.prefs.UserRepository;

public class UserUseCase {
    private final UserRepository userRepository;

    public UserUseCase(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    /**
     * A known email reuses the stored recipient and ignores the name argument; an unknown one gets
     * a new Recipient that is passed to addRecipientToBox without being saved first.
     */
    public Message2 addRecipient(String email, String name, int boxId) {
        Recipient newRecipient = userRepository.getUserByEmail(email);
        if (newRecipient == null) {
            newRecipient = new Recipient();
            newRecipient.email = email;
            newRecipient.name = name;
        }
        return userRepository.addRecipientToBox(newRecipient, boxId);
    }
}
