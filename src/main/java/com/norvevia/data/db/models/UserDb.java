/*
 * ORMLite entity for a person who sends or receives boxes. It keeps the raw email, a simplified
 * form used for lookups, a display name, a picture location and a registration status. The boxes
 * the user sent and the recipient links are collected from rows that reference this user.
 */
package com.norvevia.data.db.models;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class UserDb extends BaseDbModel {

    public static final String COL_EMAIL = "email";
    /**
     * The repository matches recipients on this column against CommonUtils.normalizeEmail of the
     * queried address, not against the raw email.
     */
    public static final String COL_SIMPLIFIED_EMAIL = "simplifiedEmail";

    @DatabaseField(columnName = COL_EMAIL)
    public String email;
    @DatabaseField(columnName = COL_SIMPLIFIED_EMAIL)
    public String simplifiedEmail;
    @DatabaseField
    public String name;
    @DatabaseField
    public String picUri;

    /**
     * Stored by ordinal, and null for users whose status was never set.
     */
    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    public UserStatusDb status;

    /**
     * Filled from the BoxDb rows whose sender column references this user.
     */
    @ForeignCollectionField
    public ForeignCollection<BoxDb> sentBoxes;
    @ForeignCollectionField
    public ForeignCollection<BoxUserDb> boxUsers;

    public enum UserStatusDb {
        UNKNOWN,
        NOT_REGISTERED,
        SEMI_REGISTERED,
        REGISTERED
    }
}
