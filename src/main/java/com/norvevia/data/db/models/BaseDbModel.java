package com.norvevia.data.db.models;

import com.j256.ormlite.field.DatabaseField;

/**
 * Base for every persisted model; the shared id column is exposed as COL_ID.
 */
public abstract class BaseDbModel {
    public static final String COL_ID = "id";

    /**
     * The database assigns this on insert, so it stays 0 on an object that has not been saved.
     */
    @DatabaseField(generatedId = true)
    public int id;
}
