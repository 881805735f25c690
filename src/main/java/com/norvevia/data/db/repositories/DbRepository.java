/*
 * Base for the database repositories; it holds the DatabaseController that subclasses use for
 * every query and save.
 */
package com.norvevia.data.db.repositories;

import com.norvevia.data.db.DatabaseController;

public abstract class DbRepository {

    private static final String TAG = DbRepository.class.getSimpleName();

    protected DatabaseController databaseController;

    public DbRepository(DatabaseController databaseController) {
        this.databaseController = databaseController;
    }
}
