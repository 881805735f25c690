/*
 * Binds a list of ListItem rows into one shared item layout; each row is either a placeholder text
 * or a box whose look depends on its status. bindView first resets views that an earlier binding
 * may have changed and then picks one status-specific binder. Last, it applies the divider,
 * shadows, header and footer that every row has. Recycled views keep whatever the last binding
 * set, so each binder sets icon, text style, background and highlight bar itself. Row clicks and
 * header more-button clicks go to one listener, which tells them apart by tag: a box or a folder.
 */
package com.norvevia.presentation.ui.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.data.model.Recipient;
import com.norvevia.presentation.model.ListItem;
import com.norvevia.presentation.ui.adapters.base.BaseViewHolderAdapter;
import com.norvevia.presentation.ui.adapters.base.ViewFinder;
import com.norvevia.util.DateFormats;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BoxListAdapter extends BaseViewHolderAdapter {

    /**
     * Shared by box rows and header more buttons; thank-you and sending rows clear it from their
     * row.
     */
    private View.OnClickListener clickListener;
    /**
     * Held by reference, not copied; setBoxes swaps it and refreshes the list.
     */
    private List<ListItem> boxes;

    public BoxListAdapter(Context context, List<ListItem> boxes,
            View.OnClickListener clickListener) {
        super(context);
        this.boxes = boxes;
        this.clickListener = clickListener;
    }

    @Override public int getItemCount() {
        return boxes.size();
    }

    @Override
    public View createView(LayoutInflater inflater, int viewType, ViewGroup parent) {
        return inflater.inflate(R.layout.item_box, parent, false);
    }

    @Override
    public void bindView(Context context, View view, ViewFinder finder, int position) {

        ListItem listItem = boxes.get(position);

        // A recycled view may still show the label from a sending or unsent row, so it is hidden
        // here; only those two binders show it again.
        finder.find(R.id.txt_unsent_label).setGone(true);
        // Shown first for every row. Only the reminder binder hides it again.
        finder.find(R.id.txt_date).setGone(false);

        // Placeholder rows hide the box layout and show the description text. A placeholder that
        // is also a footer hides that text too, so only the footer text shows.
        if (listItem.placeholder) {

            finder.find(R.id.layout_box_item).setGone(true);

            if (listItem.footer) {
                finder.find(R.id.txt_empty).setGone(true);
            } else {
                finder.find(R.id.txt_empty).setGone(false);
            }

            finder.find(R.id.txt_empty).setText(listItem.description);
            // Clears any listener left from when this recycled view held a box row.
            finder.find(R.id.layout_box_item).setOnClickListener(null);
        } else {

            finder.find(R.id.layout_box_item).setGone(false);
            finder.find(R.id.txt_empty).setGone(true);

            finder.find(R.id.layout_box_item).setOnClickListener(clickListener);
            // The box is stored as the view tag so the click listener can read it back from the
            // clicked view.
            finder.find(R.id.layout_box_item).cast(View.class).setTag(listItem.box);

            // Status chooses the binder. Received and sent boxes with null attachments get the
            // thank-you layout, and drafts with a scheduled date get the reminder layout. Any
            // other status leaves the box views as the previous binding left them.
            switch (listItem.box.status) {
                case RECEIVED:
                    if (listItem.box.attachments == null) {
                        bindReceivedThankYou(context, listItem, finder);
                    } else {
                        bindReceivedDetails(context, listItem, finder);
                    }
                    break;
                case UNSENT:
                    bindUnsentBox(context, listItem, finder);
                    break;
                case SENT:
                    if (listItem.box.attachments == null) {
                        bindSentThankYou(context, listItem, finder);
                    } else {
                        bindSentDetails(context, listItem, finder);
                    }
                    break;
                case SENDING:
                    bindSendingBox(context, listItem, finder);
                    break;
                case DRAFT:
                    if (listItem.box.scheduledDate != null) {
                        bindReminderBox(context, listItem, finder);
                    } else {
                        bindDraftBox(context, listItem, finder);
                    }
                    break;
                default: break;
            }
        }

        // Divider and shadows are set from the item's flags for placeholders and boxes alike,
        // after the branch above.
        finder.find(R.id.view_divider).setGone(!listItem.showDivider);
        finder.find(R.id.view_bottom_box_shadow).setGone(!listItem.showBottomShadow);
        finder.find(R.id.view_top_box_shadow).setGone(!listItem.showTopShadow);

        bindBoxHeader(listItem, finder);

        finder.find(R.id.txt_footer).setGone(!listItem.footer);

        // footerRes is read only for footer items.
        if (listItem.footer) {
            finder.find(R.id.txt_footer).setText(listItem.footerRes);
        }
    }

    /**
     * Replaces the list and redraws every row through a full data-set change.
     */
    public void setBoxes(List<ListItem> boxes) {
        this.boxes = boxes;
        notifyDataSetChanged();
    }

    private void bindReceivedDetails(Context context, ListItem listItem, ViewFinder finder) {

        TextView textView = finder.find(R.id.txt_box_name).cast(TextView.class);

        // An unopened box stands out with the closed icon, a bold title, the new-item background
        // and a visible highlight bar; an opened one gets the open icon and the plain look.
        if (listItem.box.isOpened) {
            finder.find(R.id.img_box_icon).setImageResource(listItem.box.theme.boxOpenSmallResId);
            textView.setTextAppearance(context, R.style.AppTheme_Text_Subhead);
            finder.find(R.id.layout_box_item).setBackgroundResource(R.drawable.bg_box_item_old);
            finder.find(R.id.view_highlight_bar).setInvisible(true);
        } else {
            finder.find(R.id.img_box_icon).setImageResource(listItem.box.theme.boxClosedSmallResId);
            textView.setTextAppearance(context, R.style.AppTheme_Text_Subhead_Bold);
            finder.find(R.id.layout_box_item).setBackgroundResource(R.drawable.bg_box_item_new);
            finder.find(R.id.view_highlight_bar).setInvisible(false);
        }

        String title = context.getString(R.string.box_title, listItem.box.title);
        textView.setText(title);

        String date = formatDate(listItem.box.receivedDate, false);
        finder.find(R.id.txt_date).setText(date);

        finder.find(R.id.txt_box_details).cast(TextView.class).setSingleLine(true);

        String sender;
        // The sender's name is shown when present, otherwise the sender's email.
        if (!TextUtils.isEmpty(listItem.box.sender.name)) {
            sender = context.getResources()
                    .getString(R.string.item_inbox_details, listItem.box.sender.name);
        } else {
            sender = context.getResources()
                    .getString(R.string.item_inbox_details, listItem.box.sender.email);
        }
        finder.find(R.id.txt_box_details).setText(sender);
    }

    /**
     * Received thank-you rows use a fixed open-envelope icon and a fixed title, allow multi-line
     * details, and take no clicks.
     */
    private void bindReceivedThankYou(Context context, ListItem listItem, ViewFinder finder) {
        TextView textView = finder.find(R.id.txt_box_name).cast(TextView.class);

        finder.find(R.id.img_box_icon).setImageResource(R.drawable.ic_envelope_open);
        textView.setTextAppearance(context, R.style.AppTheme_Text_Subhead);
        finder.find(R.id.layout_box_item).setBackgroundResource(R.color.bg_box_item_old);
        finder.find(R.id.view_highlight_bar).setInvisible(true);

        textView.setText(R.string.thank_you);
        finder.find(R.id.txt_date).setText(formatDate(listItem.box.receivedDate, false));
        finder.find(R.id.txt_box_details).cast(TextView.class).setSingleLine(false);


        String sender;
        if (!TextUtils.isEmpty(listItem.box.sender.name)) {
            sender = context.getResources()
                    .getString(R.string.item_thankyou_inbox_details, listItem.box.sender.name,
                            listItem.box.title);
        } else {
            sender = context.getResources()
                    .getString(R.string.item_thankyou_inbox_details, listItem.box.sender.email,
                            listItem.box.title);
        }
        // The formatted resource string is parsed as HTML, so its markup is rendered as styling.
        finder.find(R.id.txt_box_details).setText(Html.fromHtml(sender));
        finder.find(R.id.layout_box_item).setOnClickListener(null);

    }

    private void bindSentThankYou(Context context, ListItem listItem, ViewFinder finder) {
        TextView textView = finder.find(R.id.txt_box_name).cast(TextView.class);

        finder.find(R.id.img_box_icon).setImageResource(R.drawable.ic_envelope_close);
        textView.setTextAppearance(context, R.style.AppTheme_Text_Subhead);
        finder.find(R.id.layout_box_item).setBackgroundResource(R.color.bg_box_item_old);
        finder.find(R.id.view_highlight_bar).setInvisible(true);

        textView.setText(R.string.thank_you);
        finder.find(R.id.txt_date).setText(formatDate(listItem.box.sentDate, false));
        finder.find(R.id.txt_box_details).cast(TextView.class).setSingleLine(false);

        String sender;
        // Only the first recipient is named, so this binder expects at least one recipient; the
        // name falls back to the email when empty.
        if (!TextUtils.isEmpty(listItem.box.recipients.get(0).name)) {
            sender = context.getResources()
                    .getString(R.string.item_thankyou_outbox_details, listItem.box.recipients.get(0).name,
                            listItem.box.title);
        } else {
            sender = context.getResources()
                    .getString(R.string.item_thankyou_outbox_details, listItem.box.recipients.get(0).email,
                            listItem.box.title);
        }
        finder.find(R.id.txt_box_details).setText(Html.fromHtml(sender));
        finder.find(R.id.layout_box_item).setOnClickListener(null);
    }

    private void bindSentDetails(Context context, ListItem listItem, ViewFinder finder) {
        TextView textView = finder.find(R.id.txt_box_name).cast(TextView.class);

        finder.find(R.id.img_box_icon).setImageResource(listItem.box.theme.boxClosedSmallResId);
        textView.setTextAppearance(context, R.style.AppTheme_Text_Subhead);
        finder.find(R.id.layout_box_item).setBackgroundResource(R.drawable.bg_box_item_old);
        finder.find(R.id.view_highlight_bar).setInvisible(true);

        String title =
                context.getString(R.string.box_title, listItem.box.title);
        textView.setText(title);
        finder.find(R.id.txt_date).setText(formatDate(listItem.box.sentDate, false));
        finder.find(R.id.txt_box_details).cast(TextView.class).setSingleLine(true);

        String recipients = joinRecipientEmails(listItem.box.recipients);
        finder.find(R.id.txt_box_details)
                .setText(context.getResources().getString(R.string.item_outbox_details, recipients));
    }

    /**
     * Sending rows show the sending label on its own background and, like thank-you rows, take no
     * clicks.
     */
    private void bindSendingBox(Context context, ListItem listItem, ViewFinder finder) {
        finder.find(R.id.txt_unsent_label).setGone(false);
        finder.find(R.id.txt_unsent_label).setText(R.string.label_sending);
        finder.find(R.id.txt_unsent_label).setBackgroundResource(R.drawable.bg_sending_label);

        TextView textView = finder.find(R.id.txt_box_name).cast(TextView.class);

        finder.find(R.id.img_box_icon).setImageResource(listItem.box.theme.boxClosedSmallResId);
        textView.setTextAppearance(context, R.style.AppTheme_Text_Subhead);
        finder.find(R.id.layout_box_item).setBackgroundResource(R.drawable.bg_box_item_old);
        finder.find(R.id.view_highlight_bar).setInvisible(true);

        String title =
                context.getString(R.string.box_title, listItem.box.title);
        textView.setText(title);

        finder.find(R.id.txt_date).setText(formatDate(listItem.box.sentDate, false));
        finder.find(R.id.txt_box_details).cast(TextView.class).setSingleLine(true);

        String recipients = joinRecipientEmails(listItem.box.recipients);
        finder.find(R.id.txt_box_details)
                .setText(context.getResources().getString(R.string.item_outbox_details, recipients));

        finder.find(R.id.layout_box_item).setOnClickListener(null);
    }

    /**
     * Laid out like a sending row, but with the unsent label, and it keeps the click listener set
     * in bindView.
     */
    private void bindUnsentBox(Context context, ListItem listItem, ViewFinder finder) {
        finder.find(R.id.txt_unsent_label).setGone(false);
        finder.find(R.id.txt_unsent_label).setText(R.string.label_unsent);
        finder.find(R.id.txt_unsent_label).setBackgroundResource(R.drawable.bg_unsent_label);

        TextView textView = finder.find(R.id.txt_box_name).cast(TextView.class);

        finder.find(R.id.img_box_icon).setImageResource(listItem.box.theme.boxClosedSmallResId);
        textView.setTextAppearance(context, R.style.AppTheme_Text_Subhead);
        finder.find(R.id.layout_box_item).setBackgroundResource(R.drawable.bg_box_item_old);
        finder.find(R.id.view_highlight_bar).setInvisible(true);

        String title =
                context.getString(R.string.box_title, listItem.box.title);
        textView.setText(title);
        finder.find(R.id.txt_date).setText(formatDate(listItem.box.sentDate, false));
        finder.find(R.id.txt_box_details).cast(TextView.class).setSingleLine(true);

        String recipients = joinRecipientEmails(listItem.box.recipients);
        finder.find(R.id.txt_box_details)
                .setText(context.getResources().getString(R.string.item_outbox_details, recipients));
    }

    private void bindDraftBox(Context context, ListItem listItem, ViewFinder finder) {
        TextView textView = finder.find(R.id.txt_box_name).cast(TextView.class);

        finder.find(R.id.img_box_icon).setImageResource(listItem.box.theme.boxOpenSmallResId);
        textView.setTextAppearance(context, R.style.AppTheme_Text_Subhead);
        finder.find(R.id.layout_box_item).setBackgroundResource(R.drawable.bg_box_item_old);
        finder.find(R.id.view_highlight_bar).setInvisible(true);

        // An empty title falls back to the theme's name.
        String name = listItem.box.title;
        if (TextUtils.isEmpty(name)) {
            name = listItem.box.theme.nameString;
        }
        textView.setText(context.getString(R.string.box_title, name));

        // A draft shows its last-modified date both in the date column and inside the details
        // text.
        String date = formatDate(listItem.box.lastModified, false);
        finder.find(R.id.txt_date).setGone(false);
        finder.find(R.id.txt_date).setText(date);

        finder.find(R.id.txt_box_details).cast(TextView.class).setSingleLine(true);
        finder.find(R.id.txt_box_details)
                .setText(context.getResources().getString(R.string.item_drafts_details, date));
    }

    private void bindReminderBox(Context context, ListItem listItem, ViewFinder finder) {
        TextView textView = finder.find(R.id.txt_box_name).cast(TextView.class);

        finder.find(R.id.img_box_icon).setImageResource(listItem.box.theme.boxOpenSmallResId);
        textView.setTextAppearance(context, R.style.AppTheme_Text_Subhead);
        finder.find(R.id.layout_box_item).setBackgroundResource(R.drawable.bg_box_item_old);
        finder.find(R.id.view_highlight_bar).setInvisible(true);

        String name = listItem.box.title;
        if (TextUtils.isEmpty(name)) {
            name = listItem.box.theme.nameString;
        }
        textView.setText(context.getString(R.string.box_title, name));

        // The date column is hidden because the details already carry the scheduled date with its
        // time.
        finder.find(R.id.txt_date).setGone(true);
        finder.find(R.id.txt_box_details).cast(TextView.class).setSingleLine(true);
        finder.find(R.id.txt_box_details).setText(context.getResources()
                .getString(R.string.item_reminders_details, formatDate(listItem.box.scheduledDate, true)));
    }

    private void bindBoxHeader(ListItem listItem, ViewFinder finder) {
        // The header shows only when the item has a title; inside it, showMoreButton controls the
        // more button, which carries the folder as its tag.
        if (TextUtils.isEmpty(listItem.title)) {
            finder.find(R.id.view_box_header).setGone(true);
        } else {
            finder.find(R.id.view_box_header).setGone(false);
            finder.find(R.id.txt_box_header).setText(listItem.title);
            finder.find(R.id.btn_more).setGone(!listItem.showMoreButton);
            finder.find(R.id.btn_more).setOnClickListener(clickListener);
            finder.find(R.id.btn_more).cast(View.class).setTag(listItem.folder);
        }
    }

    private String joinRecipientEmails(List<Recipient> recipient) {
        StringBuilder recipients = new StringBuilder();
        // Emails are separated by a comma and a space, with none after the last: three recipients
        // give two separators, and an empty list gives an empty string.
        for (int i = 0; i < recipient.size(); i++) {
            recipients.append(recipient.get(i).email);
            if (i != recipient.size() - 1) {
                recipients.append(", ");
            }
        }
        return recipients.toString();
    }

    /**
     * With showTime the pattern gives day, short month, 12-hour time and an AM/PM marker. Without
     * it, a date in the current year shows day and short month, and a date in any other year adds
     * a two-digit year.
     */
    private String formatDate(Date date, boolean showTime) {
        String dateOutput;
        if (showTime) {
            dateOutput = DateFormats.formatDate(date, "dd MMM hh:mm a");
        } else if (isSameYear(date)) {
            dateOutput = DateFormats.formatDate(date, "dd MMM");
        } else {
            dateOutput = DateFormats.formatDate(date, "dd MMM yy");
        }
        return dateOutput;
    }

    private boolean isSameYear(Date date) {
        // Both calendars use the device's default time zone, and only their year fields are
        // compared.
        Calendar current = Calendar.getInstance();
        Calendar old = Calendar.getInstance();
        old.setTime(date);
        return current.get(Calendar.YEAR) == old.get(Calendar.YEAR);
    }
}
