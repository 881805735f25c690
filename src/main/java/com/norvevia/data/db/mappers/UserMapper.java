/*
 * Converts users between UserDb rows and Recipient models, including the registration-status enum
 * in both directions. With relations, the read side also loads received messages, through join
 * rows, and sent boxes, through BoxMapper. The write side also fills a normalized copy of the
 * email.
 */
package com.norvevia.data.db.mappers;

import com.norvevia.data.model.Recipient;
import com.norvevia.util.CommonUtils;
import com.norvevia.data.db.models.UserDb;
import com.j256.ormlite.dao.ForeignCollection;

import java.util.ArrayList;
import java.util.List;

public class UserMapper {
    /**
     * Returns null for a null row. Every message reached through withRelations is mapped without
     * its recipients or attachments.
     */
    public static  Recipient transform(UserDb userDb, boolean withRelations) {
        Recipient recipient = null;
        if (userDb != null) {
            recipient = new Recipient();
            recipient.id = userDb.id;
            // A null status in the row throws NullPointerException in the switch below.
            recipient.registrationStatus = transform(userDb.status);
            recipient.email = userDb.email;
            recipient.name = userDb.name;
            recipient.pictureUri = userDb.picUri;
            if (withRelations) {
                recipient.receivedMessages = BoxUserMapper.transformToBoxList(userDb.boxUsers);
                recipient.sentMessages = BoxMapper.transform(userDb.sentBoxes);
            }
        }
        return recipient;
    }

    public static  List<Recipient> transform(ForeignCollection<UserDb> userDbs) {
        List<Recipient> recipients = new ArrayList<>();
        for (UserDb userDb : userDbs) {
            recipients.add(transform(userDb, false));
        }
        return recipients;
    }

    /**
     * Each of the four named constants maps to the constant of the same name. Any other constant
     * gives null.
     */
    public static Recipient.RegistrationStatus transform(UserDb.UserStatusDb userStatusDb) {
        Recipient.RegistrationStatus registrationStatus = null;
        switch (userStatusDb) {
            case REGISTERED:
                registrationStatus = Recipient.RegistrationStatus.REGISTERED;
                break;
            case SEMI_REGISTERED:
                registrationStatus = Recipient.RegistrationStatus.SEMI_REGISTERED;
                break;
            case NOT_REGISTERED:
                registrationStatus = Recipient.RegistrationStatus.NOT_REGISTERED;
                break;
            case UNKNOWN:
                registrationStatus = Recipient.RegistrationStatus.UNKNOWN;
                break;
        }
        return registrationStatus;
    }

    /**
     * Reverse of the status mapping above. It returns null for unmatched constants and throws on
     * null input.
     */
    public static UserDb.UserStatusDb transform(Recipient.RegistrationStatus registrationStatus) {
        UserDb.UserStatusDb userStatusDb = null;
        switch (registrationStatus) {
            case REGISTERED:
                userStatusDb = UserDb.UserStatusDb.REGISTERED;
                break;
            case SEMI_REGISTERED:
                userStatusDb = UserDb.UserStatusDb.SEMI_REGISTERED;
                break;
            case NOT_REGISTERED:
                userStatusDb = UserDb.UserStatusDb.NOT_REGISTERED;
                break;
            case UNKNOWN:
                userStatusDb = UserDb.UserStatusDb.UNKNOWN;
                break;
        }
        return userStatusDb;
    }

    /**
     * The id is copied only when isNew is true. Messages are never written back from here.
     */
    public static UserDb transform(Recipient recipient, boolean isNew) {
        UserDb userDb = null;
        if (recipient != null) {
            userDb = new UserDb();
            if(isNew){
                userDb.id = recipient.id;
            }
            userDb.status = transform(recipient.registrationStatus);
            userDb.email = recipient.email;
            // simplifiedEmail is derived from the email at write time only. The read side never
            // copies it back, so a Recipient has no such field set from here.
            userDb.simplifiedEmail = CommonUtils.normalizeEmail(recipient.email);
            userDb.name = recipient.name;
            userDb.picUri = recipient.pictureUri;
        }
        return userDb;
    }

}
