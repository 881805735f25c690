/*
 * Registers a user by email and makes that user the account's current user.
 */
package com.norvevia.boxes;

import com.norvevia.data.model.Recipient;
import com.norvevia.domain.prefs.Account2;
import com.norvevia.domain.prefs.UserRepository;

public class RegisterUserUseCase {
    private UserRepository userRepository;
    private Account2 account;

    public RegisterUserUseCase(Account2 account, UserRepository userRepository) {
        this.account = account;
        this.userRepository = userRepository;
    }


    public boolean register(String name, String email, String pictureUri) {
        Recipient user = upsertRecipient(name, email, pictureUri);
        if (user != null) {
            account.setCurrentUser(user.id);
        }
        return user != null;
    }

    /**
     * An unknown email first gets an empty recipient saved as a new record; on both paths name,
     * email and picture are then filled in and saved as an update, so an existing user's stored
     * details are overwritten, and the same object is returned.
     */
    private Recipient upsertRecipient(String name, String email, String pictureUri) {
        Recipient newRecipient = userRepository.getUserByEmail(email);
        if (newRecipient == null) {
            newRecipient = new Recipient();
            userRepository.save(newRecipient, true);
        }
        newRecipient.name = name;
        newRecipient.email = email;
        newRecipient.pictureUri = pictureUri;
        userRepository.save(newRecipient, false);
        return newRecipient;
    }
}
