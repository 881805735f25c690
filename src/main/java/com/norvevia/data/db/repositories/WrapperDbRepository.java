/*
 * Looks up wrappers for a theme, or a single wrapper by id, and returns them as Location objects
 * from WrapperMapper, always with the mapper flag set to false. On SQLException each method logs
 * it, posts a WrappedException on the ClientHolder bus and returns null. Other exceptions are not
 * caught and reach the caller.
 */
package com.norvevia.data.db.repositories;

import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.mappers.WrapperMapper;
import com.norvevia.data.db.models.WrapperDb;
import com.norvevia.error.WrappedException;
import com.norvevia.data.model.Location;
import com.norvevia.domain.prefs.WrapperRepository;
import com.norvevia.util.ClientHolder;
import com.norvevia.util.Logger;

import java.sql.SQLException;
import java.util.List;

public class WrapperDbRepository extends DbRepository implements WrapperRepository {

    private static final String TAG = WrapperDbRepository.class.getSimpleName();

    public WrapperDbRepository(DatabaseController databaseController) {
        super(databaseController);
    }

    @Override
    public Location getDefaultWrapper(int themeId) {
        try {
            List<WrapperDb> query = databaseController.getQueryBuilder(WrapperDb.class)
                    .where()
                    .eq("theme_id", themeId)
                    .query();
            if (query.size() > 0) {
                return WrapperMapper.transform(query.get(0), false);
            }
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to retrieve wrappers by theme", e);
            WrappedException exception = new WrappedException("Failed to retrieve wrappers by theme", e);
            ClientHolder.getBus().post(exception);
        }

        return null;
    }

    @Override
    public List<Location> getWrappers(int themeId) {
        List<Location>
                locationList = null;
        try {
            List<WrapperDb> query = databaseController.getQueryBuilder(WrapperDb.class)
                    .where()
                    .eq("theme_id", themeId)
                    .query();
            locationList= WrapperMapper.transform(query, false);
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to retrieve wrappers by theme", e);
            WrappedException exception = new WrappedException("Failed to retrieve wrappers by theme", e);
            ClientHolder.getBus().post(exception);
        }

        return locationList;
    }

    @Override
    public Location getWrapper(Integer id) {
        Location location = null;
        try {
            // id is unboxed with intValue, so a null id throws NullPointerException, which the
            // SQLException catch does not handle.
            location = WrapperMapper.transform(databaseController.get(WrapperDb.class, id.intValue()), false);
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to retrieve wrapper by id", e);
            ClientHolder.getBus().post(new WrappedException("Failed to retrieve wrapper by id", e));
        }

        return location;
    }
}
