/*
 * Binds a list of ListKey entries into contact rows. Each row has name or email text, an optional
 * section header and divider, a selection checkbox and a profile image. bindView reads the
 * contacts list by position, and setContacts swaps that list and asks the list view to redraw.
 * Checkbox clicks go to the listener passed in, and a click anywhere on the row becomes a checkbox
 * click, so one listener handles both.
 */
package com.norvevia.presentation.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.norvevia.R;
import com.norvevia.presentation.font.ImageUtils;
import com.norvevia.presentation.model.ListKey;
import com.norvevia.presentation.ui.adapters.base.ArrayAdapterBase;
import com.norvevia.presentation.ui.adapters.base.ViewFinder;

import java.util.List;

public class ContactAdapter extends ArrayAdapterBase<ListKey> {

    private final View.OnClickListener clickListener;
    /**
     * Not final because setContacts replaces it. The list is stored by reference, not copied, so
     * later edits the caller makes to it show on the next redraw.
     */
    private List<ListKey> contacts;


    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    public ContactAdapter(Context context, List<ListKey> contacts, View.OnClickListener clickListener) {
        super(context);

        this.contacts = contacts;
        this.clickListener = clickListener;
    }

    @Override
    public View createView(LayoutInflater inflater, int position, ViewGroup parent) {
        return inflater.inflate(R.layout.item_contact, parent, false);
    }

    @Override
    public void bindView(Context context, View convertView, ViewFinder viewFinder, int position) {
        ListKey contact = contacts.get(position);

        // contact.isContact decides both which text fields are shown and whether a profile image is loaded.
        if (contact.isContact) {
            viewFinder.find(R.id.txt_contact_name).setText(contact.name);
            viewFinder.find(R.id.txt_contact_email).setText(contact.email);
            viewFinder.find(R.id.txt_contact_email).setGone(false);
        } else {
            viewFinder.find(R.id.txt_contact_name).setText(contact.email);
            viewFinder.find(R.id.txt_contact_email).setGone(true);
        }

        // TextUtils.isEmpty treats null and an empty string alike, so either one hides both the
        // header and the divider. Any non-empty sectionLetter shows both, with the letter as the
        // header text.
        if (!TextUtils.isEmpty(contact.sectionLetter)) {
            viewFinder.find(R.id.txt_section_header).setGone(false);
            viewFinder.find(R.id.txt_section_header).setText(contact.sectionLetter);
            viewFinder.find(R.id.view_divider).setGone(false);
        } else {
            viewFinder.find(R.id.txt_section_header).setGone(true);
            viewFinder.find(R.id.view_divider).setGone(true);
        }

        final CheckBox checkBox = viewFinder.find(R.id.checkbox_selected).cast(CheckBox.class);
        checkBox.setChecked(contact.selected);
        // The contact is the tag so clickListener can read and update it. The checked state always
        // comes from contact.selected.
        checkBox.setTag(contact);
        checkBox.setOnClickListener(clickListener);

        // Rows that are not contacts always get the default profile icon. Contacts fall back to
        // that icon when loadBitmapFromUri returns null. The bitmap is loaded directly inside
        // bindView.
        if (contact.isContact) {
            Bitmap bitmap = ImageUtils.loadBitmapFromUri(context, contact.pictureUri);
            if (bitmap != null) {
                viewFinder.find(R.id.img_profile).setImageBitmap(bitmap);
            } else {
                viewFinder.find(R.id.img_profile).setImageResource(R.drawable.ic_profile_40dp);
            }
        } else {
            viewFinder.find(R.id.img_profile).setImageResource(R.drawable.ic_profile_40dp);
        }

        // A new listener is made on each bind and captures this bind's checkBox. performClick then
        // reaches clickListener with the contact already set as the checkbox tag.
        viewFinder.find(R.id.layout_contact_item).cast(View.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.performClick();
            }
        });
    }


    @Override
    public int getCount() {
        // The count tracks whichever list contacts points to, so it changes after setContacts or
        // after the caller edits the shared list.
        return contacts.size();
    }



    public ListKey getContact(int position) {
        return null;
    }


    public void setContacts(List<ListKey> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

}
