/*
 * BoxRepository backed by SQLite through ORMLite and the shared DatabaseController, converting
 * between Message2 and BoxDb rows with BoxMapper. A box's folder is decided by its status and, for
 * drafts, by whether scheduledDate is set. Received boxes are found by joining BoxUserDb rows to
 * the recipient's normalized email. Most methods catch SQLException, log it, post a
 * WrappedException on the event bus and return false, null, an empty list or zero instead of
 * throwing.
 */
package com.norvevia.data.db.repositories;

import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.mappers.BoxMapper;
import com.norvevia.data.db.models.BoxDb;
import com.norvevia.data.db.models.BoxUserDb;
import com.norvevia.data.db.models.UserDb;
import com.norvevia.error.WrappedException;
import com.norvevia.data.model.Message2;
import com.norvevia.domain.prefs.BoxRepository;
import com.norvevia.util.ClientHolder;
import com.norvevia.util.CommonUtils;
import com.norvevia.util.Logger;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.norvevia.data.db.models.BoxDb.BoxStatusDb.DELETED;
import static com.norvevia.data.db.models.BoxDb.BoxStatusDb.DRAFT;
import static com.norvevia.data.db.models.BoxDb.BoxStatusDb.RECEIVED;
import static com.norvevia.data.db.models.BoxDb.BoxStatusDb.SENDING;
import static com.norvevia.data.db.models.BoxDb.BoxStatusDb.SENT;
import static com.norvevia.data.db.models.BoxDb.BoxStatusDb.UNSENT;
import static com.norvevia.data.db.models.BoxDb.COL_IS_OPENED;
import static com.norvevia.data.db.models.BoxDb.COL_LAST_MODIFIED;
import static com.norvevia.data.db.models.BoxDb.COL_SCHEDULED_DATE;
import static com.norvevia.data.db.models.BoxDb.COL_SENDER;
import static com.norvevia.data.db.models.BoxDb.COL_SENT_DATE;
import static com.norvevia.data.db.models.BoxDb.FIELD_STATUS;
import static com.norvevia.data.db.models.UserDb.COL_SIMPLIFIED_EMAIL;

public class BoxDbRepository extends DbRepository implements BoxRepository {
    private static final String TAG = BoxDbRepository.class.getSimpleName();

    public BoxDbRepository(DatabaseController databaseController) {
        super(databaseController);
        // Registers this instance with the same shared bus that receives the WrappedException
        // errors posted below.
        ClientHolder.getBus().register(this);
    }

    @Override
    public boolean save(Message2 box) {
        boolean success = true;
        try {
            box.lastModified = new Date();
            databaseController.save(BoxMapper.transform(box, true));
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to save a box", e);
            ClientHolder.getBus().post(new WrappedException("Failed to save a box", e));
            success = false;
        }
        return success;
    }

    @Override
    public boolean delete(int boxId) {
        boolean success = true;
        try {
            BoxDb boxDb = databaseController.get(BoxDb.class, boxId);
            boxDb.status = DELETED;
            databaseController.save(boxDb);
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to delete box", e);
            ClientHolder.getBus().post(new WrappedException("Failed to delete box", e));
            success = false;
        }
        return success;
    }

    @Override
    public Message2 getBox(int id, boolean withContent) {
        Message2 box = null;
        try {
            box = BoxMapper.transform(databaseController.get(BoxDb.class, id), withContent);
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to get box by id", e);
            ClientHolder.getBus().post(new WrappedException("Failed to get box by id", e));
        }
        return box;
    }

    @Override
    public Message2 createBox() {
        BoxDb box = new BoxDb();
        try {
            databaseController.save(box);
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to create a new box", e);
            ClientHolder.getBus().post(new WrappedException("Failed to create a new box", e));
        }
        return BoxMapper.transform(box, false);
    }

