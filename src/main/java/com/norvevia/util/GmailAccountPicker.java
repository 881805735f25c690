package com.norvevia.util;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.AccountPicker;

import java.util.ArrayList;

public class GmailAccountPicker extends com.google.a.a.b.a.a.b.a.a {

	public GmailAccountPicker(Context context, String email) {
		super(context, email);
	}

	@Override
	public Intent a() {
		String[] accountTypes = new String[] { "com.google" };

		// true makes the chooser appear even when only one account qualifies. Only accounts of
		// type "com.google" from the filtered list are offered.
		return AccountPicker.newChooseAccountIntent(c(), getGmailAccounts(), accountTypes, true, null, null, null, null);
	}

	private ArrayList<Account> getGmailAccounts() {
		ArrayList<Account> gmailAccounts = new ArrayList<Account>();

		Account[] accounts = b().a();
		for (Account account : accounts) {
			// Case-sensitive suffix match, so only names ending exactly in "@gmail.com" are kept.
			if (account.name.endsWith("@gmail.com")) {
				gmailAccounts.add(account);
			}
		}

		return gmailAccounts;
	}

}
