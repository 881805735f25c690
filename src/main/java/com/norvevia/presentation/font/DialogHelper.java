/*
 * Builds and shows the app's alert dialogs with one static call each: the call creates an
 * AlertDialog.Builder, sets title, message or list and buttons, then shows it. A listener passed
 * by the caller handles the positive button. Cancel buttons either get an empty listener or null,
 * and the dialog closes either way. The reply dialog shows a string-array of options through
 * ReplyOptionsAdapter, which tracks the checked row and can disable the second option. The item
 * picker draws ListItem icon and label resources into the platform's dialog row layout.
 */
package com.norvevia.presentation.font;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.norvevia.R;
import com.norvevia.presentation.ui.adapters.base.ViewFinder;
import com.norvevia.presentation.ui.adapters.base.ArrayAdapterBase;

public class DialogHelper {
    private static final String TAG = DialogHelper.class.getSimpleName();

    public static void showMessageDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Only an OK button is offered. The dialog is returned so the caller can keep or dismiss it.
     */
    public static AlertDialog showConfirmDialog(Context context, int titleId, int messageId, DialogInterface.OnClickListener onConfirmListener) {
        return new AlertDialog.Builder(context)
                .setTitle(context.getString(titleId))
                .setMessage(context.getString(messageId))
                .setPositiveButton(R.string.btn_ok, onConfirmListener)
                .show();
    }

    /**
     * confirmId is the string resource for the positive button's label.
     */
    public static void showTwoButtonDialog(Context context, int titleId, int messageId, int confirmId, DialogInterface.OnClickListener onConfirmListener) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(titleId))
                .setMessage(context.getString(messageId))
                .setPositiveButton(confirmId, onConfirmListener)
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    public static void showDeleteBoxDialog(Context context, DialogInterface.OnClickListener confirmListener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.delete_box_title)
                .setMessage(R.string.delete_box_message)
                .setPositiveButton(R.string.delete_button, confirmListener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void showDeleteDoodleDialog(Context context, DialogInterface.OnClickListener onDeleteListener) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.dialog_delete_doodle))
                .setMessage(context.getString(R.string.delete_dialog_message))
                .setPositiveButton(R.string.delete_button, onDeleteListener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void showSaveDoodleDialog(Context context, DialogInterface.OnClickListener onSaveListener) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.dialog_save_doodle))
                .setMessage(context.getString(R.string.save_doodle_dialog_message))
                .setPositiveButton(R.string.menu_save, onSaveListener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void showExitDoodleDialog(Context context, DialogInterface.OnClickListener onSaveListener) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.dialog_exit_doodle))
                .setMessage(context.getString(R.string.exit_doodle_dialog_message))
                .setPositiveButton(R.string.continue_text, onSaveListener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static void showBoxDetailsDialog(Context context, String title, String body) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.box_details_title)
                .setMessage(String.format(context.getString(R.string.box_details_format), title, body))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showReplyDialog(Context context, DialogInterface.OnClickListener onOkListener, boolean oneReplyOnly) {
        String[] replyOptions = context.getResources().getStringArray(R.array.reply_options);
        // oneReplyOnly becomes the adapter's lockSecondOption, which disables the second row.
        ReplyOptionsAdapter adapter = new ReplyOptionsAdapter(context, replyOptions, oneReplyOnly);
        new AlertDialog.Builder(context)
                .setTitle(R.string.reply_text)
                .setAdapter(adapter, null)
                .setPositiveButton(android.R.string.ok, onOkListener)
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    public static void showReceivedBoxDetailsDialog(Context context, String boxTitle, String boxReceivedDate) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.box_details_title)
                .setMessage(String.format(context.getString(R.string.received_box_details_format), boxTitle, boxReceivedDate))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Contains the resource id values for the display of the list item
     */
    public static class ListItem {
        /**
         * Drawable resource id for the row's leading icon.
         */
        public int iconRes;
        /**
         * String resource id for the row label.
         */
        public int labelRes;

        public ListItem(int iconRes, int labelRes) {
            this.iconRes = iconRes;
            this.labelRes = labelRes;
        }
    }

    /**
     * Reply option rows are checkable text rows. Tapping a row makes it the selected one and
     * redraws the list, so only that row is checked. Position 1 is disabled when lockSecondOption
     * is true.
     */
    public static class ReplyOptionsAdapter extends ArrayAdapterBase<String> {
        private final String[] items;
        private final boolean lockSecondOption;
        /**
         * Starts at 0, so the first option is checked when the dialog opens.
         */
        private int selected;

        public ReplyOptionsAdapter(Context context, String[] items, boolean lockSecondOption) {
            super(context);

            this.items = items;
            this.lockSecondOption = lockSecondOption;
            this.selected = 0;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int index) {
            return getItemAt(index);
        }

        public String getItemAt(int index) {
            return null;
        }

        @Override
        public View createView(LayoutInflater layoutInflater, int position, ViewGroup viewGroup) {
            // The row is inflated without being attached; the parent only provides layout params.
            return layoutInflater.inflate(R.layout.layout_dialog_reply, viewGroup, false);

        }

        @Override
        public void bindView(Context context, View v, ViewFinder finder, final int position) {
            // Each bind sets a fresh listener that captures this position, so a reused row view
            // selects its current row.
            finder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selected = position;
                    // Rebinding the visible rows moves the check mark to the tapped row.
                    notifyDataSetChanged();
                }
            });

            final ViewFinder child = finder.find(android.R.id.text1);
            child.setText(items[position]);

            CheckedTextView checkbox = finder.cast(CheckedTextView.class);
            checkbox.setChecked(position == selected);
            // Disables the locked second row so it cannot be tapped.
            finder.setEnabled(isEnabled(position));
        }

        public int getSelectedPosition() {
            return selected;
        }

        @Override
        public boolean isEnabled(int position) {
            // With the lock on, position 1 gives false and positions 0 and 2 give true. With the
            // lock off, every row is enabled.
            return position != 1 || !lockSecondOption;
        }
    }

    /**
     * Shows a dialog for picking an item in a list whose rows have an icon and a label.
     */
    public static void showItemPickerDialog(
            final Context context,
            int title,
            final ListItem[] items,
            DialogInterface.OnClickListener listener
    ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        // The ArrayAdapter supplies the row layout. getView then replaces its toString text with
        // the label resource and adds the icon.
        ListAdapter adapter = new ArrayAdapter<ListItem>(context, android.R.layout.select_dialog_item, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView textView = (TextView) v.findViewById(android.R.id.text1);
                // The icon goes on the left only; zeros leave the other sides empty.
                textView.setCompoundDrawablesWithIntrinsicBounds(items[position].iconRes, 0, 0, 0);
                textView.setText(items[position].labelRes);

                // Converts 5dp to pixels, rounded to nearest. At density 2.0 that is 10.5, which
                // becomes 10; at 0.75 it is 4.25, which becomes 4.
                int drawablePadding = (int) (5 * context.getResources().getDisplayMetrics().density + 0.5f);
                textView.setCompoundDrawablePadding(drawablePadding);
                return v;
            }
        };
        // The listener receives the tapped row's index into items.
        builder.setAdapter(adapter, listener);
        builder.show();
    }
}
