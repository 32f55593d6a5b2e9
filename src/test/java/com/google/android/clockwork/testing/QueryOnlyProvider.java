package com.google.android.clockwork.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import org.robolectric.Robolectric;

/**
 * A provider that tests fill with rows to read; it takes no writes. As it stands it answers every
 * query with the one row that {@link #serve} gave it; subclasses answer in their own way.
 */
public class QueryOnlyProvider extends ContentProvider {
    private String[] mColumns;
    private Object[] mRow;

    /** Registers a provider under the authority that answers with this row. */
    public static void serve(String authority, String[] columns, Object... row) {
        QueryOnlyProvider provider =
                Robolectric.setupContentProvider(QueryOnlyProvider.class, authority);
        provider.mColumns = columns;
        provider.mRow = row;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args,
            String order) {
        MatrixCursor cursor = new MatrixCursor(mColumns);
        cursor.addRow(mRow);
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
