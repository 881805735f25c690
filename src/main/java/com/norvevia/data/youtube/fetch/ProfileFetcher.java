package com.norvevia.data.youtube.fetch;

import android.os.AsyncTask;

import com.norvevia.data.youtube.callbacks.FetchCallback;
import com.google.a.b.a.a.d;
import com.google.a.b.a.a_2;

import java.io.IOException;

/**
 * Uses a credential supplied by the caller, unlike the other loaders, which build their own.
 */
public class ProfileFetcher {

    public interface ProfileCallback {
        void onAuthRequired(d profile);
    }

    private final a_2 youtube;

    public ProfileFetcher(com.google.a.a.b.a.a.b.a.a credential) {
        youtube = new a_2.b(com.google.a.a.a.a.a.a.a(), new com.google.a.a.d.a.a(), credential).a();
    }

    public void loadProfile(final ProfileCallback callback, final FetchCallback errorCallback) {
        new AsyncTask<Void, Void, d>() {

            // Set on the worker thread, reported to errorCallback once back on the UI thread
            private boolean networkFailed;

            @Override
            protected d doInBackground(Void... voids) {
                return fetchProfile(voids);
            }

            @Override
            protected void onPostExecute(d profile) {
                deliverProfile(profile);
            }

            protected d fetchProfile(Void... args) {
                d result = null;

                try {
                    result = youtube.i()
                            .a("me")
                            .f();

                } catch (com.google.a.a.b.a.a.b.a.d recoverableException) {
                    errorCallback.onAuthRequired(recoverableException);
                } catch (IOException e) {
                    // Every IOException, unknown host included, ends up as onError. This class has
                    // no onNoNetwork path.
                    networkFailed = true;
                }

                return result;
            }

            protected void deliverProfile(d result) {
                // After an auth exception the flag stays false, so callback still runs, with a
                // null result.
                if (!networkFailed) {
                    callback.onAuthRequired(result);
                } else {
                    errorCallback.onError();
                }
            }

        }.execute();
    }

}
