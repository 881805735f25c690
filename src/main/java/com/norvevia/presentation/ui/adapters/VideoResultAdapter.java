/*
 * Shows video results as rows with a title, channel, a line joining relative age and a shortened
 * view count, and a thumbnail. The constructor copies the Attachment list. A row tap goes to the
 * given listener with the Attachment as tag, and the img_view icon opens the attachment's url.
 * formatCount turns the BigInteger view count into short text in three steps. It formats the count
 * in engineering notation, swaps the exponent for a suffix, then trims the result to four
 * characters.
 */
package com.norvevia.presentation.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Same row layout as SearchResultAdapter. This one also shows a shortened count in the subtitle
 * and loads the image without an empty-thumbnailUri check.
 */
public class VideoResultAdapter extends BaseViewHolderAdapter {

    private final View.OnClickListener clickListener;
    private List<Attachment> items;

    public VideoResultAdapter(Context context, List<Attachment> items, final View.OnClickListener clickListener) {
        super(context);

        this.items = new ArrayList<Attachment>(items);
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public View createView(LayoutInflater inflater, int viewType, ViewGroup parent) {
        return inflater.inflate(R.layout.item_google_content, parent, false);
    }

    @Override
    public void bindView(final Context context, final View convertView, ViewFinder viewFinder, int position) {
        final Attachment attachment = items.get(position);
        convertView.setOnClickListener(clickListener);
        convertView.setTag(attachment);

        viewFinder.find(R.id.txt_title).setText(attachment.title);
        viewFinder.find(R.id.txt_channel_name).setText(attachment.channelTitle);

        CharSequence relativeTimeSpanString = DateUtils.getRelativeTimeSpanString(attachment.createdAt.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE | DateUtils.FORMAT_ABBREV_MONTH);
        // views_format takes two arguments: the relative time and attachment.viewCount shortened by
        // formatCount.
        viewFinder.find(R.id.txt_views_relative).setFormattedText(R.string.views_format, relativeTimeSpanString.toString(), formatCount(attachment.viewCount));
        viewFinder.find(R.id.img_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachment.url)));
            }
        });

        Picasso.with(context).load(attachment.thumbnailUri).placeholder(R.drawable.bg_content_placeholder_light).into(viewFinder.find(R.id.img_thumbnail).cast(ImageView.class));

    }

    /**
     * The index is the exponent divided by three, so exponents 0, 3, 6 and 9 have an entry.
     */
    private static final String[] suffixes = new String[]{"", "K", "M", "B"};
    /**
     * The trimming loop in formatCount cuts the result down to this many characters.
     */
    private static final Integer maxDigits = 4;
    /**
     * Matches text with a dot right before the suffix, such as 12.K, which the loop then trims
     * further.
     */
    private final static Pattern countPattern = Pattern.compile("[0-9]+\\.[KMB]");

    /**
     * Shortens a count to at most four characters with a K, M or B suffix.
     */
    public String formatCount(BigInteger count) {

        String suffix = "";

        Double number_to_format = Double.valueOf(count.toString());
        // In the pattern ##0E0 the exponent is kept to a multiple of three, with up to three
        // integer digits before it. That is what lets the exponent map onto the suffixes table.
        DecimalFormat formatter = new DecimalFormat("##0E0");
        String formatStr = formatter.format(number_to_format);

        // Only the last character is read as the exponent digit. For text ending in E6 this gives
        // 6, and 6 / 3 = 2 selects M.
        Character format_last_number = formatStr.charAt(formatStr.length() - 1);
        Integer number_format_numeric_value = Character.getNumericValue(format_last_number);

        Integer suffix_number = number_format_numeric_value / 3;

        suffix = suffixes[suffix_number];

        // Swaps the E and its digit for the suffix, so 1.5E6 becomes 1.5M. With exponent 0 the
        // suffix is empty, so 250E0 becomes 250.
        formatStr = formatStr.replaceAll("E[0-9]", suffix);

        // Each pass drops the character just before the last one, so the suffix is kept. For
        // example 12.3K has five characters and becomes 12.K. That still matches countPattern, so
        // the next pass gives 12K.
        while (formatStr.length() > maxDigits || countPattern.matcher(formatStr).matches()) {
            int length = formatStr.length();
            formatStr = formatStr.substring(0, length - 2) + formatStr.substring(length - 1);
        }

        return formatStr;


    }
}
