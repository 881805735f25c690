/*
 * Loads one box by id from the repository, always passing true as the second getBox argument.
 */
package com.norvevia.boxes;

import com.norvevia.data.model.Message2;
import com.norvevia.domain.prefs.BoxRepository;

public class BoxLoader {
	private final BoxRepository repository;

	public BoxLoader(BoxRepository boxRepository) {
		this.repository = boxRepository;
	}

	public Message2 getBox(int boxId) {
		return repository.getBox(boxId, true);
	}
}
