package com.norvevia.data.youtube.callbacks;

import com.google.a.a.b.a.a.b.a.d;

/**
 * Methods here may be called from a background worker thread.
 */
public interface FetchCallback {
    void onAuthRequired(d recoverableException);

    void onNoNetwork();

    void onError();
}
