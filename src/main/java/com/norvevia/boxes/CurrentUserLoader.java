/*
 * Resolves the current user by reading the user id stored in the account settings and loading that
 * user's record from the user repository.
 */
package com.norvevia.boxes;

import com.norvevia.data.model.Recipient;
import com.norvevia.domain.prefs.Account2;
import com.norvevia.domain.prefs.UserRepository;

public class CurrentUserLoader {
	private final UserRepository users;
	private final Account2 session;

	public CurrentUserLoader(UserRepository userRepository, Account2 settings) {
		this.users = userRepository;
		this.session = settings;
	}

	public Recipient getCurrentUser() {
		int userId = session.getCurrentUser();
		return users.getUserById(userId);
	}
}
