/*
 * Follows BoxUserDb join rows to one side of the link: the recipient user, through UserMapper, or
 * the box, through BoxMapper. The list forms map every row with withRelations false.
 */
package com.norvevia.data.db.mappers;

import com.norvevia.data.model.Message2;
import com.norvevia.data.model.Recipient;
import com.norvevia.data.db.models.BoxUserDb;
import com.j256.ormlite.dao.ForeignCollection;

import java.util.ArrayList;
import java.util.List;

public class BoxUserMapper {
    /**
     * The join row itself must not be null. A null recipient inside it yields a null Recipient.
     */
    public static Recipient transformToUser(BoxUserDb boxUserDb, boolean withRelations) {
        return UserMapper.transform(boxUserDb.recipient, withRelations);
    }

    public static Message2 transformToBox(BoxUserDb boxUserDb, boolean withRelations) {
        return BoxMapper.transform(boxUserDb.box, withRelations);
    }

    /**
     * Returns one entry per join row, in iteration order. Each user has no message lists.
     */
    public static List<Recipient> transformToUserList(ForeignCollection<BoxUserDb> boxUserDbs) {
        List<Recipient> users = new ArrayList<>();
        boxUserDbs.size();
        for (BoxUserDb boxUserDb : boxUserDbs) {
            users.add(transformToUser(boxUserDb, false));
        }
        return users;
    }

    /**
     * Each box is mapped without recipients or attachments.
     */
    public static List<Message2> transformToBoxList(ForeignCollection<BoxUserDb> boxUserDbs) {
        List<Message2> boxes = new ArrayList<>();
        for (BoxUserDb boxUserDb : boxUserDbs) {
            boxes.add(transformToBox(boxUserDb, false));
        }
        return boxes;
    }
}
