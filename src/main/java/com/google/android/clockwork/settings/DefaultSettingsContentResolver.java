/*
 * SettingsContentResolver over a ContentResolver. The Wear settings provider answers a query on a
 * settings Uri with one row per setting, holding the setting's name in the "key" column and its
 * value in the "value" column.
 */
package com.google.android.clockwork.settings;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public class DefaultSettingsContentResolver implements SettingsContentResolver {

    private final ContentResolver mResolver;

    public DefaultSettingsContentResolver(ContentResolver resolver) {
        mResolver = resolver;
    }

    @Override
    public String getStringValueForKey(Uri uri, String key, String defaultValue) {
        // A missing provider gives a null cursor, and a missing key no matching row.
        Cursor cursor = mResolver.query(uri, new String[] {"key", "value"}, null, null, null);
        if (cursor == null) {
            return defaultValue;
        }
        try {
            while (cursor.moveToNext()) {
                if (key.equals(cursor.getString(0))) {
                    return cursor.getString(1);
                }
            }
            return defaultValue;
        } finally {
            cursor.close();
        }
    }
}
