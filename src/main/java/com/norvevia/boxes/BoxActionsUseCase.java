/*
 * Builds reply and thank-you boxes addressed to the sender of an existing box, and tracks whether
 * a thank-you went out. Each new box comes from the repository, gets the current user as sender
 * and is saved before its recipient is linked, since the link uses the new box's id. Only
 * sendThankYouBox uploads; it hands off to BoxCreateUseCase, whose callback then receives the
 * outcome.
 */
package com.norvevia.boxes;

import android.content.Context;

import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.model.Message2;
import com.norvevia.domain.prefs.BoxRepository;

public class BoxActionsUseCase {

    private final BoxRepository boxRepository;
    private final UserDbRepository userRepository;
    private final BoxCreateUseCase createUseCase;
    private final CurrentUserLoader currentUserLoader;

    public BoxActionsUseCase(BoxRepository boxRepository,
                             UserDbRepository userRepository,
                             BoxCreateUseCase createUseCase,
                             CurrentUserLoader currentUserLoader) {
        this.boxRepository = boxRepository;
        this.userRepository = userRepository;
        this.createUseCase = createUseCase;
        this.currentUserLoader = currentUserLoader;
    }


    /**
     * Returns the new box's id; the reply starts empty, with no title copied from the original.
     */
    public int createReplyBox(int boxId) {
        Message2 box = boxRepository.getBox(boxId, true);
        Message2 newBox = boxRepository.createBox();
        newBox.sender = currentUserLoader.getCurrentUser();
        boxRepository.save(newBox);
        userRepository.addRecipientToBox(box.sender, newBox.id);
        return newBox.id;
    }

    /**
     * A thank-you box copies only the title, is addressed to the original sender and is uploaded
     * at once; the upload result goes to the callback.
     */
    public void sendThankYouBox(final Context context, final int boxId, final BoxCreateUseCase.Callback callback) {
        final Message2 box = boxRepository.getBox(boxId, true);
        Message2 newBox = boxRepository.createBox();
        newBox.title = box.title;
        newBox.sender = currentUserLoader.getCurrentUser();
        boxRepository.save(newBox);
        userRepository.addRecipientToBox(box.sender, newBox.id);
        // The in-memory recipient list is filled as well, because upload maps this object, not a
        // reloaded copy, to the server model.
        newBox.recipients.add(box.sender);
        createUseCase.upload(newBox, callback);
    }

    /**
     * Marking only ever sets the flag to true here, and it is saved at once.
     */
    public void markThankYouSent(int boxId) {
        Message2 box = boxRepository.getBox(boxId, false);
        box.thankYouSent = true;
        boxRepository.save(box);
    }

    public boolean isThankYouSent(int boxId) {
        return boxRepository.getBox(boxId, false).thankYouSent;
    }

}
