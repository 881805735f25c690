/*
 * ORMLite entity for one wrapper resource belonging to a theme. The theme reference is not
 * auto-refreshed, so only its id is loaded.
 */
package com.norvevia.data.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class WrapperDb extends BaseDbModel {
    public static final String COL_THEME = "theme_id";

    @DatabaseField(columnName = COL_THEME, foreign = true)
    public ThemeDb theme;
    @DatabaseField
    public int resId;
}
