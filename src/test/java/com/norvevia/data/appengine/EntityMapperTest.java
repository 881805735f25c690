/*
 * Checks EntityMapper's conversion between the server's Box, with its recipients and items, and
 * the local Message2, with its recipients and attachments, in both directions. It covers how
 * recipient status strings map to registration statuses and back. The second argument of toModel
 * and toApi is false throughout.
 */
package com.norvevia.data.appengine;

import static org.junit.Assert.assertEquals;

import com.google.api.client.util.DateTime;
import com.norvevia.boxapi.model.Box;
import com.norvevia.boxapi.model.BoxItem;
import com.norvevia.boxapi.model.Recipient;
import com.norvevia.data.appengine.mapper.EntityMapper;
import com.norvevia.data.model.Attachment;
import com.norvevia.data.model.Message2;

import org.junit.Test;

import java.util.Arrays;

public class EntityMapperTest {

    @Test
    public void wireBoxMapsToTheLocalBoxAndBack() {
        // A server id, sender and send time, two recipients with different statuses, and two
        // items: an IMAGE with download and thumbnail URLs, and a YOUTUBE link.
        Box box = new Box().setId(42L).setTitle("Party").setMessage("Come").setSender("ann@example.com")
                .setSendDate(new DateTime(1000L))
                .setRecipients(Arrays.asList(new Recipient().setEmailAddress("bob@example.com").setStatus("VALID"),
                        new Recipient().setEmailAddress("cid@example.com").setStatus("SEMI-VALID")))
                .setItems(Arrays.asList(
                        new BoxItem().setId(7L).setType("IMAGE").setContentName("photo").setDownloadUrl("http://h/d/7")
                                .setThumbnailDownloadUrl("http://h/t/7"),
                        new BoxItem().setId(8L).setType("YOUTUBE").setDownloadUrl("http://youtube/v")));

        // The server id lands in serverId, and the wire message text becomes the local body.
        Message2 message = EntityMapper.toModel(box, false);
        assertEquals(Long.valueOf(42), message.serverId);
        assertEquals("Party", message.title);
        assertEquals("Come", message.body);
        assertEquals("ann@example.com", message.sender.email);
        assertEquals(1000L, message.sentDate.getTime());
        // The wire box carries only a send date, yet receivedDate also comes out as 1000 ms.
        assertEquals(1000L, message.receivedDate.getTime());
        assertEquals("bob@example.com", message.recipients.get(0).email);
        // VALID maps to REGISTERED and SEMI-VALID maps to SEMI_REGISTERED, and the order of the
        // recipient list is kept.
        assertEquals(com.norvevia.data.model.Recipient.RegistrationStatus.REGISTERED,
                message.recipients.get(0).registrationStatus);
        assertEquals(com.norvevia.data.model.Recipient.RegistrationStatus.SEMI_REGISTERED,
                message.recipients.get(1).registrationStatus);
        // The item's id becomes the attachment's serverId, contentName becomes its title,
        // downloadUrl becomes url and thumbnailDownloadUrl becomes thumbnailUri.
        Attachment photo = message.attachments.get(0);
        assertEquals(Long.valueOf(7), photo.serverId);
        assertEquals(Attachment.AttachmentType.IMAGE, photo.type);
        assertEquals("photo", photo.title);
        assertEquals("http://h/d/7", photo.url);
        assertEquals("http://h/t/7", photo.thumbnailUri);
        assertEquals(Attachment.AttachmentType.YOUTUBE, message.attachments.get(1).type);

        // Mapping the local message back gives the same id, text, sender, send time, statuses and
        // item fields.
        Box back = EntityMapper.toApi(message, false);
        assertEquals(Long.valueOf(42), back.getId());
        assertEquals("Come", back.getMessage());
        assertEquals("ann@example.com", back.getSender());
        assertEquals(1000L, back.getSendDate().getValue());
        assertEquals("SEMI-VALID", back.getRecipients().get(1).getStatus());
        assertEquals("IMAGE", back.getItems().get(0).getType());
        assertEquals("http://h/t/7", back.getItems().get(0).getThumbnailDownloadUrl());
        // The wire box set no wrapping id, and after the round trip it comes back as -1.
        assertEquals(Integer.valueOf(-1), back.getWrappingId());
    }

    @Test
    public void unknownRecipientStatusesMapToTheirRegistrationStatus() {
        // Two statuses other than the two above: INVALID and PENDING.
        Box box = new Box().setRecipients(Arrays.asList(new Recipient().setEmailAddress("a").setStatus("INVALID"),
                new Recipient().setEmailAddress("b").setStatus("PENDING")));
        Message2 message = EntityMapper.toModel(box, false);
        // INVALID maps to NOT_REGISTERED, and anything else unrecognised maps to UNKNOWN.
        assertEquals(com.norvevia.data.model.Recipient.RegistrationStatus.NOT_REGISTERED,
                message.recipients.get(0).registrationStatus);
        assertEquals(com.norvevia.data.model.Recipient.RegistrationStatus.UNKNOWN,
                message.recipients.get(1).registrationStatus);
        // UNKNOWN maps back to a null status, not to PENDING, so the round trip loses the original
        // string.
        assertEquals(null, EntityMapper.toApi(message, false).getRecipients().get(1).getStatus());
    }
}
