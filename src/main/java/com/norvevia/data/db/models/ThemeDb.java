/*
 * ORMLite entity for a visual theme. Its display name is given either as text or as a resource id,
 * and it keeps integer resource ids for its background, colors, progress bar and open or closed
 * box images. Any of these int ids that is never set is stored as 0. Wrappers that reference the
 * theme are gathered into wrappers, and isCustom has a named column so queries can filter on it.
 */
package com.norvevia.data.db.models;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ThemeDb extends BaseDbModel {
    public static final String COL_IS_CUSTOM = "isCustom";

    @DatabaseField
    public String nameString;
    @DatabaseField
    public int nameResId;
    @DatabaseField
    public int backgroundId;
    @DatabaseField
    public int primaryColorId;
    @DatabaseField
    public int secondaryColorId;
    @DatabaseField
    public int progressBarColorId;
    @DatabaseField
    public int progressBarBgColorId;
    @DatabaseField
    public int boxClosedSmallResId;
    @DatabaseField
    public int boxClosedBigResId;
    @DatabaseField
    public int boxOpenBigResId;
    @DatabaseField
    public int boxOpenSmallResId;

    /**
     * Filled from the WrapperDb rows whose theme_id column references this theme.
     */
    @ForeignCollectionField
    public ForeignCollection<WrapperDb> wrappers;

    @DatabaseField
    public int themeResId;
    @DatabaseField(columnName = COL_IS_CUSTOM)
    public boolean isCustom;
}
