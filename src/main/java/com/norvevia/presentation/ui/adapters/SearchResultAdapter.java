/*
 * Shows search results as rows with a title, channel name, relative age and thumbnail. The
 * constructor copies the Attachment list, so later changes to the caller's list do not show. A row
 * tap goes to the given click listener with the Attachment as the view's tag. The img_view icon
 * opens the attachment's url with whatever app handles ACTION_VIEW.
 */
package com.norvevia.presentation.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvevia.R;
import com.norvevia.data.model.Attachment;
import com.norvevia.presentation.ui.adapters.base.BaseViewHolderAdapter;
import com.norvevia.presentation.ui.adapters.base.ViewFinder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row shows one Attachment. The title comes from the title field and the channel name
 * from the channelTitle field.
 */
public class SearchResultAdapter extends BaseViewHolderAdapter {
    private final View.OnClickListener clickListener;

    private final ArrayList<Attachment> items;

    public SearchResultAdapter(Context context, List<Attachment> items, final View.OnClickListener clickListener) {
        super(context);

        this.items = new ArrayList<Attachment>(items);
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public View createView(LayoutInflater inflater, int viewType, ViewGroup parent) {
        return inflater.inflate(R.layout.item_google_content, parent, false);
    }

    @Override
    public void bindView(final Context context, final View convertView, ViewFinder viewFinder, int position) {
        final Attachment attachment = items.get(position);
        // The Attachment tag lets the shared clickListener know which result was tapped.
        convertView.setOnClickListener(clickListener);
        convertView.setTag(attachment);

        viewFinder.find(R.id.txt_title).setText(attachment.title);
        viewFinder.find(R.id.txt_channel_name).setText(attachment.channelTitle);

        // The age is measured from now in whole-minute steps with abbreviated units and months.
        // createdAt is dereferenced, so it must not be null.
        CharSequence relativeTimeSpanString = DateUtils.getRelativeTimeSpanString(attachment.createdAt.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE | DateUtils.FORMAT_ABBREV_MONTH);
        viewFinder.find(R.id.txt_views_relative).setText(relativeTimeSpanString);

        viewFinder.find(R.id.img_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url is parsed as given. startActivity throws ActivityNotFoundException if no
                // installed app handles it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.url)));
            }
        });

        // With an empty thumbnailUri nothing is loaded, and img_thumbnail keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(attachment.thumbnailUri)) {
            Picasso.with(context).load(attachment.thumbnailUri).placeholder(R.drawable.bg_content_placeholder_light).into(viewFinder.find(R.id.img_thumbnail).cast(ImageView.class));
        }
    }

}
