package com.norvevia.domain.prefs;

import com.norvevia.data.model.Message2;

import java.util.List;

/**
 * Persistence for boxes. Inbox and unread queries take the user's email, while outbox, draft,
 * sent and count queries take an int user id.
 */
public interface BoxRepository {
    boolean save(Message2 box);

    Message2 createBox();

    Message2 getBox(int boxId, boolean withContent);

    List<Message2> getBoxListByUserId(int userId);

    Message2 getBoxByServerKey(long serverKey);

    List<Message2> getMostRecentInbox(String userEmail, int limit);

    List<Message2> getMostRecentOutbox(int uid, int limit);

    List<Message2> getScheduledBoxes(int userId);

    List<Message2> getSentBoxes(int userId);

    List<Message2> getUnsentBoxes(int userId);

    List<Message2> getSendingBoxes(int userId);

    List<Message2> getReceivedBoxes(String userEmail);

    List<Message2> getDraftBoxes(int userId);

    List<Message2> getMostRecentDrafts(int userId, int limit);

    int countUnreadInbox(String userEmail);

    int countDrafts(int userId);

    int countUnsentAndSendingBoxes(int userId);

    boolean delete(int boxId);
}
