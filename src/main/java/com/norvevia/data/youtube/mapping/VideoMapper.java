/*
 * Converts YouTube video details and Google+ activity feeds into the app's Attachment model, with
 * one Attachment per item in list order. mapPlaylistItems builds YOUTUBE attachments and forms
 * each video's URL from a string resource and the video id. mapActivities builds GPLUS attachments
 * and takes the thumbnail from the first attached object's full image when one exists.
 * mapPlaylistItems reads nested fields without null checks, so it expects each field that
 * VideoFetcher asks for with setFields to be present.
 */
package com.norvevia.data.youtube.mapping;

import com.norvevia.BBApp;
import com.norvevia.R;
import com.norvevia.data.model.Attachment;
import com.google.api.services.plus.model.Activity;
import com.google.api.services.plus.model.ActivityFeed;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoMapper {

    /**
     * It expects the response from VideoFetcher.loadVideoDetails, whose field mask includes every
     * value read here.
     */
    public static List<Attachment> mapPlaylistItems(VideoListResponse dataSet) {
        List<Attachment> attachments = new ArrayList<>();

        for (Video playlistItem : dataSet.getItems()) {
            Attachment attachment = new Attachment();
            attachment.title = playlistItem.getSnippet().getTitle();
            attachment.type = Attachment.AttachmentType.YOUTUBE;
            attachment.thumbnailUri = playlistItem.getSnippet().getThumbnails().getMedium().getUrl();
            // The string resource is used as a format pattern, with the video id as its only
            // argument. BBApp.getInstance must already be available when this runs.
            attachment.url = String.format(BBApp.getInstance().getString(R.string.youtube_video_url), playlistItem.getId());
            // publishedAt is an API DateTime, and getValue returns milliseconds since the epoch,
            // which is what java.util.Date expects.
            attachment.createdAt = new Date(playlistItem.getSnippet().getPublishedAt().getValue());
            attachment.viewCount = playlistItem.getStatistics().getViewCount();
            attachment.channelTitle = playlistItem.getSnippet().getChannelTitle();
            attachments.add(attachment);
        }

        return attachments;
    }

    public static List<Attachment> mapActivities(ActivityFeed dataSet) {
        List<Attachment> attachments = new ArrayList<>();

        for (Activity activity : dataSet.getItems()) {
            Attachment attachment = new Attachment();
            attachment.title = activity.getTitle();
            attachment.type = Attachment.AttachmentType.GPLUS;
            // The activity's publish time is converted in the same way, through milliseconds since
            // the epoch.
            attachment.createdAt = new Date(activity.getPublished().getValue());
            attachment.channelTitle = activity.getActor().getDisplayName();
            attachment.url = activity.getUrl();

            // The thumbnailUri stays unset when the body list is null or empty. Only the first entry's
            // text is used.
            if (activity.getObject() != null && activity.getObject().getAttachments() != null && !activity.getObject().getAttachments().isEmpty()) {
                List<Activity.PlusObject.Attachments> body = activity.getObject().getAttachments();
                if (body != null && !body.isEmpty()) {
                    // The first attachment's full image supplies the thumbnail URL. If that
                    // attachment has no full image, thumbnailUri stays unset, even when later
                    // attachments have one.
                    Activity.PlusObject.Attachments.FullImage extract = body.get(0).getFullImage();
                    if (extract != null) {
                        attachment.thumbnailUri = extract.getUrl();
                    }
                }
            }

            attachments.add(attachment);
        }

        return attachments;
    }
}
