/*
 * Builds loaders for the picker's two lists: all contacts ordered by sort key, and starred or
 * frequent contacts ordered by most recently contacted. Both are limited to contacts with a phone
 * number. Without contacts permission, each method returns an empty loader with the same columns,
 * so column lookups in the adapter still succeed.
 */
package com.google.android.wearable.libs.contactpicker.model;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.provider.ContactsContract;

public class PhoneContactsLoaderProvider implements ContactsLoaderProvider {
    @Override
    public Loader<Cursor> createAllContactsLoader(Context c) {
        if (ContactUtil.hasContactsPermissions(c)) {
            // The selection argument binds "1", so only rows whose has_phone_number is 1 are
            // returned.
            return new CursorLoader(c, ALL_CONTACTS_URI, CONTACTS_COLUMNS,
                    "has_phone_number = ?", new String[]{"1"}, "sort_key");
        }
        return ContactUtil.emptyCursorLoader(c, CONTACTS_COLUMNS);
    }

    @Override
    public Loader<Cursor> createStrequentContactsLoader(Context c) {
        if (ContactUtil.hasContactsPermissions(c)) {
            return new CursorLoader(c, ContactsContract.Contacts.CONTENT_STREQUENT_URI,
                    CONTACTS_COLUMNS, "has_phone_number =?", new String[]{"1"}, "last_time_contacted DESC");
        }
        return ContactUtil.emptyCursorLoader(c, CONTACTS_COLUMNS);
    }
}
