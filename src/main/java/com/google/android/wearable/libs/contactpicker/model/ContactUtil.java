/*
 * Static helpers for the contact picker: a contacts permission check, a query that loads every
 * data row of one contact, and a loader that yields an empty cursor. queryData resolves a lookup
 * URI to the contact, queries its entity directory with ContactData's projection and converts each
 * row, keeping the first copy of any duplicate.
 */
package com.google.android.wearable.libs.contactpicker.model;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactUtil {
    /**
     * Private so the class can't be instantiated from outside.
     */
    private ContactUtil() { }

    public static boolean hasContactsPermissions(Context context) {
        // Check for the allow status if this is marshmallow and above, but if lower, then
        // return allowed since it must have been allowed at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(Manifest.permission.READ_CONTACTS)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    public static List<ContactData> queryData(ContentResolver resolver, Resources resources,
            Uri contactLookupUri, CancellationSignal cancel) {
        Uri contactUri = ContactsContract.Contacts.lookupContact(resolver, contactLookupUri);
        if (contactUri == null) {
            // An unknown or stale lookup URI yields an empty, unmodifiable list rather than null.
            return Collections.emptyList();
        }

        // The entity directory returns rows for the data items of every raw contact of the
        // contact, so the same data can appear more than once.
        Uri entityUri = contactUri.buildUpon()
                .appendPath(ContactsContract.Contacts.Entity.CONTENT_DIRECTORY)
                .build();

        // A cancelled signal makes the query throw OperationCanceledException instead of
        // returning.
        Cursor cursor = resolver.query(
                entityUri,
                ContactData.ENTITY_PROJECTION, null, null, null, cancel);

        // Relies on ContactData.equals, which ignores raw contact and data IDs, so identical data
        // from linked raw contacts is kept once, in cursor order.
        Set<ContactData> added = new HashSet<>();
        List<ContactData> result = new ArrayList<>(cursor.getCount());

        while (cursor.moveToNext()) {
            ContactData item = ContactData.fromEntityCursor(cursor);
            if (item != null && added.add(item)) {
                result.add(item);
            }
        }

        cursor.close();

        return result;
    }

    /**
     * Returns a cursor loader that always provides empty set
     *
     * @param context the context to use for the loader
     * @param columnNames the columns to use in the empty cursor
     * @return a loader which returns an empty cursor
     */
    public static Loader<Cursor> emptyCursorLoader(final Context context,
            final String[] columnNames) {
        return new Loader<Cursor>(context) {
            @Override
            public void onStartLoading() {
                // Delivers a fresh empty cursor on every start, built with the caller's columns so
                // that getColumnIndexes still finds them.
                final MatrixCursor emptyCursor = new MatrixCursor(columnNames);
                deliverResult(emptyCursor);
            }
        };
    }
}
