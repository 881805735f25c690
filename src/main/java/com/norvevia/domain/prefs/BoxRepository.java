package com.norvevia.domain.prefs;

import com.norvevia.data.model.Message2;

import java.util.List;

/**
 * Persistence for boxes. Inbox and unread queries take a string uid or token, while outbox, draft,
 * sent and count queries take an int user id.
 */
public interface BoxRepository {
    boolean save(Message2 item);

    Message2 createBox();

    Message2 getBox(int boxId, boolean thread);

    List<Message2> getBoxListByUserId(int userId);

    Message2 getBoxByServerKey(long parseLong);

    List<Message2> getMostRecentInbox(String uid, int limit);

    List<Message2> getMostRecentOutbox(int uid, int limit);

    List<Message2> getScheduledBoxes(int userId);

    List<Message2> getSentBoxes(int userId);

    List<Message2> getUnsentBoxes(int userId);

    List<Message2> getSendingBoxes(int userId);

    List<Message2> getReceivedBoxes(String uid);

    List<Message2> getDraftBoxes(int userId);

    List<Message2> getMostRecentDrafts(int userId, int startAt);

    int countUnreadInbox(String token);

    int countDrafts(int userId);

    int countUnsentAndSendingBoxes(int userId);

    boolean delete(int boxId);
}
