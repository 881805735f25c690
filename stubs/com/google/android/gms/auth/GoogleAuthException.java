package com.google.android.gms.auth;

/**
 * Stand-in for Google Play services' GoogleAuthException (not served here): the failure that
 * google-api-client-android 1.19.0 catches around a token request.
 */
public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
