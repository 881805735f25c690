/*
 * Join entity linking a box to one recipient user, so a box with three recipients has three rows.
 * Both references are loaded in full on read.
 */
package com.norvevia.data.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class BoxUserDb extends BaseDbModel {
    public static final String COL_BOX = "box_id";
    public static final String COL_USER = "user_id";

    @DatabaseField(columnName = COL_BOX, foreign = true, foreignAutoRefresh = true)
    public BoxDb box;
    @DatabaseField(columnName = COL_USER, foreign = true, foreignAutoRefresh = true)
    public UserDb recipient;
}
