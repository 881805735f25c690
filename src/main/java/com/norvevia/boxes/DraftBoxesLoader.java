/*
 * Lists draft boxes for the current user, taking the user id from the account settings and
 * querying the box repository with it.
 */
package com.norvevia.boxes;

import com.norvevia.data.model.Message2;
import com.norvevia.domain.prefs.Account2;
import com.norvevia.domain.prefs.BoxRepository;

import java.util.List;

public class DraftBoxesLoader {
	private final BoxRepository repository;
	private final Account2 session;

	public DraftBoxesLoader(BoxRepository boxRepository, Account2 settings) {
		this.repository = boxRepository;
		this.session = settings;
	}

	public List<Message2> getDraftBoxes() {
		int userId = session.getCurrentUser();
		return repository.getDraftBoxes(userId);
	}
}
