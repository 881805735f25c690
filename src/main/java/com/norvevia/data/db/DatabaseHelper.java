/*
 * Manages the app's SQLite database through ORMLite. On first creation it builds six model tables
 * and seeds eight themes, each with two wrappers. On any version change it rewrites stored theme
 * and wrapper resource ids instead of altering tables. Seeding and upgrading both take their
 * values from the same set...Details methods, so one edit there reaches new installs and upgraded
 * ones alike. A cache of per-class DAOs, filled lazily by getDaoModel, is shared by the seeding
 * code and by DatabaseController, and the kept context resolves theme names into strings.
 */
package com.norvevia.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norvevia.R;
import com.norvevia.data.db.models.BaseDbModel;
import com.norvevia.data.db.models.BoxDb;
import com.norvevia.data.db.models.BoxUserDb;
import com.norvevia.data.db.models.ContentPieceDb;
import com.norvevia.data.db.models.ThemeDb;
import com.norvevia.data.db.models.UserDb;
import com.norvevia.data.db.models.WrapperDb;
import com.norvevia.util.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private final static String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * Keyed by the model class's fully qualified name, so each class gets one DAO for the helper's
     * life. It is set to null in close, after which getDaoModel throws a NullPointerException, so
     * the helper must not be used after closing.
     */
    private Map<String, Dao> daoCache = new HashMap<>();
    /**
     * Held for the helper's whole life to turn string resource ids into the localized names that
     * are stored in nameString and later matched against it.
     */
    private final Context context;

    public DatabaseHelper(Context context) {
        // DB_NAME picks the file, and DB_VERSION decides whether onCreate or onUpgrade runs when
        // the database is first opened; the null argument uses the default cursor factory.
        super(context, DbConsts.DB_NAME, null, DbConsts.DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // Schema creation and seeding sit in separate try blocks, so a failed table still lets
        // seeding run. Both failures are only logged: onCreate never throws, so the database is
        // recorded at this version even when half-built, and onCreate is not run again for it.
        try {
            createSchema(connectionSource);
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to create schema", e);
        }

        try {
            // Runs after createSchema because it writes into the theme and wrapper tables.
            insertStaticData();
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to insert static data", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {

        // The version numbers are ignored, so any upgrade runs the same refresh. No tables are
        // created or altered here, so a table added to createSchema would be missing on upgraded
        // databases. An SQLException is logged and the upgrade still completes.
        try {
            updateThemes(context);
        } catch (SQLException e) {
            Logger.error(TAG, "Failed to update static data", e);
        }
    }

    /***
     * Gets an instance of the generic object's data access object. It uses a cache to improve
     * data object retrieval.
     * @param c The model class.
     * @return The generic data access object.
     * @throws SQLException
     */
    public Dao getDaoModel(Class<? extends BaseDbModel> c) throws SQLException {
        // Example: the first call with ThemeDb.class stores getDao's result under the class name;
        // later calls return that same object without asking ORMLite again.
        if (!daoCache.containsKey(c.getName())) {
            daoCache.put(c.getName(), getDao(c));
        }
        return daoCache.get(c.getName());
    }

    @Override
    public void close() {
        // Closes the connection first, then drops the cache, since the cached DAOs were made from
        // this helper's connection source.
        super.close();

        daoCache = null;
    }

    /**
     * Each createTable call fails if its table already exists, and a failure stops the remaining
     * calls, so tables later in the list are not created. ThemeDb comes before WrapperDb, which
     * refers to it.
     */
    private void createSchema(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTable(connectionSource, ContentPieceDb.class);
        TableUtils.createTable(connectionSource, ThemeDb.class);
        TableUtils.createTable(connectionSource, WrapperDb.class);
        TableUtils.createTable(connectionSource, UserDb.class);
        TableUtils.createTable(connectionSource, BoxDb.class);
        TableUtils.createTable(connectionSource, BoxUserDb.class);
    }

    private void insertStaticData() throws SQLException {
        insertThemesAndWrappers();
    }

    /**
     * Seeds eight themes, each followed by its two wrappers. A theme is created before its
     * wrappers, which reference it through their theme field. Any SQLException stops the remaining
     * inserts and leaves the rows written so far.
     */
    private void insertThemesAndWrappers() throws SQLException {
        Dao themeDao = getDaoModel(ThemeDb.class);
        Dao wrapperDao = getDaoModel(WrapperDb.class);

        ThemeDb themeDb = new ThemeDb();
        setGenericThemeDetails(themeDb);
        themeDao.create(themeDb);

        WrapperDb wrapperDb = new WrapperDb();
        wrapperDb.resId = R.drawable.bg_wrapper_cyo_1;
        wrapperDb.theme = themeDb;
        wrapperDao.create(wrapperDb);

        WrapperDb wrapperDb2 = new WrapperDb();
        wrapperDb2.resId = R.drawable.bg_wrapper_cyo_2;
        wrapperDb2.theme = themeDb;
        wrapperDao.create(wrapperDb2);

        // A fresh object for each theme, since the previous one is already stored and still
        // referenced by its two wrappers; the wrapper variables are likewise given new objects
        // below.
        themeDb = new ThemeDb();
        setBirthdayThemeDetails(themeDb);
        themeDao.create(themeDb);

        wrapperDb = new WrapperDb();
        wrapperDb.resId = R.drawable.bg_wrapper_birthday_1;
        wrapperDb.theme = themeDb;
        wrapperDao.create(wrapperDb);

        wrapperDb2 = new WrapperDb();
        wrapperDb2.resId = R.drawable.bg_wrapper_birthday_2;
        wrapperDb2.theme = themeDb;
        wrapperDao.create(wrapperDb2);

        themeDb = new ThemeDb();
        setThankYouThemeDetails(themeDb);
        themeDao.create(themeDb);

        wrapperDb = new WrapperDb();
        wrapperDb.resId = R.drawable.bg_wrapper_thankyou_1;
        wrapperDb.theme = themeDb;
        wrapperDao.create(wrapperDb);

        wrapperDb2 = new WrapperDb();
        wrapperDb2.resId = R.drawable.bg_wrapper_thankyou_2;
        wrapperDb2.theme = themeDb;
        wrapperDao.create(wrapperDb2);

        themeDb = new ThemeDb();
        setCongratulationsThemeDetails(themeDb);
        themeDao.create(themeDb);

        wrapperDb = new WrapperDb();
        wrapperDb.resId = R.drawable.bg_wrapper_congratulations_1;
        wrapperDb.theme = themeDb;
        wrapperDao.create(wrapperDb);

        wrapperDb2 = new WrapperDb();
        wrapperDb2.resId = R.drawable.bg_wrapper_congratulations_2;
        wrapperDb2.theme = themeDb;
        wrapperDao.create(wrapperDb2);

        themeDb = new ThemeDb();
        setFamilyThemeDetails(themeDb);
        themeDao.create(themeDb);

        wrapperDb = new WrapperDb();
        wrapperDb.resId = R.drawable.bg_wrapper_family_1;
        wrapperDb.theme = themeDb;
        wrapperDao.create(wrapperDb);

        wrapperDb2 = new WrapperDb();
        wrapperDb2.resId = R.drawable.bg_wrapper_family_2;
        wrapperDb2.theme = themeDb;
        wrapperDao.create(wrapperDb2);

        themeDb = new ThemeDb();
        setBarkadaThemeDetails(themeDb);
        themeDao.create(themeDb);

        wrapperDb = new WrapperDb();
        wrapperDb.resId = R.drawable.bg_wrapper_barkada_1;
        wrapperDb.theme = themeDb;
        wrapperDao.create(wrapperDb);

        wrapperDb2 = new WrapperDb();
        wrapperDb2.resId = R.drawable.bg_wrapper_barkada_2;
        wrapperDb2.theme = themeDb;
        wrapperDao.create(wrapperDb2);

        themeDb = new ThemeDb();
        setAnniversaryThemeDetails(themeDb);
        themeDao.create(themeDb);

        wrapperDb = new WrapperDb();
        wrapperDb.resId = R.drawable.bg_wrapper_anniversary_1;
        wrapperDb.theme = themeDb;
        wrapperDao.create(wrapperDb);

        wrapperDb2 = new WrapperDb();
        wrapperDb2.resId = R.drawable.bg_wrapper_anniversary_2;
        wrapperDb2.theme = themeDb;
        wrapperDao.create(wrapperDb2);

        themeDb = new ThemeDb();
        setChristmasThemeDetails(themeDb);
        themeDao.create(themeDb);

        wrapperDb = new WrapperDb();
        wrapperDb.resId = R.drawable.bg_wrapper_christmas_1;
        wrapperDb.theme = themeDb;
        wrapperDao.create(wrapperDb);

        wrapperDb2 = new WrapperDb();
        wrapperDb2.resId = R.drawable.bg_wrapper_christmas_2;
        wrapperDb2.theme = themeDb;
        wrapperDao.create(wrapperDb2);
    }

    /**
     * Refreshes every stored theme. Its nameString is compared with each localized theme name in
     * turn, and for the match the set...Details method resets all its fields while updateWrappers
     * rewrites the resource ids of its first two wrappers. Example: a row seeded as the birthday
     * theme matches the theme_birthday string and gets the current purple drawables and birthday
     * colours. Because nameString was stored in the locale active at seeding, a row seeded under
     * another language matches no branch and keeps its old values, though it is still saved.
     */
    private void updateThemes(Context context) throws SQLException {
        Dao themeDao = getDaoModel(ThemeDb.class);
        Dao wrapperDao = getDaoModel(WrapperDb.class);

        for (Object obj : themeDao.queryForAll()) {
            ThemeDb themeDb = (ThemeDb) obj;
            // The wrappers collection comes from the theme loaded by queryForAll; the iterator is
            // consumed only by updateWrappers in the matching branch.
            Iterator<WrapperDb> wrapperIterator = themeDb.wrappers.getWrappedIterable().iterator();

            if (themeDb.nameString.equals(context.getString(R.string.theme_generic))) {
                setGenericThemeDetails(themeDb);
                updateWrappers(wrapperDao, wrapperIterator, R.drawable.bg_wrapper_cyo_1,
                        R.drawable.bg_wrapper_cyo_2);

            } else if (themeDb.nameString.equals(context.getString(R.string.theme_birthday))) {
                setBirthdayThemeDetails(themeDb);
                updateWrappers(wrapperDao, wrapperIterator, R.drawable.bg_wrapper_birthday_1,
                        R.drawable.bg_wrapper_birthday_2);

            } else if (themeDb.nameString.equals(context.getString(R.string.theme_thank_you))) {
                setThankYouThemeDetails(themeDb);
                updateWrappers(wrapperDao, wrapperIterator, R.drawable.bg_wrapper_thankyou_1,
                        R.drawable.bg_wrapper_thankyou_2);

            } else if (themeDb.nameString.equals(context.getString(R.string.theme_congratulations))) {
                setCongratulationsThemeDetails(themeDb);
                updateWrappers(wrapperDao, wrapperIterator, R.drawable.bg_wrapper_congratulations_1,
                        R.drawable.bg_wrapper_congratulations_2);

            } else if (themeDb.nameString.equals(context.getString(R.string.theme_family))) {
                setFamilyThemeDetails(themeDb);
                updateWrappers(wrapperDao, wrapperIterator, R.drawable.bg_wrapper_family_1,
                        R.drawable.bg_wrapper_family_2);

            } else if (themeDb.nameString.equals(context.getString(R.string.theme_sunday))) {
                // The theme_sunday name belongs to the barkada values, as setBarkadaThemeDetails
                // stores that same string resource.
                setBarkadaThemeDetails(themeDb);
                updateWrappers(wrapperDao, wrapperIterator, R.drawable.bg_wrapper_barkada_1,
                        R.drawable.bg_wrapper_barkada_2);

            } else if (themeDb.nameString.equals(context.getString(R.string.theme_anniversary))) {
                setAnniversaryThemeDetails(themeDb);
                updateWrappers(wrapperDao, wrapperIterator, R.drawable.bg_wrapper_anniversary_1,
                        R.drawable.bg_wrapper_anniversary_2);

            } else if (themeDb.nameString.equals(context.getString(R.string.theme_christmas))) {
                setChristmasThemeDetails(themeDb);
                updateWrappers(wrapperDao, wrapperIterator, R.drawable.bg_wrapper_christmas_1,
                        R.drawable.bg_wrapper_christmas_2);
            }
            // Runs for every row, including those that matched no branch.
            themeDao.update(themeDb);
        }
    }

    /**
     * Rewrites the first two wrappers that the iterator returns, in its order, to resId1 and
     * resId2; wrappers beyond the second are left unchanged. A theme with fewer than two wrappers
     * makes next throw NoSuchElementException, which is not an SQLException, so onUpgrade's catch
     * does not handle it.
     */
    private void updateWrappers(Dao<WrapperDb, Integer> dao, Iterator<WrapperDb> iterator,
                                int resId1, int resId2)
            throws SQLException {
        WrapperDb wrapperDb = iterator.next();
        wrapperDb.resId = resId1;
        dao.update(wrapperDb);

        wrapperDb = iterator.next();
        wrapperDb.resId = resId2;
        dao.update(wrapperDb);
    }

    /**
     * Only the generic theme is marked custom and uses the base AppTheme style; the other seven
     * share AppTheme_Family. Its name is resolved from the constant directly, which gives the same
     * text as resolving nameResId.
     */
    private void setGenericThemeDetails(ThemeDb themeDb) {
        themeDb.backgroundId = R.drawable.bg_blue;
        themeDb.nameResId = R.string.theme_generic;
        themeDb.nameString = context.getString(R.string.theme_generic);
        themeDb.themeResId = R.style.AppTheme;
        themeDb.isCustom = true;
        themeDb.boxOpenSmallResId = R.drawable.ic_box_open_blue_40dp;
        themeDb.boxOpenBigResId = R.drawable.ic_box_open_blue_56dp;
        themeDb.boxClosedSmallResId = R.drawable.ic_box_close_blue_40dp;
        themeDb.boxClosedBigResId = R.drawable.ic_box_close_blue_216dp;
        themeDb.primaryColorId = R.color.balikbayan_primary_color;
        themeDb.progressBarBgColorId = R.color.balikbayan_progress_bg;
        themeDb.progressBarColorId = R.color.balikbayan_progress_bar;
        themeDb.secondaryColorId = R.color.balikbayan_secondary_color;
    }

    /**
     * Each remaining set...Details method follows this pattern: a background drawable, the name
     * resource and its resolved text, the shared family style, four box icons in two sizes drawn
     * in one colour, and four colour resources.
     */
    private void setBirthdayThemeDetails(ThemeDb themeDb) {
        themeDb.backgroundId = R.drawable.bg_purple;
        themeDb.nameResId = R.string.theme_birthday;
        // nameString must equal what updateThemes compares against, so it is resolved from the
        // same resource just assigned to nameResId.
        themeDb.nameString = context.getString(themeDb.nameResId);
        themeDb.themeResId = R.style.AppTheme_Family;
        themeDb.isCustom = false;
        themeDb.boxOpenSmallResId = R.drawable.ic_box_open_purple_40dp;
        themeDb.boxOpenBigResId = R.drawable.ic_box_open_purple_56dp;
        themeDb.boxClosedSmallResId = R.drawable.ic_box_close_purple_40dp;
        themeDb.boxClosedBigResId = R.drawable.ic_box_close_purple_216dp;
        themeDb.primaryColorId = R.color.birthday_primary_color;
        themeDb.progressBarBgColorId = R.color.birthday_progress_bg;
        themeDb.progressBarColorId = R.color.birthday_progress_bar;
        themeDb.secondaryColorId = R.color.birthday_secondary_color;
    }

    private void setThankYouThemeDetails(ThemeDb themeDb) {
        themeDb.backgroundId = R.drawable.bg_teal;
        themeDb.nameResId = R.string.theme_thank_you;
        themeDb.nameString = context.getString(themeDb.nameResId);
        themeDb.themeResId = R.style.AppTheme_Family;
        themeDb.isCustom = false;
        themeDb.boxOpenSmallResId = R.drawable.ic_box_open_teal_40dp;
        themeDb.boxOpenBigResId = R.drawable.ic_box_open_teal_56dp;
        themeDb.boxClosedSmallResId = R.drawable.ic_box_close_teal_40dp;
        themeDb.boxClosedBigResId = R.drawable.ic_box_close_teal_216dp;
        themeDb.primaryColorId = R.color.thankYou_primary_color;
        themeDb.progressBarBgColorId = R.color.thankYou_progress_bg;
        themeDb.progressBarColorId = R.color.thankYou_progress_bar;
        themeDb.secondaryColorId = R.color.thankYou_secondary_color;
    }

    private void setCongratulationsThemeDetails(ThemeDb themeDb) {
        themeDb.backgroundId = R.drawable.bg_orange;
        themeDb.nameResId = R.string.theme_congratulations;
        themeDb.nameString = context.getString(themeDb.nameResId);
        themeDb.themeResId = R.style.AppTheme_Family;
        themeDb.isCustom = false;
        themeDb.boxOpenSmallResId = R.drawable.ic_box_open_orange_40dp;
        themeDb.boxOpenBigResId = R.drawable.ic_box_open_orange_56dp;
        themeDb.boxClosedSmallResId = R.drawable.ic_box_close_orange_40dp;
        themeDb.boxClosedBigResId = R.drawable.ic_box_close_orange_216dp;
        themeDb.primaryColorId = R.color.congratulations_primary_color;
        themeDb.progressBarBgColorId = R.color.congratulations_progress_bg;
        themeDb.progressBarColorId = R.color.congratulations_progress_bar;
        themeDb.secondaryColorId = R.color.congratulations_secondary_color;
    }

    private void setFamilyThemeDetails(ThemeDb themeDb) {
        themeDb.backgroundId = R.drawable.bg_cyan;
        themeDb.nameResId = R.string.theme_family;
        themeDb.nameString = context.getString(themeDb.nameResId);
        themeDb.themeResId = R.style.AppTheme_Family;
        themeDb.isCustom = false;
        themeDb.boxOpenSmallResId = R.drawable.ic_box_open_cyan_40dp;
        themeDb.boxOpenBigResId = R.drawable.ic_box_open_cyan_56dp;
        themeDb.boxClosedSmallResId = R.drawable.ic_box_close_cyan_40dp;
        themeDb.boxClosedBigResId = R.drawable.ic_box_close_cyan_216dp;
        themeDb.primaryColorId = R.color.family_color_primary;
        themeDb.progressBarBgColorId = R.color.family_progress_bg;
        themeDb.progressBarColorId = R.color.family_progress_bar;
        themeDb.secondaryColorId = R.color.family_secondary_color;
    }

    /**
     * Named barkada, but its name resource is theme_sunday, which is the string updateThemes
     * matches for this theme.
     */
    private void setBarkadaThemeDetails(ThemeDb themeDb) {
        themeDb.backgroundId = R.drawable.bg_yellow;
        themeDb.nameResId = R.string.theme_sunday;
        themeDb.nameString = context.getString(themeDb.nameResId);
        themeDb.themeResId = R.style.AppTheme_Family;
        themeDb.isCustom = false;
        themeDb.boxOpenSmallResId = R.drawable.ic_box_open_yellow_40dp;
        themeDb.boxOpenBigResId = R.drawable.ic_box_open_yellow_56dp;
        themeDb.boxClosedSmallResId = R.drawable.ic_box_close_yellow_40dp;
        themeDb.boxClosedBigResId = R.drawable.ic_box_close_yellow_216dp;
        themeDb.primaryColorId = R.color.barkada_primary_color;
        themeDb.progressBarBgColorId = R.color.barkada_progress_bg;
        themeDb.progressBarColorId = R.color.barkada_progress_bar;
        themeDb.secondaryColorId = R.color.barkada_secondary_color;
    }

    private void setAnniversaryThemeDetails(ThemeDb themeDb) {
        themeDb.backgroundId = R.drawable.bg_red;
        themeDb.nameResId = R.string.theme_anniversary;
        themeDb.nameString = context.getString(themeDb.nameResId);
        themeDb.themeResId = R.style.AppTheme_Family;
        themeDb.isCustom = false;
        themeDb.boxOpenSmallResId = R.drawable.ic_box_open_red_40dp;
        themeDb.boxOpenBigResId = R.drawable.ic_box_open_red_56dp;
        themeDb.boxClosedSmallResId = R.drawable.ic_box_close_red_40dp;
        themeDb.boxClosedBigResId = R.drawable.ic_box_close_red_216dp;
        themeDb.primaryColorId = R.color.anniversary_primary_color;
        themeDb.progressBarBgColorId = R.color.anniversary_progress_bg;
        themeDb.progressBarColorId = R.color.anniversary_progress_bar;
        themeDb.secondaryColorId = R.color.anniversary_secondary_color;
    }

    /**
     * Last theme seeded; same fields as the others, with green drawables and the christmas colour
     * resources.
     */
    private void setChristmasThemeDetails(ThemeDb themeDb) {
        themeDb.backgroundId = R.drawable.bg_green;
        themeDb.nameResId = R.string.theme_christmas;
        themeDb.nameString = context.getString(themeDb.nameResId);
        themeDb.themeResId = R.style.AppTheme_Family;
        themeDb.isCustom = false;
        themeDb.boxOpenSmallResId = R.drawable.ic_box_open_green_40dp;
        themeDb.boxOpenBigResId = R.drawable.ic_box_open_green_56dp;
        themeDb.boxClosedSmallResId = R.drawable.ic_box_close_green_40dp;
        themeDb.boxClosedBigResId = R.drawable.ic_box_close_green_216dp;
        themeDb.primaryColorId = R.color.christmas_primary_color;
        themeDb.progressBarBgColorId = R.color.christmas_progress_bg;
        themeDb.progressBarColorId = R.color.christmas_progress_bar;
        themeDb.secondaryColorId = R.color.christmas_secondary_color;
    }
}
