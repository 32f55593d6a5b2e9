/*
 * Backs a RecyclerView with a Cursor whose rows subclasses bind, and shares an image loader and
 * click routing with them. swapCursor installs a new cursor, lets the subclass cache column
 * indexes through getColumnIndexes, clears the loader's cache and by default notifies observers.
 * getItemCount then follows the cursor's row count. Subclasses read rows through getCursor and
 * start image loads with loadImage. View holder clicks reach onClick, which forwards them together
 * with this adapter to the registered listener.
 */
package com.google.android.wearable.libs.contactpicker.model;

import android.content.Context;
import android.database.Cursor;
import android.os.CancellationSignal;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.google.android.wearable.libs.contactpicker.view.ContactItemViewHolder;
import com.google.android.wearable.libs.contactpicker.view.OnAdapterClickListener;
import com.google.android.wearable.libs.contactpicker.view.ProviderBitmapLoader;
import com.google.android.wearable.libs.contactpicker.view.ViewHolderClickAdapter;

/**
 * RecyclerView.Adapter equivalent of CursorAdapter.
 */
public abstract class BaseCursorAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> implements
        ViewHolderClickAdapter<T> {
    protected final LayoutInflater mInflater;
    private final Context mContext;
    private final ProviderBitmapLoader mImageLoader;
    /**
     * Volatile so that a cursor swapped on one thread is seen by reads on another.
     */
    private volatile Cursor mCursor;
    private OnAdapterClickListener<T> mOnAdapterClickListener;
    private RecyclerView mRecyclerView;

    /**
     * Default constructor.
     *
     * @param context the context.
     * @param imageLoader the loader used for contact images.
     */
    public BaseCursorAdapter(final Context context, final ProviderBitmapLoader imageLoader) {
        mContext = context;
        mImageLoader = imageLoader;
        mInflater = LayoutInflater.from(mContext);
    }

    protected Cursor getCursor() {
        return mCursor;
    }

    @Override
    public final void onClick(final T item) {
        // Clicks are dropped while no listener is set.
        if (mOnAdapterClickListener != null) {
            mOnAdapterClickListener.onClick(this, item);
        }
    }

    public void setOnAdapterClickListener(final OnAdapterClickListener<T> listener) {
        mOnAdapterClickListener = listener;
    }

    /**
     * Called by swapCursor for every non-null new cursor before observers are notified, so binding
     * can use the cached indexes.
     */
    protected abstract void getColumnIndexes(final Cursor cursor);

    public Cursor swapCursor(final Cursor cursor) {
        return swapCursor(cursor, true);
    }

    /**
     * Update cursor to a new {@link Cursor}. Clears the image cache if the cursor is different.
     *
     * @param cursor the cursor to set
     * @param notifyChanged whether to notify observers that the data set changed
     * @return the previous cursor, or null if the cursor is unchanged
     */
    public Cursor swapCursor(final Cursor cursor, final boolean notifyChanged) {
        // Swapping in the same cursor does nothing: the cache is not cleared and no notification
        // is sent. It returns null instead of the cursor, so a caller that closes the result won't
        // close the active one.
        if (cursor == mCursor) {
            return null;
        }
        final Cursor prev = mCursor;
        mCursor = cursor;

        if (mCursor != null) {
            getColumnIndexes(mCursor);
        }

        // Runs even when the new cursor is null, so images from the old rows are dropped.
        mImageLoader.emptyCache();

        if (notifyChanged) {
            notifyDataSetChanged();
        }
        // The previous cursor is not closed here; the caller owns it.
        return prev;
    }

    @Override
    public int getItemCount() {
        return mCursor != null ? mCursor.getCount() : 0;
    }

    protected void loadImage(final ContactItemViewHolder holder, final String imageUri,
            final CancellationSignal cancellationSignal) {
        mImageLoader.load(imageUri, holder, cancellationSignal);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Held only while attached and reset to null on detach.
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = null;
    }


}
