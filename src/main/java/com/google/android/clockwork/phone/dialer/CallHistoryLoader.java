/*
 * Loads the call history off the main thread. It reads the call log newest first and folds each
 * run of consecutive calls with one number into one CallHistoryItem, so a number called twice
 * with another call in between gives two items. Without READ_CALL_LOG the list is empty.
 */
package com.google.android.clockwork.phone.dialer;

import android.Manifest;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CallLog.Calls;
import android.text.TextUtils;

import java.util.ArrayList;

public class CallHistoryLoader extends AsyncTaskLoader<ArrayList<CallHistoryItem>> {
    private static final String[] PROJECTION =
            {Calls.NUMBER, Calls.CACHED_NAME, Calls.DATE, Calls.TYPE};

    public CallHistoryLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public ArrayList<CallHistoryItem> loadInBackground() {
        ArrayList<CallHistoryItem> items = new ArrayList<>();
        Context context = getContext();
        if (context.checkSelfPermission(Manifest.permission.READ_CALL_LOG)
                != PackageManager.PERMISSION_GRANTED) {
            return items;
        }
        Cursor cursor = context.getContentResolver().query(
                Calls.CONTENT_URI, PROJECTION, null, null, Calls.DATE + " DESC");
        if (cursor == null) {
            return items;
        }
        try {
            CallHistoryItem item = null;
            while (cursor.moveToNext()) {
                String number = cursor.getString(0);
                if (item == null || !TextUtils.equals(item.number, number)) {
                    item = new CallHistoryItem(number, cursor.getString(1), cursor.getLong(2));
                    items.add(item);
                }
                item.events.add(cursor.getInt(3));
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
