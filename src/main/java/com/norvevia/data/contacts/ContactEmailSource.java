/*
 * Reads email rows from the Android contacts provider and turns each into a Recipient holding the
 * trimmed address, a display name and a thumbnail URI. getContacts builds the query and closes the
 * cursor in a finally block, whether readContacts returns or throws. readContacts walks every row
 * and collects the results in a HashSet, so whether two rows with the same values merge depends on
 * how Recipient defines equality.
 */
package com.norvevia.data.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.norvevia.data.model.Recipient;
import com.norvevia.domain.prefs.ContactSource;

import java.util.HashSet;
import java.util.Set;

public class ContactEmailSource implements ContactSource {

    private final ContentResolver resolver;

    public ContactEmailSource(ContentResolver cr) {
        this.resolver = cr;
    }

    @Override
    public Set<Recipient> getContacts() {
        // These are the columns that readContacts reads by name, plus the row and contact ids. The
        // photo column is read back through the Contacts constant, which names the same column.
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Email._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID
        };
        // In SQL, NULL NOT LIKE '' is not true, so rows with a null or empty address are dropped
        // along with those outside visible groups. This is why readContacts can call trim on the
        // address without a null check.
        String selection = ContactsContract.CommonDataKinds.Email.DATA + " NOT LIKE '' AND " + ContactsContract.CommonDataKinds.Email.IN_VISIBLE_GROUP + " = '1'";
        String[] selectionArgs = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, selection, selectionArgs, null);
            return readContacts(cursor);
        } finally {
            // The cursor is closed here even if readContacts throws part way through, so it is not
            // left open.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    /**
     * The caller owns the cursor and closes it, so this method only moves forward through it and
     * never closes it.
     */
    private Set<Recipient> readContacts(Cursor cursor) {
        Set<Recipient> data = new HashSet<>();
        Recipient contact;
        // moveToNext starts before the first row, so each row is visited once, and an empty cursor
        // yields an empty set.
        while (cursor.moveToNext()) {
            String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String photo = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));

            contact = new Recipient();
            contact.email = email.trim();
            // A contact without a display name goes by its address.
            contact.name = name != null ? name.trim() : contact.email;
            contact.pictureUri = photo;
            data.add(contact);
        }
        return data;
    }

}
