/*
 * Holds the database file name and schema version that DatabaseHelper opens.
 */
package com.norvevia.data.db;

public class DbConsts {

    public static final String DB_NAME = "balikbayan.sqlite";

    public static final int DB_VERSION = 2;

}
