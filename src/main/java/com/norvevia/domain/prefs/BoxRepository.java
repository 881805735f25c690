package com.norvevia.domain.prefs;

import com.norvevia.boxapi.model.Box;

import java.util.List;

/**
 * Persistence for boxes. Inbox and unread queries take a string uid or token, while outbox, draft,
 * sent and count queries take an int user id.
 */
public interface BoxRepository {
    boolean save(Box item);

    Box createBox();

    Box getBox(int boxId, boolean thread);

    List<Box> getBoxListByUserId(int userId);

    Box getBoxByServerKey(long parseLong);

    List<Box> getMostRecentInbox(String uid, int limit);

    List<Box> getMostRecentOutbox(int uid, int limit);

    List<Box> getScheduledBoxes(int userId);

    List<Box> getSentBoxes(int userId);

    List<Box> getUnsentBoxes(int userId);

    List<Box> getSendingBoxes(int userId);

    List<Box> getReceivedBoxes(String uid);

    List<Box> getDraftBoxes(int userId);

    List<Box> getMostRecentDrafts(int userId, int startAt);

    int countUnreadInbox(String token);

    int countDrafts(int userId);

    int countUnsentAndSendingBoxes(int userId);

    boolean delete(int boxId);
}
