package com.norvevia.boxes;

import com.norvevia.data.model.Attachment;
import com.norvevia.data.model.Message2;
import com.norvevia.domain.prefs.BoxRepository;

public class BoxCopier {
	private final BoxRepository repository;
	private final AddContentUseCase contentSaver;

	public BoxCopier(BoxRepository boxRepository, AddContentUseCase contentSaver) {
		this.repository = boxRepository;
		this.contentSaver = contentSaver;
	}

	/**
	 * Copies the box with this id into a new saved box, re-adding each attachment to it, and
	 * returns the new box's id.
	 */
	public int copyBox(int boxId) {
		Message2 original = repository.getBox(boxId, true);
		Message2 box = repository.createBox();
		box.copyFrom(original);
		repository.save(box);
		for (Attachment c : original.attachments) {
			// Cleared so the content is stored as a new piece of the copy
			c.serverId = null;
			contentSaver.addContent(box.id, c);
		}
		return box.id;
	}
}
