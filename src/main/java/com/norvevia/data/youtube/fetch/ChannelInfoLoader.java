package com.norvevia.data.youtube.fetch;

import android.content.Context;
import android.os.AsyncTask;

import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.youtube.callbacks.ChannelCallback;
import com.norvevia.data.youtube.callbacks.FetchCallback;
import com.norvevia.domain.prefs.Account2;
import com.google.a.a.b.a.a.b.a.d;
import com.google.a.b.a.a.c;
import com.google.a.b.a.a_2;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * Runs one request as "me" under the plus.me scope, for the account of the user whose id is held
 * in preferences.
 */
public class ChannelInfoLoader {

    private static final String TAG = ChannelInfoLoader.class.getSimpleName();
    private final a_2 youtube;

    public ChannelInfoLoader(Context context, Account2 accountPrefs, UserDbRepository userRepo) {
        List<String> scopes = Arrays.asList("https://www.googleapis.com/auth/plus.me");
        com.google.a.a.b.a.a.b.a.a credential = com.google.a.a.b.a.a.b.a.a.a(context, scopes);
        // The credential takes the accountName from the user row looked up by the stored id.
        credential.a(userRepo.getUserById(accountPrefs.getUserId()).accountName);
        youtube = new a_2.b(com.google.a.a.a.a.a.a.a(), new com.google.a.a.d.a.a(), credential).a();
    }

    public void loadChannel(final ChannelCallback callback, final FetchCallback errorCallback) {
        // youtube is final and set in the constructor, so this branch runs only if the builder
        // returned null.
        if (null == youtube) {
            errorCallback.onError();
            return;
        }

        new AsyncTask<Void, Void, c>() {
            @Override
            protected c doInBackground(Void... voids) {
                return fetchChannel(voids);
            }

            @Override
            protected void onPostExecute(c channel) {
                deliverChannel(channel);
            }

            protected c fetchChannel(Void... args) {
                c result = null;

                // UnknownHostException is an IOException. It must be caught before the general
                // IOException so that a missing network reaches onNoNetwork and not onError.
                try {
                    // Runs on the worker thread, so the error callbacks below fire off the UI
                    // thread.
                    result = youtube.h()
                            .a("me", "public")
                            .a(10l)
                            .f();

                } catch (d recoverableException) {
                    errorCallback.onAuthRequired(recoverableException);
                } catch (UnknownHostException io) {
                    errorCallback.onNoNetwork();
                } catch (IOException io) {
                    errorCallback.onError();
                }

                return result;
            }

            protected void deliverChannel(c result) {
                super.onPostExecute(result);
                // A null result means an error callback has already fired, so onChannelLoaded is
                // skipped.
                if (result != null) {
                    callback.onChannelLoaded(result);
                }
            }


        }.execute();
    }

}
