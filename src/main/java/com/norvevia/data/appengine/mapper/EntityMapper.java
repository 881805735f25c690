/*
 * Converts between the server's Box, BoxItem and Recipient objects and the app's Message2,
 * Attachment and Recipient models, in both directions. toModel and toApi walk a message's
 * recipients and items and hand each element to a private per-element converter. Those converters
 * use the parse and format helpers to translate the server's status and type strings to and from
 * the app's enums. The completed flag chooses which thumbnail URL field is read or written: the
 * upload URL when true, the download URL when false. Linked YouTube and Google+ items always use
 * the download side. Every method is static and keeps no state.
 */
package com.norvevia.data.appengine.mapper;

import com.norvevia.boxapi.model.Box;
import com.norvevia.boxapi.model.BoxItem;
import com.norvevia.data.model.Attachment;
import com.norvevia.data.model.Attachment.AttachmentType;
import com.norvevia.data.model.Location;
import com.norvevia.data.model.Message2;
import com.norvevia.data.model.Recipient;
import com.norvevia.data.model.Recipient.RegistrationStatus;
import com.norvevia.item.model.Item;
import com.google.api.client.util.DateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EntityMapper {

	private static final String TAG = EntityMapper.class.getSimpleName();

	/**
	 * Builds a Message2 from a Box. The sender gets only its email set. A null recipient or item
	 * list becomes an empty list, so the message's recipients and attachments are never null,
	 * which is what toApi requires. Each item's type string must be non-null because
	 * equalsIgnoreCase is called on it.
	 */
	public static Message2 toModel(Box box, boolean completed) {
		Message2 message = new Message2();

		message.serverId = box.getId();
		message.title = box.getTitle();
		message.body = box.getMessage();

		if (box.getSendDate() != null) {
			// sentDate and receivedDate share one Date instance, so changing one changes the
			// other.
			message.sentDate = message.receivedDate = new Date(box.getSendDate().getValue());
		}

		Recipient sender = new Recipient();
		sender.email = box.getSender();
		message.sender = sender;

		List<Recipient> recipients = new ArrayList<>();
		if (box.getRecipients() != null) {
			for (com.norvevia.boxapi.model.Recipient r : box.getRecipients()) {
				recipients.add(toTagModel(r));
			}
		}
		message.recipients = recipients;

		List<Attachment> attachments = new ArrayList<>();
		List<BoxItem> items = box.getItems();
		if (items != null) {
			for (BoxItem item : items) {
				// Linked YouTube and Google+ items always use the non-completed thumbnailUri source
				if (item.getType().equalsIgnoreCase("YOUTUBE") || item.getType().equalsIgnoreCase("GPLUS")) {
					attachments.add(toMediaModel(item, false));
				} else {
					// Example: an IMAGE item with completed true takes its thumbnail from the
					// upload URL, and with false from the download URL.
					attachments.add(toMediaModel(item, completed));
				}
			}
		}
		message.attachments = attachments;

		return message;
	}

	/**
	 * Inverse of toModel. The message's sender, recipients and attachments must be non-null. Only
	 * sentDate is written back as the send date.
	 */
	public static Box toApi(Message2 message, boolean completed) {
		Box box = new Box();

		box.setId(message.serverId);
		box.setTitle(message.title);
		box.setMessage(message.body);

		if (message.sentDate != null) {
			box.setSendDate(new DateTime(message.sentDate.getTime()));
		}

		box.setSender(message.sender.email);

		List<com.norvevia.boxapi.model.Recipient> recipients = new ArrayList<>();
		for (Recipient r : message.recipients) {
			recipients.add(toTagApi(r));
		}
		box.setRecipients(recipients);

		List<BoxItem> items = new ArrayList<>();
		// The same rule as in toModel applies here: YouTube and Google+ attachments write their
		// thumbnail to the download URL field whatever completed is.
		for (Attachment attachment : message.attachments) {
			if (attachment.type == AttachmentType.YOUTUBE || attachment.type == AttachmentType.GPLUS) {
				items.add(toMediaApi(attachment, false));
			} else {
				items.add(toMediaApi(attachment, completed));
			}
		}
		box.setItems(items);

		// When there is no wrapper location, the wrapping id is sent as -1 rather than left unset.
		Location location = message.wrapper;
		if (location != null) {
			box.setWrappingId(location.id);
		} else {
			box.setWrappingId(-1);
		}

		return box;
	}

	/**
	 * Does the same conversion as toMediaModel, but for an Item. Unlike toModel's loop, it applies
	 * completed to every type, including YouTube and Google+.
	 */
	public static Attachment toItemModel(Item item, boolean completed) {
		Attachment attachment = new Attachment();

		attachment.serverId = item.getId();
		attachment.url = item.getDownloadUrl();
		attachment.title = item.getContentName();
		attachment.type = parseMediaType(item.getType());
		// isLocal is false only for linked YouTube and Google+ content. IMAGE, VIDEO and DOODLE
		// all count as local.
		switch (attachment.type) {
			case YOUTUBE:
			case GPLUS:
				attachment.isLocal = false;
				break;

			default:
				attachment.isLocal = true;
				break;
		}
		if (completed) {
			attachment.thumbnailUri = item.getThumbnailUploadUrl();
		} else {
			attachment.thumbnailUri = item.getThumbnailDownloadUrl();
		}

		return attachment;
	}

	/**
	 * Converts one BoxItem. completed picks the upload thumbnail URL; otherwise the download URL
	 * is used.
	 */
	private static Attachment toMediaModel(BoxItem item, boolean completed) {
		Attachment attachment = new Attachment();

		attachment.serverId = item.getId();
		attachment.url = item.getDownloadUrl();
		attachment.title = item.getContentName();
		attachment.type = parseMediaType(item.getType());
		switch (attachment.type) {
			case YOUTUBE:
			case GPLUS:
				attachment.isLocal = false;
				break;

			default:
				attachment.isLocal = true;
				break;
		}
		if (completed) {
			attachment.thumbnailUri = item.getThumbnailUploadUrl();
		} else {
			attachment.thumbnailUri = item.getThumbnailDownloadUrl();
		}

		return attachment;
	}

	/**
	 * Reverse of toMediaModel. The thumbnail goes to the upload field when complete is true and to
	 * the download field otherwise, so only one of the two is set.
	 */
	private static BoxItem toMediaApi(Attachment attachment, boolean complete) {
		BoxItem item = new BoxItem();

		item.setId(attachment.serverId);
		item.setDownloadUrl(attachment.url);
		item.setContentName(attachment.title);
		item.setType(formatMediaType(attachment.type));

		if (complete) {
			item.setThumbnailUploadUrl(attachment.thumbnailUri);
		} else {
			item.setThumbnailDownloadUrl(attachment.thumbnailUri);
		}

		return item;
	}

	/**
	 * Only the email and the status are carried over.
	 */
	private static com.norvevia.boxapi.model.Recipient toTagApi(Recipient recipient) {
		com.norvevia.boxapi.model.Recipient apiRecipient = new com.norvevia.boxapi.model.Recipient();

		apiRecipient.setEmailAddress(recipient.email);
		apiRecipient.setStatus(formatRegistrationStatus(recipient.registrationStatus));

		return apiRecipient;
	}

	private static Recipient toTagModel(com.norvevia.boxapi.model.Recipient apiRecipient) {
		Recipient recipient = new Recipient();

		recipient.email = apiRecipient.getEmailAddress();
		recipient.registrationStatus = parseRegistrationStatus(apiRecipient.getStatus());

		return recipient;
	}

	/**
	 * Maps a server status string to RegistrationStatus, and any other string becomes UNKNOWN.
	 * status must be non-null, since a switch on a null String throws NullPointerException.
	 */
	private static RegistrationStatus parseRegistrationStatus(String status) {
		RegistrationStatus regStatus;
		switch (status) {
			case "VALID":
				regStatus = RegistrationStatus.REGISTERED;
				break;
			case "SEMI-VALID":
				regStatus = RegistrationStatus.SEMI_REGISTERED;
				break;
			case "INVALID":
				regStatus = RegistrationStatus.NOT_REGISTERED;
				break;
			default:
				regStatus = RegistrationStatus.UNKNOWN;
				break;
		}

		return regStatus;
	}

	/**
	 * Inverse of parseRegistrationStatus, where UNKNOWN or null yields null. Example:
	 * SEMI_REGISTERED becomes "SEMI-VALID", which parses back to SEMI_REGISTERED.
	 */
	private static String formatRegistrationStatus(RegistrationStatus regStatus) {
		String status;
		if (regStatus == RegistrationStatus.REGISTERED) {
			status = "VALID";
		} else if (regStatus == RegistrationStatus.SEMI_REGISTERED) {
			status = "SEMI-VALID";
		} else if (regStatus == RegistrationStatus.NOT_REGISTERED) {
			status = "INVALID";
		} else {
			status = null;
		}

		return status;
	}

	/**
	 * Matching is exact and case-sensitive, so any other string, such as "image", returns null.
	 * The input must be non-null, as in parseRegistrationStatus.
	 */
	private static AttachmentType parseMediaType(String type) {
		AttachmentType mediaType;
		switch (type) {
			case "IMAGE":
				mediaType = AttachmentType.IMAGE;
				break;
			case "VIDEO":
				mediaType = AttachmentType.VIDEO;
				break;
			case "YOUTUBE":
				mediaType = AttachmentType.YOUTUBE;
				break;
			case "GPLUS":
				mediaType = AttachmentType.GPLUS;
				break;
			case "DOODLE":
				mediaType = AttachmentType.DOODLE;
				break;
			default:
				mediaType = null;
				break;
		}

		return mediaType;
	}

	/**
	 * Inverse of parseMediaType; a null type gives a null string.
	 */
	private static String formatMediaType(AttachmentType regStatus) {
		String status;
		if (regStatus == AttachmentType.IMAGE) {
			status = "IMAGE";
		} else if (regStatus == AttachmentType.VIDEO) {
			status = "VIDEO";
		} else if (regStatus == AttachmentType.DOODLE) {
			status = "DOODLE";
		} else if (regStatus == AttachmentType.GPLUS) {
			status = "GPLUS";
		} else if (regStatus == AttachmentType.YOUTUBE) {
			status = "YOUTUBE";
		} else {
			status = null;
		}

		return status;
	}
}
