/*
 * Builds display strings for one box: recipient emails joined by commas, the sent date as "dd MMM
 * yyyy", and the sender's email. Each public method loads the box afresh from the repository.
 */
package com.norvevia.boxes;

import com.norvevia.data.model.Message2;
import com.norvevia.data.model.Recipient;
import com.norvevia.domain.prefs.BoxRepository;
import com.norvevia.util.CommonUtils;
import com.norvevia.util.DateFormats;

import java.util.ArrayList;
import java.util.Date;

public class BoxTextFormatter {
	private final BoxRepository repository;

	public BoxTextFormatter(BoxRepository boxRepository) {
		this.repository = boxRepository;
	}

	public String getRecipientsText(int boxId) {
		Message2 box = repository.getBox(boxId, true);
		return joinNames(new ArrayList<Recipient>(box.recipients));
	}

	/**
	 * The loop appends every email but the last with a separator, then the last alone; [a, b, c]
	 * gives "a, b, c" and [a] gives "a".
	 */
	private String joinNames(ArrayList<Recipient> users) {
		if (CommonUtils.isNullOrEmpty(users)) {
			return "";
		}
		StringBuilder namesBuilder = new StringBuilder();
		int i = 0;
		for (; i < users.size() - 1; i++) {
			namesBuilder.append(
				users.get(i).email
			).append(", ");
		}
		namesBuilder.append(users.get(i).email);
		return namesBuilder.toString();
	}

	public String getDateText(int boxId) {
		Message2 box = repository.getBox(boxId, true);
		return formatDate(box.sentDate);
	}

	private String formatDate(Date date) {
		// A missing date yields an empty string instead of a formatted one.
		return date == null ? "" : DateFormats.formatDate(date, "dd MMM yyyy");
	}

	public String getSenderEmail(int boxId) {
		Message2 box = repository.getBox(boxId, true);
		return box.sender.email == null ? "" : box.sender.email;
	}
}
