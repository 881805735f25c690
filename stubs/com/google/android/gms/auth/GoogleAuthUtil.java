package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Google Play services' GoogleAuthUtil (not served here), as
 * google-api-client-android 1.19.0 calls it. Sign-in is not rebuilt: the token of an account is
 * its plain name, which the local backend reads from "Authorization: Bearer <account name>" as
 * the user.
 */
public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        return accountName;
    }

    /**
     * A plain token never goes stale, so there is nothing to clear.
     */
    public static void invalidateToken(Context context, String token) {
    }
}
