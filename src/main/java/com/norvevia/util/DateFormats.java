/*
 * Formats the current time or a given date with a pattern, using a new SimpleDateFormat in the
 * default locale and time zone on each call.
 */
package com.norvevia.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormats {

	public static String formatNow(String format) {
		SimpleDateFormat fmt = new SimpleDateFormat(format);
		return fmt.format(new Date());
	}

	public static String formatDate(Date date, String format) {
		SimpleDateFormat fmt = new SimpleDateFormat(format);
		return fmt.format(date);
	}
	
}