    @Override
    public List<Message2> getReceivedBoxes(String userEmail) {
        List<Message2> boxes = new ArrayList<>();
        try {
            QueryBuilder<BoxUserDb, Integer> queryBuilderBoxUser = databaseController.getQueryBuilder(BoxUserDb.class);
            QueryBuilder<UserDb, Integer> queryBuilderUser = databaseController.getQueryBuilder(UserDb.class);
            // Normalizing here means any address variants that normalizeEmail maps to the same
            // simplified form all find the same recipient rows.
            queryBuilderUser.where().eq(COL_SIMPLIFIED_EMAIL, CommonUtils.normalizeEmail(userEmail));

            QueryBuilder<BoxDb, Integer> queryBuilderBox = databaseController.getQueryBuilder(BoxDb.class);
            queryBuilderBox.orderBy(BoxDb.COL_RECEIVED_DATE, false);

            List<BoxUserDb> boxUsers = queryBuilderBoxUser.join(queryBuilderUser).join(queryBuilderBox).query();

            for (BoxUserDb boxUserDb : boxUsers) {
                // The status check runs in Java, not in SQL, so every joined row is loaded and any
                // non-received box, DELETED included, is skipped here. boxUserDb.box is fully
                // loaded because of foreignAutoRefresh, so its status is available.
                if (boxUserDb.box.status != RECEIVED) continue;
                Message2 box = BoxMapper.transform(boxUserDb.box, false);
                boxes.add(box);
            }
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to get inbox", e);
            ClientHolder.getBus().post(new WrappedException("Failed to get inbox", e));
        }
        return boxes;
    }

    @Override
    public List<Message2> getSentBoxes(int senderId) {
        List<Message2> boxes = new ArrayList<>();
        try {
            QueryBuilder<BoxDb, Integer> queryBuilderBox = databaseController.getQueryBuilder(BoxDb.class);
            queryBuilderBox.orderBy(BoxDb.COL_SENT_DATE, false);
            // senderId is compared with the sender foreign column, which stores the referenced
            // UserDb id.
            queryBuilderBox.where().eq(BoxDb.COL_SENDER, senderId).and().eq(BoxDb.FIELD_STATUS, SENT);
            List<BoxDb> boxDbs = queryBuilderBox.query();

            for (BoxDb boxDb : boxDbs) {
                Message2 box = BoxMapper.transform(boxDb, true);

                boxes.add(box);
            }
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to get outbox", e);
            ClientHolder.getBus().post(new WrappedException("Failed to get outbox", e));
        }
        return boxes;
    }

    @Override
    public List<Message2> getUnsentBoxes(int senderId) {
        List<Message2> boxes = new ArrayList<>();
        try {
            QueryBuilder<BoxDb, Integer> queryBuilderBox = databaseController.getQueryBuilder(BoxDb.class);
            queryBuilderBox.orderBy(BoxDb.COL_SENT_DATE, false);
            queryBuilderBox.where().eq(COL_SENDER, senderId).and().eq(FIELD_STATUS, UNSENT);
            List<BoxDb> boxDbs = queryBuilderBox.query();

            for (BoxDb boxDb : boxDbs) {
                Message2 box = BoxMapper.transform(boxDb, true);

                boxes.add(box);
            }
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to get outbox", e);
            ClientHolder.getBus().post(new WrappedException("Failed to get outbox", e));
        }
        return boxes;
    }

    @Override
    public List<Message2> getDraftBoxes(int senderId) {
        List<Message2> boxes = new ArrayList<>();
        try {
            QueryBuilder<BoxDb, Integer> queryBuilderBox = databaseController.getQueryBuilder(BoxDb.class);
            queryBuilderBox.orderBy(COL_LAST_MODIFIED, false);
            queryBuilderBox.where().eq(COL_SENDER, senderId).and().eq(FIELD_STATUS, DRAFT).and().isNull(COL_SCHEDULED_DATE);

            List<BoxDb> boxDbs = queryBuilderBox.query();

            for (BoxDb boxDb : boxDbs) {
                boxes.add(BoxMapper.transform(boxDb, false));
            }
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to get drafts", e);
            ClientHolder.getBus().post(new WrappedException("Failed to get drafts", e));
        }
        return boxes;
    }

    @Override
    public List<Message2> getScheduledBoxes(int senderId) {
        List<Message2> boxes = new ArrayList<>();
        try {
            QueryBuilder<BoxDb, Integer> queryBuilderBox = databaseController.getQueryBuilder(BoxDb.class);
            queryBuilderBox.orderBy(COL_SCHEDULED_DATE, true);
            queryBuilderBox.where().eq(COL_SENDER, senderId).and().eq(FIELD_STATUS, DRAFT).and().isNotNull(COL_SCHEDULED_DATE);

            List<BoxDb> boxDbs = queryBuilderBox.query();

            for (BoxDb boxDb : boxDbs) {
                Message2 box = BoxMapper.transform(boxDb, false);
                boxes.add(box);
            }
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to get reminders", e);
            ClientHolder.getBus().post(new WrappedException("Failed to get reminders", e));
        }

        return boxes;
    }

