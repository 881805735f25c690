/*
 * Gives callers save, refresh, delete and query operations on any BaseDbModel by fetching the
 * matching DAO from the shared DatabaseHelper on each call. The DAO is chosen by the object's
 * runtime class, or by the class passed in for builders and lookups. The helper comes from
 * OpenHelperManager, which counts references, so each controller should be closed once when it is
 * no longer needed.
 */
package com.norvevia.data.db;

import android.content.Context;

import com.norvevia.data.db.models.BaseDbModel;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class DatabaseController {

    private final static String TAG = DatabaseController.class.getSimpleName();

    private final DatabaseHelper mDatabaseHelper;

    public DatabaseController(Context context) {
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    public void close() {
        OpenHelperManager.releaseHelper();
    }

    public void save(BaseDbModel object) throws SQLException {
        Dao dao = mDatabaseHelper.getDaoModel(object.getClass());
        // Inserts when no row has this object's id, otherwise updates that row.
        dao.createOrUpdate(object);
    }

    public void refresh(BaseDbModel object) throws SQLException {
        Dao dao = mDatabaseHelper.getDaoModel(object.getClass());
        dao.refresh(object);
    }

    public void delete(BaseDbModel object) throws SQLException {
        Dao dao = mDatabaseHelper.getDaoModel(object.getClass());
        dao.delete(object);
    }

    /**
     * Builders are typed with Integer ids, matching the id type that get takes.
     */
    public <T extends BaseDbModel> QueryBuilder<T, Integer> getQueryBuilder(Class<T> object)
            throws SQLException {
        Dao dao = mDatabaseHelper.getDaoModel(object);
        return dao.queryBuilder();
    }

    public <T extends BaseDbModel> DeleteBuilder<T, Integer> getDeleteBuilder(Class<T> object)
            throws SQLException {
        Dao dao = mDatabaseHelper.getDaoModel(object);
        return dao.deleteBuilder();
    }

    public <T extends BaseDbModel> T get(Class<T> object, int id) throws SQLException {
        Dao dao = mDatabaseHelper.getDaoModel(object);
        // Returns null when no row has this id.
        return (T) dao.queryForId(id);
    }

    public <T extends BaseDbModel> List<T> getAll(Class<T> object) throws SQLException {
        Dao<T, ?> dao = mDatabaseHelper.getDaoModel(object);
        return dao.queryForAll();
    }

}
