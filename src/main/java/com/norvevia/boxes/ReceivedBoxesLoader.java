/*
 * Lists boxes received by the current user, resolved through the account settings and user
 * repository.
 */
package com.norvevia.boxes;

import com.norvevia.data.model.Message2;
import com.norvevia.data.model.Recipient;
import com.norvevia.domain.prefs.Account2;
import com.norvevia.domain.prefs.BoxRepository;
import com.norvevia.domain.prefs.UserRepository;

import java.util.List;

public class ReceivedBoxesLoader {
	private final BoxRepository repository;
	private final Account2 session;
	private final UserRepository users;

	public ReceivedBoxesLoader(BoxRepository boxRepository, Account2 settings, UserRepository userRepository) {
		this.repository = boxRepository;
		this.session = settings;
		this.users = userRepository;
	}

	public List<Message2> getReceivedBoxes() {
		int userId = session.getCurrentUser();
		Recipient user = users.getUserById(userId);
		// Received boxes are looked up by the user's email, not the user id, so the user record is
		// loaded first.
		return repository.getReceivedBoxes(user.email);
	}
}