    @Override
    public List<Message2> getMostRecentDrafts(int senderId, int count) {
        List<Message2> boxes = new ArrayList<>();
        try {
            QueryBuilder<BoxDb, Integer> queryBuilderBox = databaseController.getQueryBuilder(BoxDb.class);
            queryBuilderBox.orderBy(COL_LAST_MODIFIED, false);
            queryBuilderBox.where().eq(COL_SENDER, senderId).and().eq(FIELD_STATUS, DRAFT);
            List<BoxDb> boxDbs = queryBuilderBox.query();

            for (int i = 0; i < count && i < boxDbs.size(); i++) {
                BoxDb boxDb = boxDbs.get(i);
                boxes.add(BoxMapper.transform(boxDb, false));
            }
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to get most recent drafts", e);
            ClientHolder.getBus().post(new WrappedException("Failed to get most recent drafts", e));
        }
        return boxes;
    }

    @Override
    public List<Message2> getMostRecentInbox(String userEmail, int count) {
        List<Message2> boxes = new ArrayList<>();
        try {
            QueryBuilder<BoxUserDb, Integer> queryBuilderBoxUser = databaseController.getQueryBuilder(BoxUserDb.class);
            QueryBuilder<UserDb, Integer> queryBuilderUser = databaseController.getQueryBuilder(UserDb.class);
            queryBuilderUser.where().eq(COL_SIMPLIFIED_EMAIL, CommonUtils.normalizeEmail(userEmail));

            QueryBuilder<BoxDb, Integer> queryBuilderBox = databaseController.getQueryBuilder(BoxDb.class);
            queryBuilderBox.orderBy(BoxDb.COL_RECEIVED_DATE, false).where().eq(FIELD_STATUS, RECEIVED);

            List<BoxUserDb> boxUsers = queryBuilderBoxUser.join(queryBuilderUser).join(queryBuilderBox).query();

            for (int i = 0; i < count && i < boxUsers.size(); i++) {
                BoxUserDb boxUser = boxUsers.get(i);
                Message2 box = BoxMapper.transform(boxUser.box, false);
                boxes.add(box);
            }
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to get inbox", e);
            ClientHolder.getBus().post(new WrappedException("Failed to get inbox", e));
        }

        return boxes;
    }

    @Override
    public List<Message2> getMostRecentOutbox(int senderId, int count) {
        List<Message2> boxes = new ArrayList<>();
        try {
            QueryBuilder<BoxDb, Integer> queryBuilderBox = databaseController.getQueryBuilder(BoxDb.class);
            queryBuilderBox.orderBy(COL_SENT_DATE, false);
            // The eq calls nested in the arguments push their clauses first. ORMLite's or(a, b)
            // and and(a, b) then combine them into sender = id AND (status = UNSENT OR status =
            // SENDING).
            Where<BoxDb, Integer> where = queryBuilderBox.where();

            where.and(
                    where.eq(COL_SENDER, senderId),
                    where.or(
                            where.eq(FIELD_STATUS, UNSENT),
                            where.eq(FIELD_STATUS, SENDING)
                    )
            );

            List<BoxDb> boxDbs = queryBuilderBox.query();

            for (int i = 0; i < count && i < boxDbs.size(); i++) {
                BoxDb boxDb = boxDbs.get(i);
                boxes.add(BoxMapper.transform(boxDb, true));
            }
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to get most recent unsent and sending outbox", e);
            ClientHolder.getBus().post(new WrappedException("Failed to get most recent unsent and sending outbox", e));
        }
        return boxes;
    }

    @Override
    public int countUnreadInbox(String userEmail) {
        int count = 0;

        try {
            QueryBuilder<BoxUserDb, Integer> queryBuilderBoxUser = databaseController.getQueryBuilder(BoxUserDb.class);
            QueryBuilder<UserDb, Integer> queryBuilderUser = databaseController.getQueryBuilder(UserDb.class);
            queryBuilderUser.where().eq(COL_SIMPLIFIED_EMAIL, CommonUtils.normalizeEmail(userEmail));

            QueryBuilder<BoxDb, Integer> queryBuilderBox = databaseController.getQueryBuilder(BoxDb.class);
            queryBuilderBox.where().eq(FIELD_STATUS, RECEIVED).and().eq(COL_IS_OPENED, false);

            List<BoxUserDb> boxUsers = queryBuilderBoxUser.join(queryBuilderUser).join(queryBuilderBox).query();
            count = boxUsers.size();
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to get inbox", e);
            ClientHolder.getBus().post(new WrappedException("Failed to get inbox", e));
        }
        return count;
    }

