package com.norvevia.data.db.repositories;

import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.mappers.BoxMapper;
import com.norvevia.data.db.mappers.UserMapper;
import com.norvevia.data.db.models.BoxDb;
import com.norvevia.data.db.models.BoxUserDb;
import com.norvevia.data.db.models.UserDb;
import com.norvevia.error.WrappedException;
import com.norvevia.data.model.Message2;
import com.norvevia.data.model.Recipient;
import com.norvevia.domain.prefs.UserRepository;
import com.norvevia.util.ClientHolder;
import com.norvevia.util.CommonUtils;
import com.norvevia.util.Logger;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Repository for users and their box membership, which is kept as BoxUserDb link rows.
 */
public class UserDbRepository extends DbRepository implements UserRepository{

    private static final String TAG = UserDbRepository.class.getSimpleName();

    public UserDbRepository(DatabaseController databaseController) {
        super(databaseController);
    }

    public List<Recipient> getRecipients(int boxId) {
        List<Recipient> recipientList = new ArrayList<>();
        try {
            // Adds one recipient per link row of the box, so duplicate links give duplicate
            // recipients. The result is an empty list when there are none or when the query
            // throws.
            for (BoxUserDb user : databaseController.getQueryBuilder(BoxUserDb.class).where().eq("box_id", boxId).query()) {
                recipientList.add(UserMapper.transform(user.recipient, true));
            }
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to get recipients for a box", e);
            ClientHolder.getBus().post(new WrappedException("Failed to get recipients for a box", e));
        }

        return recipientList;
    }

    @Override
    public Recipient getUserById(int userId) {
        Recipient recipient = null;

        try {
            recipient = UserMapper.transform(databaseController.get(UserDb.class, userId), false);
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to get user by id", e);
            ClientHolder.getBus().post(new WrappedException("Failed to get user by id", e));
        }

        return recipient;
    }

    @Override
    public Message2 addRecipientToBox(Recipient recipient, int boxId) {
        Message2 editMessageBox = null;

        try {
            // The user is saved first so that it has an id before the link row references it.
            // These saves are separate calls; if a later one throws, earlier rows stay written and
            // null is returned. The mapper flag keeps the id, so a stored user is updated rather
            // than copied; a new one (id 0) is inserted.
            UserDb userDb = UserMapper.transform(recipient, true);
            databaseController.save(userDb);
            BoxDb boxDb = databaseController.get(BoxDb.class, boxId);
            BoxUserDb boxUserDb = new BoxUserDb();
            boxUserDb.box = boxDb;
            boxUserDb.recipient = userDb;

            databaseController.save(boxUserDb);
            // Bumps the box's lastModified so that adding a recipient counts as a change to the box.
            boxDb.lastModified = new Date();
            databaseController.save(boxDb);
            editMessageBox = BoxMapper.transform(boxUserDb.box, true);
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to add recipient to box", e);
            ClientHolder.getBus().post(new WrappedException("Failed to add recipient to box", e));
        }

        return editMessageBox;
    }

    @Override
    public Message2 removeRecipientFromBox(int recipientId, int boxId) {
        try {
            // If several link rows match, only the first is acted on. Only the link is deleted; the
            // user row stays for the user's other boxes. Null is returned when nothing matches or
            // the delete throws.
            List<BoxUserDb> boxUserDbs = databaseController
                    .getQueryBuilder(BoxUserDb.class)
                    .where()
                    .eq("user_id", recipientId)
                    .and()
                    .eq("box_id", boxId)
                    .query();

            if (!boxUserDbs.isEmpty()) {
                BoxUserDb boxUserDb = boxUserDbs.get(0);
                databaseController.delete(boxUserDb);

                return BoxMapper.transform(boxUserDb.box, true);
            }
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to remove recipient from box", e);
            ClientHolder.getBus().post(new WrappedException("Failed to remove recipient from box", e));
        }

        return null;
    }

    @Override
    public Recipient save(Recipient recipient, boolean create) {
        boolean onlyMergeAllowed = !create;
        Recipient recipientResult = null;
        try {
            UserDb userDb = UserMapper.transform(recipient, onlyMergeAllowed);
            databaseController.save(userDb);
            // Copies the id that save leaves on userDb into recipient.id. The returned object
            // is the same instance that was passed in, or null on failure.
            recipient.id = userDb.id;
            recipientResult = recipient;
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to save or update User", e);
            ClientHolder.getBus().post(new WrappedException("Failed to save or update User", e));

        }
        return recipientResult;
    }

    @Override
    public Recipient getUserByEmail(String email) {

        try {
            QueryBuilder<UserDb, Integer> builder = databaseController.getQueryBuilder(UserDb.class);
            // Matches on the normalized form so that differently written versions of one address
            // find the same user; the first match wins. Null when there is no match.
            String simplifiedEmail = CommonUtils.normalizeEmail(email);
            List<UserDb> users = builder.where()
                    .eq("simplifiedEmail", simplifiedEmail)
                    .query();

            if (!users.isEmpty()) {
                return UserMapper.transform(users.get(0), false);
            }
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to get user by email", e);
            ClientHolder.getBus().post(new WrappedException("Failed to get user by email", e));
        }

        return null;

    }
}
