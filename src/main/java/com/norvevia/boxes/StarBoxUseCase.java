/*
 * Starring a box sets its isOpened flag to true and saves it; nothing here sets it back.
 */
package com.norvevia.boxes;

import com.norvevia.data.model.Message2;
import com.norvevia.domain.prefs.BoxRepository;

public class StarBoxUseCase {
    private final BoxRepository boxRepository;

    public StarBoxUseCase(BoxRepository repository) {
        this.boxRepository = repository;
    }

    public void star(Message2 box) {
        box.isOpened = true;
        boxRepository.save(box);
    }
}
