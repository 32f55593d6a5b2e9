/*
 * Looks a call's number up in the contacts provider, off the main thread, and tells its listeners
 * the result on the main thread. It takes the contact's name and, when the request asks for it,
 * the contact's photo. Without a match, or without a number to look up, the request's alternate
 * title stands as the name. Each task runs one request, once.
 */
package com.google.android.clockwork.phone.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PhoneLookupTask extends AsyncTask<PhoneLookupTask.Request, Void,
        PhoneLookupTask.Result> {

    private static final String TAG = "PhoneLookupTask";

    /** Told of the result on the main thread. */
    public interface PhoneLookupListener {
        void onLookupComplete(Result result);
    }

    /** What to look up, and for which call. */
    public static class Request {
        public final String number;
        public final int callId;
        /** The name that stands when no contact matches. */
        public final String alternateTitle;
        public final boolean loadBitmap;

        private Request(Builder builder) {
            number = builder.mNumber;
            callId = builder.mCallId;
            alternateTitle = builder.mAlternateTitle;
            loadBitmap = builder.mLoadBitmap;
        }

        public static class Builder {
            private String mNumber;
            private int mCallId;
            private String mAlternateTitle;
            private boolean mLoadBitmap;

            public Builder setNumber(String number) {
                mNumber = number;
                return this;
            }

            public Builder setCallId(int callId) {
                mCallId = callId;
                return this;
            }

            public Builder setAlternateTitle(String alternateTitle) {
                mAlternateTitle = alternateTitle;
                return this;
            }

            public Builder setLoadBitmap(boolean loadBitmap) {
                mLoadBitmap = loadBitmap;
                return this;
            }

            public Request build() {
                return new Request(this);
            }
        }
    }

    public static class Result {
        public final PhoneLookupTask task;
        public final Request request;
        public final ContactInfo contactInfo;

        Result(PhoneLookupTask task, Request request, ContactInfo contactInfo) {
            this.task = task;
            this.request = request;
            this.contactInfo = contactInfo;
        }
    }

    private final ContentResolver mResolver;
    /** Copy-on-write, so a listener may remove itself while it is being told. */
    private final List<PhoneLookupListener> mListeners = new CopyOnWriteArrayList<>();

    public PhoneLookupTask(Context context) {
        mResolver = context.getApplicationContext().getContentResolver();
    }

    public void addListener(PhoneLookupListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(PhoneLookupListener listener) {
        mListeners.remove(listener);
    }

    @Override
    protected Result doInBackground(Request... requests) {
        Request request = requests[0];
        String name = request.alternateTitle;
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(request.number)) {
            Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(request.number));
            String[] projection = {PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_URI};
            try (Cursor cursor = mResolver.query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                    String photoUri = cursor.getString(1);
                    if (request.loadBitmap && photoUri != null) {
                        bitmap = loadBitmap(Uri.parse(photoUri));
                    }
                }
            } catch (SecurityException e) {
                // Without READ_CONTACTS the call shows what it carries.
                Log.w(TAG, "Contact lookup not permitted", e);
            }
        }
        return new Result(this, request, new ContactInfo(name, request.number, bitmap));
    }

    private Bitmap loadBitmap(Uri photoUri) {
        try (InputStream stream = mResolver.openInputStream(photoUri)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            Log.w(TAG, "Could not read contact photo " + photoUri, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        for (PhoneLookupListener listener : mListeners) {
            listener.onLookupComplete(result);
        }
    }
}
