/*
 * Failure paths for the fetchers: a recoverable auth error, an unknown host, or any other I/O
 * error.
 */
package com.norvevia.data.youtube.callbacks;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

public interface FetchCallback {
    void onAuthRequired(UserRecoverableAuthIOException recoverableException);

    void onNoNetwork();

    void onError();
}
