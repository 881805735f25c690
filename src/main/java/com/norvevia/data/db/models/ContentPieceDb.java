/*
 * ORMLite entity for one piece of content inside a box, such as a photo, video or doodle. It holds
 * local and remote locations, a thumbnail, source metadata and download progress. The piece points
 * to its box through the box_id column, and that column fills BoxDb.contentPieces.
 */
package com.norvevia.data.db.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigInteger;
import java.util.Date;

@DatabaseTable
public class ContentPieceDb extends BaseDbModel {
    public static final String COL_BOX = "box_id";
    public static final String COL_DATE_ADDED = "date_added";
    public static final String COL_DOWNLOAD_ID = "download_id";
    public static final String COL_SERVER_ID = "serverId";

    /**
     * Stored as the ordinal, so the order of ContentTypeDb constants must stay fixed once rows
     * exist.
     */
    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    public ContentTypeDb type;
    @DatabaseField
    public String localUri;

    @DatabaseField(columnName = "serverId")
    public Long serverId;

    @DatabaseField
    public String remoteUrl;
    @DatabaseField
    public String thumbnailUri;
    @DatabaseField
    public String googleId;
    /**
     * New pieces start as UNKNOWN until a download status is assigned. This field is also stored
     * by ordinal.
     */
    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    public DownloadStatusDb downloadStatus = DownloadStatusDb.UNKNOWN;
    /**
     * Unlike the foreign fields in BoxDb, this one has no foreignAutoRefresh. A loaded piece's box
     * therefore carries only its id until it is refreshed.
     */
    @DatabaseField(foreign = true, columnName = COL_BOX)
    public BoxDb box;
    @DatabaseField(columnName = COL_DATE_ADDED)
    public Date dateAdded;
    @DatabaseField
    public String title;
    @DatabaseField
    public boolean isLocal;
    @DatabaseField
    public String videoId;
    @DatabaseField
    public BigInteger viewCount;
    @DatabaseField
    public String channelTitle;
    /**
     * This is a primitive long, so a piece that never had a download gets 0 rather than null.
     */
    @DatabaseField(columnName = COL_DOWNLOAD_ID)
    public long downloadId;

    public enum DownloadStatusDb {
        ONGOING,
        COMPLETED,
        FAILED,
        UNKNOWN
    }

    public enum ContentTypeDb {
        PHOTO,
        VIDEO,
        YOUTUBE,
        GPLUS,
        DOODLE
    }
}
