/*
 * Loads the signed-in user's Google+ profile on an AsyncTask, using a credential that the caller
 * supplies. A recoverable auth error is reported to errorCallback at once from the worker thread.
 * Any other I/O error only sets a flag there, and onPostExecute on the UI thread then calls
 * onError instead of onProfileLoaded. There is no separate no-network path here, because an
 * unknown host is caught as a plain IOException.
 */
package com.norvevia.data.youtube.fetch;

import android.os.AsyncTask;

import com.norvevia.data.youtube.callbacks.FetchCallback;
import com.norvevia.util.ClientHolder;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.plus.Plus;
import com.google.api.services.plus.model.Person;

import java.io.IOException;

public class ProfileFetcher {

    /**
     * The success callback for loadProfile, called on the UI thread.
     */
    public interface ProfileCallback {
        void onProfileLoaded(Person profile);
    }

    private final Plus plus;

    /**
     * Unlike the other fetchers, this class does not choose the account itself, so the credential
     * decides who "me" is.
     */
    public ProfileFetcher(GoogleAccountCredential credential) {
        plus = new Plus.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                .setRootUrl(ClientHolder.rootUrl(Plus.DEFAULT_ROOT_URL)).build();
    }

    public void loadProfile(final ProfileCallback callback, final FetchCallback errorCallback) {
        new AsyncTask<Void, Void, Person>() {

            // Set on the worker thread, reported to errorCallback once back on the UI thread
            private boolean networkFailed;

            @Override
            protected Person doInBackground(Void... voids) {
                return fetchProfile(voids);
            }

            @Override
            protected void onPostExecute(Person profile) {
                deliverProfile(profile);
            }

            protected Person fetchProfile(Void... args) {
                Person result = null;

                try {
                    result = plus.people()
                            .get("me")
                            .execute();

                } catch (UserRecoverableAuthIOException recoverableException) {
                    errorCallback.onAuthRequired(recoverableException);
                } catch (IOException e) {
                    // This catches every other IOException, including an unknown host, so
                    // onNoNetwork is never called from this class.
                    networkFailed = true;
                }

                return result;
            }

            // After an auth error, networkFailed stays false and result is null, so
            // onProfileLoaded is also called, with null, after onAuthRequired.
            protected void deliverProfile(Person result) {
                if (!networkFailed) {
                    callback.onProfileLoaded(result);
                } else {
                    errorCallback.onError();
                }
            }

        }.execute();
    }

}
