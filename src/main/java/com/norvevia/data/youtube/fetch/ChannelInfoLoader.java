/*
 * Builds a Google+ client signed in as the current user and fetches up to ten of that user's
 * public activities on an AsyncTask. The constructor finds the account email by looking up the
 * current user id from Account2 in the user repository. loadActivityFeed runs the request on the
 * worker thread and hands a non-null feed to ChannelCallback in onPostExecute on the UI thread.
 * Failures are sorted by exception type and reported to FetchCallback straight from the worker
 * thread, and the success callback is then skipped.
 */
package com.norvevia.data.youtube.fetch;

import android.content.Context;
import android.os.AsyncTask;

import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.youtube.callbacks.ChannelCallback;
import com.norvevia.data.youtube.callbacks.FetchCallback;
import com.norvevia.domain.prefs.Account2;
import com.norvevia.util.ClientHolder;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.plus.Plus;
import com.google.api.services.plus.model.ActivityFeed;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public class ChannelInfoLoader {

    private static final String TAG = ChannelInfoLoader.class.getSimpleName();
    private final Plus plus;

    public ChannelInfoLoader(Context context, Account2 accountPrefs, UserDbRepository userRepo) {
        // The client asks only for this one OAuth scope, so it can make only requests that this
        // scope permits.
        List<String> scopes = Arrays.asList("https://www.googleapis.com/auth/plus.me");
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context, scopes);
        // The credential takes the email from the user row looked up by the stored id.
        credential.setSelectedAccountName(userRepo.getUserById(accountPrefs.getCurrentUser()).email);
        // The root URL comes from ClientHolder.rootUrl, which is given the library default,
        // instead of the default being used directly.
        plus = new Plus.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                .setRootUrl(ClientHolder.rootUrl(Plus.DEFAULT_ROOT_URL)).build();
    }

    public void loadActivityFeed(final ChannelCallback callback, final FetchCallback errorCallback) {
        // plus is final and set in the constructor, so this branch runs only if the builder
        // returned null.
        if (null == plus) {
            errorCallback.onError();
            return;
        }

        // Each call starts a new task, so overlapping calls run separate requests and each
        // delivers its own result.
        new AsyncTask<Void, Void, ActivityFeed>() {
            @Override
            protected ActivityFeed doInBackground(Void... voids) {
                return fetchActivityFeed(voids);
            }

            @Override
            protected void onPostExecute(ActivityFeed feed) {
                deliverActivityFeed(feed);
            }

            protected ActivityFeed fetchActivityFeed(Void... args) {
                ActivityFeed result = null;

                try {
                    // "me" selects the signed-in user and "public" selects the collection, and the
                    // page is capped at ten items.
                    result = plus.activities()
                            .list("me", "public")
                            .setMaxResults(10l)
                            .execute();

                } catch (UserRecoverableAuthIOException recoverableException) {
                    // Both UserRecoverableAuthIOException and UnknownHostException are IOException
                    // subclasses, so they must be caught before the general IOException, or the
                    // later catch clauses would be unreachable. These callbacks run on the worker
                    // thread, not the UI thread.
                    errorCallback.onAuthRequired(recoverableException);
                } catch (UnknownHostException io) {
                    errorCallback.onNoNetwork();
                } catch (IOException io) {
                    errorCallback.onError();
                }

                return result;
            }

            protected void deliverActivityFeed(ActivityFeed result) {
                // AsyncTask's default onPostExecute does nothing, so this call has no effect on
                // delivery.
                super.onPostExecute(result);
                // A null result means an error callback has already fired, so onActivityFeedLoaded is
                // skipped.
                if (result != null) {
                    callback.onActivityFeedLoaded(result);
                }
            }


        }.execute();
    }

}
