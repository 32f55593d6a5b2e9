/*
 * Supplies the picker's two cursor loaders: all contacts and the starred or frequent ones. Their
 * cursors must hold CONTACTS_COLUMNS, the columns ContactsAdapter reads; ALL_CONTACTS_URI asks the
 * provider for the address-book index extras from which ContactsAdapter builds section headers.
 */
package com.google.android.wearable.libs.contactpicker.model;

import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public interface ContactsLoaderProvider {
    Uri ALL_CONTACTS_URI = ContactsContract.Contacts.CONTENT_URI.buildUpon()
            .appendQueryParameter(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX, "true")
            .build();

    String[] CONTACTS_COLUMNS = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI
    };

    Loader<Cursor> createAllContactsLoader(Context c);

    Loader<Cursor> createStrequentContactsLoader(Context c);
}
