/*
 * Supplies dashboard data for the current user: the latest drafts, outbox and inbox boxes, each
 * queried with 2 as the count, plus counts of drafts, unsent or sending boxes and unread inbox
 * boxes.
 */
package com.norvevia.boxes;

import com.norvevia.data.model.Message2;
import com.norvevia.data.model.Recipient;
import com.norvevia.domain.prefs.Account2;
import com.norvevia.domain.prefs.BoxRepository;
import com.norvevia.domain.prefs.UserRepository;

import java.util.List;

public class RecentBoxesLoader {
	private final BoxRepository repository;
	private final Account2 session;
	private final UserRepository users;

	public RecentBoxesLoader(BoxRepository boxRepository, UserRepository userRepository, Account2 settings) {
		this.repository = boxRepository;
		this.session = settings;
		this.users = userRepository;
	}

	public List<Message2> getRecentDrafts() {
		int userId = session.getCurrentUser();
		return repository.getMostRecentDrafts(userId, 2);
	}

	public List<Message2> getRecentOutbox() {
		int userId = session.getCurrentUser();
		return repository.getMostRecentOutbox(userId, 2);
	}

	/**
	 * Drafts and outbox are queried by user id, while inbox queries go by the user's email, so the
	 * user record is loaded first.
	 */
	public List<Message2> getRecentInbox() {
		int userId = session.getCurrentUser();
		Recipient user = users.getUserById(userId);
		return repository.getMostRecentInbox(user.email, 2);
	}

	public int countDrafts() {
		int userId = session.getCurrentUser();
		return repository.countDrafts(userId);
	}

	public int countUnsentAndSending() {
		int userId = session.getCurrentUser();
		return repository.countUnsentAndSendingBoxes(userId);
	}

	public int countUnreadInbox() {
		int userId = session.getCurrentUser();
		Recipient user = users.getUserById(userId);
		return repository.countUnreadInbox(user.email);
	}
}
