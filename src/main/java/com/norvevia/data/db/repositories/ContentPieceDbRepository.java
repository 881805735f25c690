/*
 * Stores and reads content pieces as Attachment objects through the DatabaseController, converting
 * between Attachment and the ContentPieceDb row with ContentPieceMapper in both directions. Every
 * method follows one pattern: run the database call, and on SQLException log it, post a
 * WrappedException on the bus from ClientHolder, and return a fallback (false, null or an empty
 * list) instead of throwing. Exceptions other than SQLException are not caught and reach the
 * caller. The repository registers itself on that bus when it is built.
 */
package com.norvevia.data.db.repositories;

import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.mappers.ContentPieceMapper;
import com.norvevia.data.db.models.BoxDb;
import com.norvevia.data.db.models.ContentPieceDb;
import com.norvevia.error.WrappedException;
import com.norvevia.data.model.Attachment;
import com.norvevia.domain.prefs.ContentPieceRepository;
import com.norvevia.util.ClientHolder;
import com.norvevia.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ContentPieceDbRepository extends DbRepository implements ContentPieceRepository {

    private static final String TAG = ContentPieceDbRepository.class.getSimpleName();

    public ContentPieceDbRepository(DatabaseController databaseController) {
        super(databaseController);
        // Registration happens in the constructor, so each new instance is registered on the bus
        // from ClientHolder.
        ClientHolder.getBus().register(this);
    }

    @Override
    public boolean remove(Attachment attachment) {
        boolean succeeded = true;
        try {
            databaseController.delete(ContentPieceMapper.transform(attachment, true));
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to remove a content piece", e);
            WrappedException exception = new WrappedException("Failed to remove a content piece", e);
            ClientHolder.getBus().post(exception);
            succeeded = false;
        }

        return succeeded;
    }

    /**
     * Returns the pieces whose box_id equals boxId, newest date_added first because the ordering
     * is descending. On SQLException the empty list built above is returned, so an error and an
     * empty box look the same to the caller.
     */
    public List<Attachment> getContentPieceList(int boxId) {
        List<Attachment> contentPieceList = new ArrayList<>();

        try {
            BoxDb boxDb = databaseController.get(BoxDb.class, boxId);
            List<ContentPieceDb> contentPieceDbList = databaseController.getQueryBuilder(ContentPieceDb.class)
                    .orderBy("date_added", false)
                    .where()
                    .eq("box_id", boxId)
                    .query();
            contentPieceList = ContentPieceMapper.transform(contentPieceDbList);
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to retrieve content pieces by box id", e);
            WrappedException exception = new WrappedException("Failed to retrieve content pieces by box id", e);
            ClientHolder.getBus().post(exception);
        }

        return contentPieceList;
    }

    @Override
    public boolean save(Attachment attachment, boolean create) {
        boolean transactionSucceeded = true;
        boolean onlyMergeAllowed = !create;
        try {
            ContentPieceDb contentPieceDb = ContentPieceMapper.transform(attachment, onlyMergeAllowed);
            databaseController.save(contentPieceDb);
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to update a content piece.", e);
            ClientHolder.getBus().post(new WrappedException("Failed to update a content piece.", e));
            transactionSucceeded = false;
        }

        return transactionSucceeded;
    }

    @Override
    public Attachment getContentById(int id) {
        Attachment attachment = null;
        try {
            // The result is null when the lookup throws; otherwise it is whatever the mapper
            // returns for the row fetched by local id.
            attachment = ContentPieceMapper.transform(databaseController.get(ContentPieceDb.class, id));
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to retrieve content piece by id", e);
            WrappedException exception = new WrappedException("Failed to retrieve content piece by id", e);
            ClientHolder.getBus().post(exception);
        }

        return attachment;
    }

    @Override
    public Attachment getContentByServerId(long id) {
        Attachment attachment = null;

        try {
            attachment = ContentPieceMapper.transform(databaseController.getQueryBuilder(ContentPieceDb.class)
                    .where()
                    .eq("serverId", id).queryForFirst());
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to retrieve content piece by server id", e);
            WrappedException exception = new WrappedException("Failed to retrieve content piece by server id", e);
            ClientHolder.getBus().post(exception);
        }

        return attachment;
    }

    @Override
    public Attachment getContentByDownloadId(long id) {
        Attachment attachment = null;

        try {
            attachment = ContentPieceMapper.transform(databaseController.getQueryBuilder(ContentPieceDb.class)
                    .where()
                    .eq("download_id", id).queryForFirst());
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to retrieve content piece by download id", e);
            WrappedException exception = new WrappedException("Failed to retrieve content piece by download id", e);
            ClientHolder.getBus().post(exception);
        }

        return attachment;
    }

    @Override
    public void delete(Attachment attachment) {
        try {
            ContentPieceDb contentPieceDb = ContentPieceMapper.transform(attachment, true);
            databaseController.delete(contentPieceDb);
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to delete content piece", e);
            WrappedException exception = new WrappedException("Failed to delete content piece", e);
            ClientHolder.getBus().post(exception);
        }
    }


}