    @Override
    public int countUnsentAndSendingBoxes(int senderId) {
        int count = 0;
        try {
            QueryBuilder<BoxDb, Integer> queryBuilderBox = databaseController.getQueryBuilder(BoxDb.class);
            Where<BoxDb, Integer> where = queryBuilderBox.where();

            where.and(
                    where.eq(COL_SENDER, senderId),
                    where.or(
                            where.eq(FIELD_STATUS, UNSENT),
                            where.eq(FIELD_STATUS, SENDING)
                    )
            );

            List<BoxDb> boxDbs = queryBuilderBox.query();

            count = boxDbs.size();
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to get most recent unsent outbox", e);
            ClientHolder.getBus().post(new WrappedException("Failed to get most recent unsent outbox", e));
        }

        return count;
    }

    @Override
    public int countDrafts(int senderId) {
        try {
            QueryBuilder<BoxDb, Integer> queryBuilderBox = databaseController.getQueryBuilder(BoxDb.class);
            queryBuilderBox.where().eq(COL_SENDER, senderId).and().eq(FIELD_STATUS, DRAFT);
            List<BoxDb> boxDbs = queryBuilderBox.query();
            return boxDbs.size();
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to get most recent drafts", e);
            ClientHolder.getBus().post(new WrappedException("Failed to get most recent drafts", e));
        }

        return 0;
    }

    /**
     * Hard delete, unlike delete(int): it removes every BoxDb row whose serverId equals serverKey.
     * It returns true even when no row matched. A failure is only printed, not logged or posted to
     * the bus, and returns false.
     */
    public boolean deleteBoxByServerKey(Long serverKey) {
        try {
            DeleteBuilder<BoxDb, Integer> deleteBuilderBoxDb = databaseController.getDeleteBuilder(BoxDb.class);
            deleteBuilderBoxDb.where().eq(BoxDb.COL_SERVER_ID, serverKey);

            deleteBuilderBoxDb.delete();

            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public Message2 getBoxByServerKey(long serverKey) {
        try {
            List<BoxDb> boxDbList = databaseController.getQueryBuilder(BoxDb.class).where()
                    .eq(BoxDb.COL_SERVER_ID, serverKey).query();

            if(!boxDbList.isEmpty()){
                BoxDb boxDb = boxDbList.get(0);
                return BoxMapper.transform(boxDb, true);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public List<Message2> getSendingBoxes(int senderId) {
        List<Message2> boxes = new ArrayList<>();
        try {
            QueryBuilder<BoxDb, Integer> queryBuilderBox = databaseController.getQueryBuilder(BoxDb.class);
            queryBuilderBox.orderBy(COL_SENT_DATE, false);
            queryBuilderBox.where().eq(COL_SENDER, senderId).and().eq(FIELD_STATUS, SENDING);

            List<BoxDb> boxDbs = queryBuilderBox.query();

            for (BoxDb boxDb : boxDbs) {
                Message2 box = BoxMapper.transform(boxDb, true);
                boxes.add(box);
            }
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to get sending outbox", e);
            ClientHolder.getBus().post(new WrappedException("Failed to get sending outbox", e));
        }
        return boxes;
    }

    @Override
    public List<Message2> getBoxListByUserId(int senderId) {
        List<Message2> mBoxList = new ArrayList<>();

        try {
            UserDb user = databaseController.get(UserDb.class, senderId);
            // The id is used both to look up the user whose email picks the inbox and as the
            // sender id for the three outgoing groups. getReceivedBoxes normalizes the raw email
            // itself.
            mBoxList.addAll(getReceivedBoxes(user.email));
            mBoxList.addAll(getSendingBoxes(senderId));
            mBoxList.addAll(getUnsentBoxes(senderId));
            mBoxList.addAll(getSentBoxes(senderId));
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to get the current user", e);
        }

        return mBoxList;
    }
}
