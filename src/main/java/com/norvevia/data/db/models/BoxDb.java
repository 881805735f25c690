/*
 * ORMLite entity for one box. It holds the box's text, theme, wrapper, sender, lifecycle status
 * and dates, along with the recipient links and content pieces whose rows point back to it. The
 * COL_ and FIELD_ constants name the columns that repository queries filter and sort on. A newly
 * constructed instance starts as a DRAFT, with lastModified set to the moment of construction.
 */
package com.norvevia.data.db.models;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class BoxDb extends BaseDbModel {
    public static final String COL_LAST_MODIFIED = "lastModified";
    public static final String COL_SCHEDULED_DATE = "scheduledDate";
    public static final String COL_SENT_DATE = "sentDate";
    public static final String COL_RECEIVED_DATE = "receivedDate";
    public static final String COL_IS_OPENED = "isOpened";
    public static final String COL_SERVER_ID = "serverId";
    public static final String FIELD_STATUS = "status";
    public static final String COL_SENDER = "sender";

    @DatabaseField
    public String title;
    @DatabaseField
    public String personalMessage;
    /**
     * With foreignAutoRefresh, reading a box also loads the full referenced row, not just its id;
     * the same applies to sender and wrapper.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public ThemeDb themeDb;
    @DatabaseField(columnName = BoxDb.COL_SENDER, foreign = true, foreignAutoRefresh = true)
    public UserDb sender;
    /**
     * ENUM_INTEGER stores the constant's ordinal. Reordering or inserting constants in BoxStatusDb
     * would therefore change the meaning of rows already saved.
     */
    @DatabaseField(dataType = DataType.ENUM_INTEGER, columnName = FIELD_STATUS)
    public BoxStatusDb status = BoxStatusDb.DRAFT;
    /**
     * DATE_LONG stores each date as epoch milliseconds. The repository sorts inbox, outbox and
     * draft lists on these columns.
     */
    @DatabaseField(dataType = DataType.DATE_LONG, columnName = COL_LAST_MODIFIED)
    public Date lastModified = new Date();
    @DatabaseField(dataType = DataType.DATE_LONG, columnName = COL_SENT_DATE)
    public Date sentDate;
    @DatabaseField(dataType = DataType.DATE_LONG, columnName = COL_RECEIVED_DATE)
    public Date receivedDate;
    @DatabaseField(dataType = DataType.DATE_LONG, columnName = COL_SCHEDULED_DATE)
    public Date scheduledDate;
    @DatabaseField
    public boolean isWrapBoxVisited;
    @DatabaseField
    public boolean thankYouSent;
    @DatabaseField(columnName = COL_IS_OPENED)
    public boolean isOpened;
    @DatabaseField(columnName = COL_SERVER_ID)
    public Long serverId;

    /**
     * This is not a column. ORMLite fills it from the BoxUserDb rows whose box column references
     * this box.
     */
    @ForeignCollectionField
    public ForeignCollection<BoxUserDb> boxUsers;
    @ForeignCollectionField
    public ForeignCollection<ContentPieceDb> contentPieces;
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public WrapperDb wrapper;


    public enum BoxStatusDb {
        UNSENT,
        SENT,
        DRAFT,
        RECEIVED,
        SENDING,
        DELETED
    }
}
