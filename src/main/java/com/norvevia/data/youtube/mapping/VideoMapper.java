package com.norvevia.data.youtube.mapping;

import com.norvevia.BBApp;
import com.norvevia.R;
import com.norvevia.data.model.Attachment;
import com.google.a.b.a.a.c;
import com.google.a.b.b.a.ai;
import com.google.a.b.b.a.aq;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Turns API result sets into Attachments, one per item, in source order.
 */
public class VideoMapper {

    public static List<Attachment> mapPlaylistItems(aq dataSet) {
        List<Attachment> attachments = new ArrayList<>();

        for (ai playlistItem : dataSet.a()) {
            Attachment attachment = new Attachment();
            attachment.thumbnail = playlistItem.b().d();
            attachment.type = Attachment.AttachmentType.YOUTUBE;
            attachment.caption = playlistItem.b().c().a().a();
            // The youtube_video_url string resource is used as a format pattern, with the item's
            // value filled in.
            attachment.url = String.format(BBApp.getInstance().getString(R.string.youtube_video_url), playlistItem.a());
            // new Date(long) reads the value as milliseconds since the epoch.
            attachment.createdAt = new Date(playlistItem.b().b().a());
            attachment.size = playlistItem.c().a();
            attachment.checksum = playlistItem.b().a();
            attachments.add(attachment);
        }

        return attachments;
    }

    public static List<Attachment> mapActivities(c dataSet) {
        List<Attachment> attachments = new ArrayList<>();

        for (com.google.a.b.a.a.b activity : dataSet.a()) {
            Attachment attachment = new Attachment();
            attachment.thumbnail = activity.d();
            attachment.type = Attachment.AttachmentType.GPLUS;
            attachment.createdAt = new Date(activity.c().a());
            attachment.checksum = activity.a().a();
            attachment.url = activity.e();

            // The caption stays unset when the body list is null or empty. Only the first entry's
            // text is used.
            if (activity.b() != null && activity.b().a() != null && !activity.b().a().isEmpty()) {
                List<com.google.a.b.a.a.b.b_2.b_3> body = activity.b().a();
                if (body != null && !body.isEmpty()) {
                    com.google.a.b.a.a.b.b_2.b_3.b_4 extract = body.get(0).a();
                    if (extract != null) {
                        attachment.caption = extract.a();
                    }
                }
            }

            attachments.add(attachment);
        }

        return attachments;
    }
}
