/*
 * Deletes a box together with its attachments and any notification shown for it. Each attachment
 * is deleted through the attachment repository before the box record itself, and the notification
 * is cancelled by box id.
 */
package com.norvevia.boxes;

import com.norvevia.BBApp;
import com.norvevia.data.model.Attachment;
import com.norvevia.data.model.Message2;
import com.norvevia.domain.prefs.BoxRepository;
import com.norvevia.domain.prefs.ContentPieceRepository;
import com.norvevia.presentation.font.NotificationHelper;

public class BoxContentInteractor {
    private final BoxRepository boxRepository;
    private final ContentPieceRepository contentPieceRepository;

    public BoxContentInteractor(BoxRepository boxRepository,
                                ContentPieceRepository contentPieceRepository) {
        this.boxRepository = boxRepository;
        this.contentPieceRepository = contentPieceRepository;
    }

    public boolean deleteBox(int boxId) {
        boolean deleted = false;
        // An id of -1 is the value SelectedBoxStore.createBox returns when it makes no box; that
        // id, or a missing repository, returns false without touching anything.
        if (boxId != -1 && boxRepository != null) {
            Message2 box = boxRepository.getBox(boxId, true);
            if (box.attachments != null) {
                for (Attachment content : box.attachments) {
                    removeContent(content);
                }
            }
            NotificationHelper.cancelNotification(BBApp.getInstance(), boxId);
            deleted = boxRepository.delete(boxId);
        }

        return deleted;
    }


    private void removeContent(Attachment content) {
        contentPieceRepository.delete(content);
    }
}
