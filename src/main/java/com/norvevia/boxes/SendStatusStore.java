/*
 * Answers yes/no questions about a box before sending: whether it has a theme, attachments or
 * recipients, or is archived. Each check returns false for the id -1 or a missing repository, and
 * otherwise loads the box by id.
 */
package com.norvevia.boxes;

import com.norvevia.data.model.Message2;
import com.norvevia.domain.prefs.BoxRepository;

public class SendStatusStore {
    private final BoxRepository boxRepository;


    public SendStatusStore(BoxRepository boxRepository) {
        this.boxRepository = boxRepository;
    }

    public boolean hasTheme(int boxId) {
        boolean themed = true;
        if (boxId == -1 || boxRepository == null) {
            themed = false;
        } else {
            Message2 box = boxRepository.getBox(boxId, false);
            themed = box.theme != null;
        }
        return themed;

    }

    /**
     * Attachments and recipients are read from a load with true as the second argument, while the
     * theme and archive checks pass false.
     */
    public boolean hasAttachments(int boxId) {
        boolean attached;
        if (boxId == -1 || boxRepository == null) {
            attached = false;
        } else {
            attached = !boxRepository.getBox(boxId, true).attachments.isEmpty();
        }
        return attached;
    }

    public boolean hasRecipients(int boxId) {
        boolean addressed = true;
        if (boxId == -1 || boxRepository == null) {
            addressed = false;
        } else {
            addressed = !boxRepository.getBox(boxId, true).recipients.isEmpty();
        }
        return addressed;
    }

    public boolean isArchived(int boxId) {
        return boxId == -1 || boxRepository == null ? false : boxRepository.getBox(boxId, false).isWrapBoxVisited;
    }
}
