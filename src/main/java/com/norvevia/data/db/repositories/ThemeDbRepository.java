/*
 * Reads and writes themes through the DatabaseController, mapping between ThemeDb rows and Theme
 * objects with ThemeMapper. Each method catches SQLException, logs it, posts it wrapped on the
 * ClientHolder bus and returns a fallback instead of throwing. A box's current theme is reached
 * through the theme link on the box row.
 */
package com.norvevia.data.db.repositories;

import com.norvevia.data.db.DatabaseController;
import com.norvevia.data.db.mappers.ThemeMapper;
import com.norvevia.data.db.models.BoxDb;
import com.norvevia.data.db.models.ThemeDb;
import com.norvevia.error.WrappedException;
import com.norvevia.data.model.Theme;
import com.norvevia.domain.prefs.ThemeRepository;
import com.norvevia.util.ClientHolder;
import com.norvevia.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ThemeDbRepository extends DbRepository implements ThemeRepository {

    private static final String TAG = ThemeDbRepository.class.getSimpleName();

    public ThemeDbRepository(DatabaseController databaseController) {
        super(databaseController);
        ClientHolder.getBus().register(this);
    }

    @Override
    public List<Theme> getStandardThemes() {
        List<Theme> standardThemes = new ArrayList<>();
        try {
            standardThemes = ThemeMapper.transform(databaseController.getAll(ThemeDb.class));
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to retrieve standard themes", e);
            WrappedException exception = new WrappedException("Failed to retrieve standard themes", e);
            ClientHolder.getBus().post(exception);
        }

        return standardThemes;
    }

    /**
     * The mapper flag is fixed to false here. Returns false only when the save throws
     * SQLException.
     */
    public boolean save(Theme theme) {
        boolean succeeded = true;
        try {
            ThemeDb themeDb = ThemeMapper.transform(theme, false);
            databaseController.save(themeDb);
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to save theme", e);
            WrappedException exception = new WrappedException("Failed to save theme", e);
            ClientHolder.getBus().post(exception);

            succeeded = false;
        }

        return succeeded;
    }

    /**
     * Returns null both when no box has boxId and when a call throws, so the return value alone
     * does not tell these cases apart.
     */
    public Theme getCurrentThemeForBox(int boxId) {
        try {
            BoxDb boxDb = databaseController.get(BoxDb.class, boxId);
            if (boxDb != null) {
                // The theme linked from the box row is refreshed from the database before mapping,
                // so the mapper works on the stored theme columns.
                databaseController.refresh(boxDb.themeDb);
                return ThemeMapper.transform(boxDb.themeDb, false);
            }
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to retrieve current theme", e);
            WrappedException exception = new WrappedException("Failed to retrieve current theme", e);
            ClientHolder.getBus().post(exception);
        }

        return null;
    }
}
