/*
 * Fetches details for up to ten videos from the signed-in user's YouTube watch-history playlist,
 * using a chain of up to three requests, each on its own AsyncTask. fetchVideos first gets the
 * history playlist id from the user's own channel, unless watchHistoryId already holds it.
 * loadPlaylistItems then reads the video ids in that playlist, and loadVideoDetails fetches their
 * titles, thumbnails, view counts and similar fields for VideoListCallback. Each step starts the
 * next one from its onPostExecute on the UI thread. A failure calls FetchCallback from the worker
 * thread, and a null result then stops the chain.
 */
package com.norvevia.data.youtube.fetch;

import android.content.Context;
import android.os.AsyncTask;

import com.norvevia.data.db.repositories.UserDbRepository;
import com.norvevia.data.youtube.callbacks.FetchCallback;
import com.norvevia.data.youtube.callbacks.HistoryIdCallback;
import com.norvevia.data.youtube.callbacks.VideoListCallback;
import com.norvevia.domain.prefs.Account2;
import com.norvevia.domain.prefs.VideoSource;
import com.norvevia.util.ClientHolder;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.VideoListResponse;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class VideoFetcher implements VideoSource {

    private static final String TAG = VideoFetcher.class.getSimpleName();
    private final YouTube youtube;

    /**
     * Holds the cached playlist id. It is null or empty until the first successful lookup, is
     * written only in the history callback on the UI thread, and is never cleared, so later
     * fetchVideos calls skip the channel request.
     */
    private String watchHistoryId;

    /**
     * Set up in the same way as ChannelInfoLoader, but with a read-only YouTube scope.
     */
    public VideoFetcher(Context context, Account2 accountPrefs, UserDbRepository userRepo) {
        List<String> scopes = Arrays.asList("https://www.googleapis.com/auth/youtube.readonly");
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context, scopes);
        credential.setSelectedAccountName(userRepo.getUserById(accountPrefs.getCurrentUser()).email);
        youtube = new YouTube.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                .setRootUrl(ClientHolder.rootUrl(YouTube.DEFAULT_ROOT_URL)).build();
    }

    /**
     * This is step one of the chain. It passes a non-null channel response to the callback, and
     * after an error it delivers nothing.
     */
    private void loadHistoryId(final HistoryIdCallback callback, final FetchCallback errorCallback) {
        if (null == youtube) {
            errorCallback.onError();
            return;
        }

        new AsyncTask<Void, Void, ChannelListResponse>() {
            @Override
            protected ChannelListResponse doInBackground(Void... voids) {
                return fetchHistoryId(voids);
            }

            @Override
            protected void onPostExecute(ChannelListResponse feed) {
                deliverHistoryId(feed);
            }

            protected ChannelListResponse fetchHistoryId(Void... args) {
                ChannelListResponse result = null;

                try {
                    // mine=true selects the signed-in user's channel, and setFields trims the
                    // response to the watchHistory playlist id.
                    result = youtube.channels()
                            .list("contentDetails")
                            .setMine(true)
                            .setFields("items/contentDetails/relatedPlaylists/watchHistory")
                            .execute();

                } catch (UserRecoverableAuthIOException recoverableException) {
                    errorCallback.onAuthRequired(recoverableException);
                } catch (UnknownHostException io) {
                    errorCallback.onNoNetwork();
                } catch (IOException io) {
                    errorCallback.onError();
                }

                return result;
            }

            protected void deliverHistoryId(ChannelListResponse result) {
                super.onPostExecute(result);
                if (result != null) {
                    callback.onHistoryIdLoaded(result);
                }
            }


        }.execute();
    }

    @Override
    public void fetchVideos(final VideoListCallback callback, final FetchCallback errorCallback) {
        // A null or empty cached id starts the full three-step chain, while a cached id goes
        // straight to step two.
        if (null == this.watchHistoryId || this.watchHistoryId.isEmpty()) {
            loadHistoryId(new HistoryIdCallback() {
                @Override
                public void onHistoryIdLoaded(ChannelListResponse result) {
                    // Uses the first item's id. An account with no channel has no items, which is
                    // reported as an error.
                    if (result.getItems() == null || result.getItems().isEmpty()) {
                        errorCallback.onError();
                        return;
                    }
                    // If the response has no watchHistory field, the cache stays null and the next
                    // fetchVideos call looks it up again.
                    watchHistoryId = result.getItems().get(0).getContentDetails().getRelatedPlaylists().getWatchHistory();
                    loadPlaylistItems(watchHistoryId, callback, errorCallback);
                }
            }, errorCallback);
        } else {
            loadPlaylistItems(watchHistoryId, callback, errorCallback);
        }
    }

    /**
     * This is step two. It lists the playlist's items and passes a non-null response on to
     * loadVideoDetails, and it never calls VideoListCallback directly.
     */
    private void loadPlaylistItems(final String playlistId, final VideoListCallback callback, final FetchCallback errorCallback) {
        if (null == youtube) {
            errorCallback.onError();
            return;
        }

        new AsyncTask<Void, Void, PlaylistItemListResponse>() {
            @Override
            protected PlaylistItemListResponse doInBackground(Void... voids) {
                return fetchPlaylistItems(voids);
            }

            @Override
            protected void onPostExecute(PlaylistItemListResponse feed) {
                deliverPlaylistItems(feed);
            }

            protected PlaylistItemListResponse fetchPlaylistItems(Void... args) {
                PlaylistItemListResponse result = null;

                try {
                    // Only the snippet part is requested, setFields cuts it down to each item's
                    // video id, and the page is capped at ten items.
                    result = youtube.playlistItems()
                            .list("snippet")
                            .setPlaylistId(playlistId)
                            .setFields("items/snippet/resourceId/videoId")
                            .setMaxResults(10l)
                            .execute();

                } catch (UserRecoverableAuthIOException recoverableException) {
                    errorCallback.onAuthRequired(recoverableException);
                } catch (UnknownHostException io) {
                    errorCallback.onNoNetwork();
                } catch (IOException io) {
                    errorCallback.onError();
                }

                return result;
            }

            protected void deliverPlaylistItems(PlaylistItemListResponse result) {
                super.onPostExecute(result);
                // A null response means an error callback has already fired, so the chain ends
                // here without calling VideoListCallback.
                if (result != null) {
                    loadVideoDetails(result, callback, errorCallback);
                }
            }


        }.execute();
    }

    /**
     * This is the last step. It makes a single videos.list request for every id found in step two.
     */
    private void loadVideoDetails(final PlaylistItemListResponse playlistItems, final VideoListCallback callback, final FetchCallback errorCallback) {
        if (null == youtube) {
            errorCallback.onError();
            return;
        }

        new AsyncTask<Void, Void, VideoListResponse>() {
            @Override
            protected VideoListResponse doInBackground(Void... voids) {
                return fetchVideoDetails(voids);
            }

            @Override
            protected void onPostExecute(VideoListResponse feed) {
                deliverVideoDetails(feed);
            }

            protected VideoListResponse fetchVideoDetails(Void... args) {
                VideoListResponse result = null;

                try {
                    // videos.list takes several ids in one id parameter as a comma-separated
                    // string, so ten playlist items need only one request.
                    String videoIds = joinVideoIds(playlistItems);
                    result = youtube.videos()
                            .list("statistics,snippet")
                            .setFields("items/snippet/publishedAt,items/snippet/title,items/statistics/viewCount,items/snippet/thumbnails/medium/url,items/id,items/snippet/channelTitle")
                            .setId(videoIds)
                            .execute();

                } catch (UserRecoverableAuthIOException recoverableException) {
                    errorCallback.onAuthRequired(recoverableException);
                } catch (UnknownHostException io) {
                    errorCallback.onNoNetwork();
                } catch (IOException io) {
                    errorCallback.onError();
                }

                return result;
            }

            protected void deliverVideoDetails(VideoListResponse result) {
                super.onPostExecute(result);
                if (result != null) {
                    callback.onVideosLoaded(result);
                }
            }

        }.execute();
    }

    /**
     * Joins the video ids in playlist order with a comma only between ids. For example, ids a, b
     * and c give "a,b,c", a single id gives "a", and an empty item list gives "".
     */
    private String joinVideoIds(PlaylistItemListResponse playlistItems) {
        StringBuilder commaDelimitedIds = new StringBuilder();
        Iterator<PlaylistItem> iterator = playlistItems.getItems().iterator();
        while (iterator.hasNext()) {
            PlaylistItem item = iterator.next();
            commaDelimitedIds.append(item.getSnippet().getResourceId().getVideoId());
            // The comma is written only when another item follows, so the result never ends with a
            // comma.
            if (iterator.hasNext()) {
                commaDelimitedIds.append(",");
            }
        }
        return commaDelimitedIds.toString();
    }

}
