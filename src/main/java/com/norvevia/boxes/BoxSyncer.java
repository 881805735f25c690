/*
 * Pulls boxes from the server for one folder and merges them into the local store. A fetch method
 * or a listener setter starts a BoxListTask with this object as its callback, passing the folder's
 * last-updated time. onLoaded then maps each server box, saves boxes with an unknown server key
 * together with their recipients, sender and attachments, and deletes local copies the server
 * marks deleted. It stores the newest sent date as the folder's next last-updated time. The
 * outcome goes to the sync listener if one is set, else to the box list listener.
 */
package com.norvevia.boxes;

import com.norvevia.BBApp;
import com.norvevia.boxapi.model.Box;
import com.norvevia.data.appengine.mapper.EntityMapper;
import com.norvevia.data.appengine.task.BoxListTask;
import com.norvevia.data.model.Attachment;
import com.norvevia.data.model.Location;
import com.norvevia.data.model.Message2;
import com.norvevia.data.model.Recipient;
import com.norvevia.domain.prefs.Account2;
import com.norvevia.domain.prefs.BoxRepository;
import com.norvevia.domain.prefs.UserRepository;
import com.norvevia.domain.prefs.WrapperRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BoxSyncer implements BoxListTask.BoxListCallback {
	/**
	 * Fixed at construction. It decides the status given to fetched boxes and which last-updated
	 * time is stored, whichever fetch method was called.
	 */
	public static enum SyncFolder {INBOX, OUTBOX}

	private static final String TAG = BoxSyncer.class.getSimpleName();

	private final com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential credential;
	private final Account2 settings;
	private final BoxRepository repository;
	private WrapperRepository wrapperRepository;
	private final SyncFolder folder;
	private final UserRepository userRepository;
	private final AddContentUseCase saver;
	private final BoxContentInteractor deleter;
	private SyncListener syncListener;
	private BoxListListener boxListListener;

	public BoxSyncer(Account2 settings, BoxRepository boxRepository,
										WrapperRepository wrapperRepository
									 , UserRepository userRepository, AddContentUseCase contentSaver, BoxContentInteractor contentDeleter, SyncFolder folder) {
		this.settings = settings;
		this.credential = BBApp.getServerTokenProvider();
		this.repository = boxRepository;
		this.wrapperRepository = wrapperRepository;
		this.folder = folder;
		this.userRepository = userRepository;
		this.saver = contentSaver;
		this.deleter = contentDeleter;
	}

	@Override
	public void onLoaded(List<Box> boxes) {
		List<Message2> parsedBoxes = new ArrayList<Message2>();
		long timestamp = 0;
		// A null list skips all work, leaves timestamp at 0 so no time is stored, and still
		// reports success.
		if (boxes != null) {
			for (Box box : boxes) {
				Message2 parsedBox = EntityMapper.toModel(box, false);
				// The wrapper is optional; without one, the box keeps the theme the mapper gave
				// it.
				Location wrapper = wrapperRepository.getWrapper(box.getWrappingId());
				if (wrapper != null) {
					parsedBox.theme = wrapper.theme;
					parsedBox.wrapper = wrapper;
				}

				// Status 1 marks a box deleted on the server
				if (box.getStatus() == 1) {
					parsedBox.status = Message2.Status.DELETED;
				} else if (folder == SyncFolder.INBOX) {
					parsedBox.status = Message2.Status.RECEIVED;
				} else if (folder == SyncFolder.OUTBOX) {
					parsedBox.status = Message2.Status.SENT;
				}
				parsedBoxes.add(parsedBox);
			}

			// Local ids are needed to link recipients and attachments, so a second pass does the
			// merge after every box is mapped.
			for (Message2 parsedBox : parsedBoxes) {
				Message2 existingBox = repository.getBoxByServerKey(parsedBox.serverId);
				if (existingBox == null) {
					repository.save(parsedBox);
					// Read back after saving to get the stored box with its id, which links
					// recipients and attachments.
					Message2 insertedBox = repository.getBoxByServerKey(parsedBox.serverId);

					// Unknown recipients are created by email first, so each link points to a
					// stored user.
					for (Recipient u : parsedBox.recipients) {
						if (userRepository.getUserByEmail(u.email) == null) {
							userRepository.save(u, true);
						}
						userRepository.addRecipientToBox(u, insertedBox.id);
					}
					// The sender is reused by email or saved new, then the box is saved again to
					// store that link.
					insertedBox.sender = userRepository.getUserByEmail(parsedBox.sender.email);
					if (insertedBox.sender == null) {
						insertedBox.sender = userRepository.save(parsedBox.sender, true);
					}
					repository.save(insertedBox);
					for (Attachment c : parsedBox.attachments) {
						saver.addContent(insertedBox.id, c);
					}
				} else {
					// An existing box that is not marked deleted is left as stored; server changes
					// to it are not applied.
					if (parsedBox.status == Message2.Status.DELETED) {
						deleter.deleteBox(existingBox.id);
					}
				}
				// Existing and deleted boxes count too; sent dates of 1000 and 2500 ms store 2500
				// for the next fetch.
				timestamp = Math.max(timestamp, parsedBox.sentDate.getTime());
			}
		}
		if (timestamp != 0) {
			if (folder == SyncFolder.INBOX) {
				settings.setInboxLastUpdatedTime(timestamp);
			} else {
				settings.setOutboxLastUpdatedTime(timestamp);
			}
		}

		// Only one listener is notified, and the sync listener wins when both are set.
		if (syncListener != null) {
			syncListener.onSyncSucceeded();
		} else if (boxListListener != null) {
			boxListListener.onBoxesLoaded();
		}
	}

	@Override
	public void onEmpty() {
		if (syncListener != null) {
			syncListener.onSyncFailed();
		} else if (boxListListener != null) {
			boxListListener.onBoxesLoadFailed();
		}
	}

	/**
	 * Setting the listener starts an inbox fetch at once, with -1 as the limit.
	 */
	public void setSyncListener(SyncListener syncListener) {
		this.syncListener = syncListener;
		fetchInbox(-1);
	}

	public void fetchInbox(int limit) {
		requestBoxes(0, settings.getInboxLastUpdatedTime(), limit);
	}

	public static interface SyncListener {
		void onSyncSucceeded();

		void onSyncFailed();
	}

	public static interface BoxListListener {
		void onBoxesLoaded();

		void onBoxesLoadFailed();
	}

	/**
	 * Setting the listener starts an outbox fetch at once, with -1 as the limit.
	 */
	public void setBoxListListener(BoxListListener boxListListener) {
		this.boxListListener = boxListListener;
		fetchOutbox(-1);
	}

	public void fetchOutbox(int limit) {
		requestBoxes(1, settings.getOutboxLastUpdatedTime(), limit);
	}

	/**
	 * The folder index is 0 for inbox and 1 for outbox, and the timestamp is passed on as a Date.
	 */
	private void requestBoxes(int folderIndex, long timestamp, Integer limit) {
		new BoxListTask(credential, this, folderIndex, limit, new Date(timestamp)).start();
	}
}
