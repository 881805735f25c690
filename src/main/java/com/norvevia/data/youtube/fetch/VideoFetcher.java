package com.norvevia.data.youtube.fetch;

import android.content.Context;
import android.os.AsyncTask;

import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.youtube.callbacks.FetchCallback;
import com.norvevia.data.youtube.callbacks.HistoryIdCallback;
import com.norvevia.data.youtube.callbacks.VideoListCallback;
import com.norvevia.domain.prefs.Account2;
import com.norvevia.domain.prefs.VideoSource;
import com.google.a.a.b.a.a.b.a.d;
import com.google.a.b.b.a.aa;
import com.google.a.b.b.a.aq;
import com.google.a.b.b.a.i;
import com.google.a.b.b.a.y;
import com.google.a.b.b.a_2;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Loads watch-history videos in three chained requests: the history playlist id, the playlist
 * items, then the video details. Each step starts from the previous step's onPostExecute.
 */
public class VideoFetcher implements VideoSource {

    private static final String TAG = VideoFetcher.class.getSimpleName();
    private final a_2 youtube;

    /**
     * Cached after the first successful lookup so later fetchVideos calls skip that request. It is
     * written only from onPostExecute, that is, on the UI thread.
     */
    private String watchHistoryId;

    public VideoFetcher(Context context, Account2 accountPrefs, UserDbRepository userRepo) {
        // Read-only scope, for the account of the user whose id is held in preferences.
        List<String> scopes = Arrays.asList("https://www.googleapis.com/auth/youtube.readonly");
        com.google.a.a.b.a.a.b.a.a credential = com.google.a.a.b.a.a.b.a.a.a(context, scopes);
        credential.a(userRepo.getUserById(accountPrefs.getUserId()).accountName);
        youtube = new a_2.a(com.google.a.a.a.a.a.a.a(), new com.google.a.a.d.a.a(), credential).a();
    }

    /**
     * First step of the chain. callback runs only when the result is non-null.
     */
    private void loadHistoryId(final HistoryIdCallback callback, final FetchCallback errorCallback) {
        if (null == youtube) {
            errorCallback.onError();
            return;
        }

        new AsyncTask<Void, Void, i>() {
            @Override
            protected i doInBackground(Void... voids) {
                return fetchHistoryId(voids);
            }

            @Override
            protected void onPostExecute(i feed) {
                deliverHistoryId(feed);
            }

            protected i fetchHistoryId(Void... args) {
                i result = null;

                try {
                    // Asks only for contentDetails, narrowed to the watchHistory related-playlist
                    // path, which is all fetchVideos reads.
                    result = youtube.h()
                            .a("contentDetails")
                            .a(true)
                            .a("items/contentDetails/relatedPlaylists/watchHistory")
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

            protected void deliverHistoryId(i result) {
                super.onPostExecute(result);
                if (result != null) {
                    callback.onHistoryIdLoaded(result);
                }
            }


        }.execute();
    }

    @Override
    public void fetchVideos(final VideoListCallback callback, final FetchCallback errorCallback) {
        // An empty id counts as missing and triggers a new lookup. Two calls made before the first
        // lookup finishes each request the id.
        if (null == this.watchHistoryId || this.watchHistoryId.isEmpty()) {
            loadHistoryId(new HistoryIdCallback() {
                @Override
                public void onHistoryIdLoaded(i result) {
                    // Uses the first item's id. An empty item list makes get(0) throw here.
                    watchHistoryId = result.a().get(0).a().a().a();
                    loadPlaylistItems(watchHistoryId, callback, errorCallback);
                }
            }, errorCallback);
        } else {
            loadPlaylistItems(watchHistoryId, callback, errorCallback);
        }
    }

    private void loadPlaylistItems(final String playlistId, final VideoListCallback callback, final FetchCallback errorCallback) {
        if (null == youtube) {
            errorCallback.onError();
            return;
        }

        new AsyncTask<Void, Void, aa>() {
            @Override
            protected aa doInBackground(Void... voids) {
                return fetchPlaylistItems(voids);
            }

            @Override
            protected void onPostExecute(aa feed) {
                deliverPlaylistItems(feed);
            }

            protected aa fetchPlaylistItems(Void... args) {
                aa result = null;

                // UnknownHostException is caught before its superclass IOException, so a missing
                // network reaches onNoNetwork and other I/O failures reach onError.
                try {
                    result = youtube.i()
                            .a("snippet")
                            .c(playlistId)
                            .a("items/snippet/resourceId/videoId")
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

            // A null result means an error callback has already fired, and the chain stops here.
            protected void deliverPlaylistItems(aa result) {
                super.onPostExecute(result);
                if (result != null) {
                    loadVideoDetails(result, callback, errorCallback);
                }
            }


        }.execute();
    }

    /**
     * Final step. Hands the details to the caller's VideoListCallback on the UI thread.
     */
    private void loadVideoDetails(final aa playlistItems, final VideoListCallback callback, final FetchCallback errorCallback) {
        if (null == youtube) {
            errorCallback.onError();
            return;
        }

        new AsyncTask<Void, Void, aq>() {
            @Override
            protected aq doInBackground(Void... voids) {
                return fetchVideoDetails(voids);
            }

            @Override
            protected void onPostExecute(aq feed) {
                deliverVideoDetails(feed);
            }

            protected aq fetchVideoDetails(Void... args) {
                aq result = null;

                try {
                    String videoIds = joinVideoIds(playlistItems);
                    // Details for all the playlist items are fetched in one call, with their ids
                    // joined by commas.
                    result = youtube.j()
                            .a("statistics,snippet")
                            .a("items/snippet/publishedAt,items/snippet/title,items/statistics/viewCount,items/snippet/thumbnails/medium/url,items/id,items/snippet/channelTitle")
                            .c(videoIds)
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

            protected void deliverVideoDetails(aq result) {
                super.onPostExecute(result);
                if (result != null) {
                    callback.onVideosLoaded(result);
                }
            }

        }.execute();
    }

    /**
     * Ids A, B and C give "A,B,C", with no trailing comma. An empty list gives "".
     */
    private String joinVideoIds(aa playlistItems) {
        StringBuilder commaDelimitedIds = new StringBuilder();
        Iterator<y> iterator = playlistItems.a().iterator();
        while (iterator.hasNext()) {
            y item = iterator.next();
            commaDelimitedIds.append(item.a().a().a());
            if (iterator.hasNext()) {
                commaDelimitedIds.append(",");
            }
        }
        return commaDelimitedIds.toString();
    }

}
