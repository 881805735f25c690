/*
 * Extends Google's account credential to open the system account picker, limited to Google
 * accounts whose names end in "@gmail.com", with the current selection preselected.
 */
package com.norvevia.util;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.AccountPicker;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import java.util.ArrayList;

public class GmailAccountPicker extends GoogleAccountCredential {

	public GmailAccountPicker(Context context, String email) {
		super(context, email);
	}

	public Intent newChooseGmailAccountIntent() {
		String[] accountTypes = new String[] { "com.google" };

		// The true argument makes the picker always show, even when only one account matches.
		return AccountPicker.newChooseAccountIntent(getSelectedAccount(), getGmailAccounts(), accountTypes, true, null, null, null, null);
	}

	private ArrayList<Account> getGmailAccounts() {
		ArrayList<Account> gmailAccounts = new ArrayList<Account>();

		Account[] accounts = getGoogleAccountManager().getAccounts();
		for (Account account : accounts) {
			// The match is case-sensitive, so a name ending in "@GMAIL.COM" is left out.
			if (account.name.endsWith("@gmail.com")) {
				gmailAccounts.add(account);
			}
		}

		return gmailAccounts;
	}

}
