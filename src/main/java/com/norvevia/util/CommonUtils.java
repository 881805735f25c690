/*
 * Small static helpers for string and collection checks, random ints, the device's ANDROID_ID and
 * email normalisation.
 */
package com.norvevia.util;

import android.provider.Settings;

import com.norvevia.BBApp;

import java.util.Collection;
import java.util.Random;

public class CommonUtils {

	public static boolean isNullOrBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNullOrEmpty(Collection c) {
		return c == null || c.size() == 0;
	}

	public static int randomInt(int count, int min) {
		Random ran = new Random();
		// Result ranges from min to min + count - 1, e.g. (10, 5) gives 5..14. count must be
		// positive or nextInt throws.
		return ran.nextInt(count) + min;
	}
	
	public static String getAndroidId() {
		return Settings.Secure.getString(BBApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String normalizeEmail(String email) {
		if (email == null) {
			return "";
		}
		
		email = email.trim().toLowerCase();
		
		String[] parts = email.split("@");
		if (parts.length > 1 && parts[1].equals("gmail.com")) {
			email = parts[0].replace(".", "") + "@" + parts[1];
		}
		
		return email;
	}
	
}
