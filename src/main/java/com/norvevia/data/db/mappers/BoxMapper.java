/*
 * Converts message boxes between the ORMLite row class BoxDb and the model Message2, in both
 * directions. Sender, wrapper and theme are handed to UserMapper, WrapperMapper and ThemeMapper.
 * Recipients and attachments are read only on request, through BoxUserMapper and
 * ContentPieceMapper. Status values pass through two private switch helpers. Writing back produces
 * a BoxDb with scalar fields and single links only, never recipients or attachments.
 */
package com.norvevia.data.db.mappers;

import com.norvevia.data.model.Message2;
import com.norvevia.data.db.models.BoxDb;
import com.j256.ormlite.dao.ForeignCollection;

import java.util.ArrayList;
import java.util.List;

public class BoxMapper {
    /**
     * Returns null for a null row. Sender, wrapper and theme are always mapped with false, so
     * those nested objects come back without their own collections. The withRelations flag only
     * adds recipients and attachments.
     */
    public static Message2 transform(BoxDb boxDb, boolean withRelations) {
        Message2 message = null;
        if (boxDb != null) {
            message = new Message2();
            message.id = boxDb.id;
            // A null status in the row throws NullPointerException, because the helper switches on
            // it.
            message.status = transform(boxDb.status);
            message.serverId = boxDb.serverId;
            message.thankYouSent = boxDb.thankYouSent;
            message.isOpened = boxDb.isOpened;
            message.body = boxDb.personalMessage;
            message.title = boxDb.title;
            message.lastModified = boxDb.lastModified;
            message.receivedDate = boxDb.receivedDate;
            message.scheduledDate = boxDb.scheduledDate;
            message.sentDate = boxDb.sentDate;
            message.isWrapBoxVisited = boxDb.isWrapBoxVisited;

            message.sender = UserMapper.transform(boxDb.sender, false);
            message.wrapper = WrapperMapper.transform(boxDb.wrapper, false);
            message.theme = ThemeMapper.transform(boxDb.themeDb, false);
            // Recipients are reached through the box's join rows. Each attachment maps its box
            // again with false, so the nesting stops after one level.
            if (withRelations) {
                message.recipients = BoxUserMapper.transformToUserList(boxDb.boxUsers);
                message.attachments = ContentPieceMapper.transform(boxDb.contentPieces);
            }
        }
        return message;
    }

    /**
     * Each element is mapped with withRelations false, so no list entry carries recipients or
     * attachments.
     */
    public static List<Message2> transform(ForeignCollection<BoxDb> boxDbs) {
        List<Message2> messages = new ArrayList<>();
        for (BoxDb boxDb : boxDbs) {
            messages.add(transform(boxDb, false));
        }
        return messages;
    }

    /**
     * The model id is copied only when isNew is true; otherwise the id keeps whatever value new
     * BoxDb() gives it. Sender, wrapper and theme are converted with true, so their ids are
     * copied.
     */
    public static BoxDb transform(Message2 message, boolean isNew) {
        BoxDb boxDb = null;
        if (message != null) {
            boxDb = new BoxDb();
            if (isNew) {
                boxDb.id = message.id;
            }
            boxDb.status = transform(message.status);
            boxDb.serverId = message.serverId;
            boxDb.isOpened = message.isOpened;
            boxDb.lastModified = message.lastModified;
            boxDb.thankYouSent = message.thankYouSent;
            boxDb.personalMessage = message.body;
            boxDb.title = message.title;
            boxDb.receivedDate = message.receivedDate;
            boxDb.scheduledDate = message.scheduledDate;
            boxDb.sentDate = message.sentDate;
            boxDb.isWrapBoxVisited = message.isWrapBoxVisited;
            boxDb.themeDb = ThemeMapper.transform(message.theme, true);

            boxDb.sender = UserMapper.transform(message.sender, true);
            boxDb.wrapper = WrapperMapper.transform(message.wrapper,true);
        }
        return boxDb;
    }

    /**
     * Maps each of the six named constants to the BoxStatusDb constant of the same name. Any other
     * constant leaves the result null, and a null status throws NullPointerException.
     */
    private static BoxDb.BoxStatusDb transform(Message2.Status status) {
        BoxDb.BoxStatusDb boxStatusDb = null;
        switch (status) {
            case DRAFT:
                boxStatusDb = BoxDb.BoxStatusDb.DRAFT;
                break;
            case RECEIVED:
                boxStatusDb = BoxDb.BoxStatusDb.RECEIVED;
                break;
            case SENT:
                boxStatusDb = BoxDb.BoxStatusDb.SENT;
                break;
            case UNSENT:
                boxStatusDb = BoxDb.BoxStatusDb.UNSENT;
                break;
            case SENDING:
                boxStatusDb = BoxDb.BoxStatusDb.SENDING;
                break;
            case DELETED:
                boxStatusDb = BoxDb.BoxStatusDb.DELETED;
                break;
        }
        return boxStatusDb;
    }

    /**
     * Reverse of the helper above, matching constants by name, with the same null results and
     * exceptions.
     */
    private static Message2.Status transform(BoxDb.BoxStatusDb boxStatusDb) {
        Message2.Status status = null;
        switch (boxStatusDb) {
            case DRAFT:
                status = Message2.Status.DRAFT;
                break;
            case RECEIVED:
                status = Message2.Status.RECEIVED;
                break;
            case SENT:
                status = Message2.Status.SENT;
                break;
            case UNSENT:
                status = Message2.Status.UNSENT;
                break;
            case SENDING:
                status = Message2.Status.SENDING;
                break;
            case DELETED:
                status = Message2.Status.DELETED;
                break;
        }
        return status;
    }

}
