package com.google.android.gms.auth;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;

/**
 * Stand-in for Google Play services' GoogleAuthUtil (not served here), as
 * google-api-client-android 1.19.0 calls it. Sign-in is not rebuilt: the token of an account is
 * its plain name, which the local backend reads from "Authorization: Bearer <account name>" as
 * the user. Test-only: setConsentRequired(true), called only by a test (off by default), makes
 * getToken ask for consent by throwing UserRecoverableAuthException, as Google does.
 */
public final class GoogleAuthUtil {

    private static boolean consentRequired;

    private GoogleAuthUtil() {
    }

    public static void setConsentRequired(boolean required) {
        consentRequired = required;
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (consentRequired) {
            throw new UserRecoverableAuthException("NeedPermission", new Intent("com.google.android.gms.auth.CONSENT"));
        }
        return accountName;
    }

    /**
     * A plain token never goes stale, so there is nothing to clear.
     */
    public static void invalidateToken(Context context, String token) {
    }
}
