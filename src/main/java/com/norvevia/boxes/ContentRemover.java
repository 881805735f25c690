/*
 * Removes a content piece by id. It returns false without calling remove when no piece has that
 * id, else whatever the repository's remove reports.
 */
package com.norvevia.boxes;

import com.norvevia.data.model.Attachment;
import com.norvevia.domain.prefs.ContentPieceRepository;

public class ContentRemover {
	private final ContentPieceRepository repository;

	public ContentRemover(ContentPieceRepository contentRepository) {
		this.repository = contentRepository;
	}

	public boolean removeContent(int contentId) {
		Attachment content = repository.getContentById(contentId);
		boolean result = content != null ?
			repository.remove(content) : false;
		return result;
	}
}
