/*
 * Binds contact rows from a cursor into a RecyclerView and, when the cursor carries address-book
 * index extras, wraps it in a SectionedCursor that inserts one header row before each section.
 * swapCursor is the entry point: it reads the index titles and counts, works out where each
 * section starts in the raw cursor, and hands either the wrapper or the raw cursor to the base
 * adapter. toggleSectionHeadersVisible later switches between those two cursors without reloading
 * and sends matching removal or insertion notifications. getItemViewType, getItemId and
 * onBindViewHolder each check which cursor is current before they read header state, and they use
 * the column positions cached by getColumnIndexes.
 */
package com.google.android.wearable.libs.contactpicker.model;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.google.android.wearable.libs.contactpicker.R;
import com.google.android.wearable.libs.contactpicker.view.ContactItemViewHolder;
import com.google.android.wearable.libs.contactpicker.view.ContactsViewHolder;
import com.google.android.wearable.libs.contactpicker.view.IndexTitleViewHolder;
import com.google.android.wearable.libs.contactpicker.view.ProviderBitmapLoader;

/**
 * Adapter for the contacts list, with optional index section headers.
 */
public class ContactsAdapter extends BaseCursorAdapter<ContactsViewHolder> {
    /**
     * The offset added to the section index when returning stable ids to represent section header
     * view holders.
     */
    private static final long STABLE_ID_SECTION_OFFSET = 100000;

    /**
     * Initial value of mSectionTitles, so getSectionTitles is non-null before the first
     * swapCursor; swapCursor resets it to null when the new cursor has no index extras.
     */
    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * Tile colours read from letter_tile_colors; getColorForContact indexes them by the hash of a
     * contact's lookup key.
     */
    final private TypedArray mPrimaryColors;
    private SelectedContacts mSelectedContacts;

    private String[] mSectionTitles = EMPTY_STRING_ARRAY;

    /**
     * The original cursor containing the contacts data without index headers.
     */
    private Cursor mRawCursor;
    /**
     * An augmented cursor that wraps {@link #mRawCursor} and adds index header rows.
     */
    private SectionedCursor mSectionedCursor;
    /**
     * Whether the index section header rows are currently shown.
     */
    private boolean mSectionHeadersVisible = true;
    /**
     * Whether the current cursor is indexed; while it is not, toggleSectionHeadersVisible does
     * nothing.
     */
    private boolean mHasIndex;
    /**
     * Start row of each section in the raw cursor, which has no headers; these are the insertion
     * positions used when headers are shown again.
     */
    private int[] mRawSectionOffsets;
    /**
     * Rows per section, taken from the cursor extras and also passed to SectionedCursor.
     */
    private int[] mSectionCounts;

    /**
     * Column positions filled by getColumnIndexes and reused on every bind and in getItemId.
     */
    private int mPhotoThumbnailUriCol;
    private int mDisplayNameCol;
    private int mLookupKeyCol;
    private int mIdCol;

    public ContactsAdapter(Context c, ProviderBitmapLoader providerBitmapLoader) {
        super(c, providerBitmapLoader);

        // getItemId backs these stable ids: it returns the contact id for a contact row and
        // STABLE_ID_SECTION_OFFSET plus the section index for a header.
        setHasStableIds(true);

        Resources r = c.getResources();
        mPrimaryColors = r.obtainTypedArray(R.array.letter_tile_colors);
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Swapping in the cursor that is already current does nothing and returns null rather than
        // the old cursor.
        if (cursor == getCursor()) {
            return null;
        }

        // Header state is cleared first so that a cursor without index extras, or a null cursor,
        // leaves no stale wrapper behind; getItemViewType then treats every row as a contact.
        mSectionedCursor = null;
        mSectionTitles = null;
        mHasIndex = false;

        if (cursor != null) {
            final Bundle b = cursor.getExtras();
            if (b.containsKey(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_TITLES) &&
                    b.containsKey(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_COUNTS)) {
                mSectionTitles = b.getStringArray(ContactsContract.Contacts
                        .EXTRA_ADDRESS_BOOK_INDEX_TITLES);
                mSectionCounts = b.getIntArray(ContactsContract.Contacts
                        .EXTRA_ADDRESS_BOOK_INDEX_COUNTS);
                // Offset 0 stays at the array's default of 0. With counts {3,2,4} the loop gives
                // offsets {0,3,5}.
                mRawSectionOffsets = new int[mSectionCounts.length];

                // Start of each section in the raw cursor: the sum of all earlier section counts
                for (int i = 1; i < mRawSectionOffsets.length; i++) {
                    mRawSectionOffsets[i] = mRawSectionOffsets[i-1] + mSectionCounts[i-1];
                }

                // The raw cursor is kept so that hiding the headers can switch back to it without
                // a new query.
                mRawCursor = cursor;
                mSectionedCursor = new SectionedCursor(cursor, mSectionCounts);
                // While the headers are shown the base adapter sees the wrapper, so its positions
                // include header rows; while they are hidden it keeps the raw cursor.
                if (mSectionHeadersVisible) cursor = mSectionedCursor;
                mHasIndex = true;
            } else {
                return super.swapCursor(cursor);
            }
        }
        // A null cursor also reaches this line, so the base adapter drops its cursor after the
        // header state has been reset.
        return super.swapCursor(cursor);
    }

    public void setSelectedContacts(SelectedContacts selections) {
        mSelectedContacts = selections;
    }

    /**
     * Toggles the visibility of the section header lines.
     */
    public void toggleSectionHeadersVisible() {
        if (!mHasIndex) {
            return;
        }

        mSectionHeadersVisible = !mSectionHeadersVisible;

        // Removals are reported from the last header to the first, so each reported position is
        // still correct. With headers at 0, 4 and 7, removing 7 first leaves 4 and 0 unshifted.
        if (!mSectionHeadersVisible) {
            super.swapCursor(mRawCursor, false);

            for (int i = mSectionedCursor.getHeaderCount() - 1; i >= 0; i--) {
                notifyItemRemoved(mSectionedCursor.getHeaderPosition(i));
            }
        } else {
            super.swapCursor(mSectionedCursor, false);
            // Insertions are also reported from last to first at raw offsets. With offsets
            // {0,3,5}, inserting at 5, then 3, then 0 leaves headers at 0, 4 and 7, which matches
            // SectionedCursor's header positions.
            for (int i = mRawSectionOffsets.length - 1; i >= 0; i--) {
                notifyItemInserted(mRawSectionOffsets[i]);
            }
        }
    }

    /**
     * Picks a tile color for the contact from its lookup key.
     * @return color to use for the contact thumbnail
     */
    private int getColorForContact(String lookupKey) {
        // A given lookup key always maps to the same colour, so a contact keeps its tile colour
        // across binds; lookupKey must be non-null.
        int hash = lookupKey.hashCode();
        int index = Math.abs(hash) % mPrimaryColors.length();
        return mPrimaryColors.getColor(index, 0);
    }

    @Override
    public int getItemViewType(int position) {
        Cursor cursor = getCursor();
        // Type 2 is a contact row and type 1 is a header. While the headers are hidden, or no
        // index exists, every row is a contact.
        if (cursor != mSectionedCursor || cursor == null) {
            return 2;
        }
        // Moving the wrapper updates its section index, which isSectionHeader compares against.
        mSectionedCursor.moveToPosition(position);
        return mSectionedCursor.isSectionHeader() ?  1 : 2;
    }

    @Override
    public ContactsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1: {
                final ViewGroup sectionView = (ViewGroup) mInflater.inflate(R.layout.index_title_item,
                        parent, false);
                return new IndexTitleViewHolder(sectionView, this);
            }

            case 2: {
                final ViewGroup itemView = (ViewGroup) mInflater.inflate(R.layout.contacts_list_item,
                        parent, false);
                return new ContactItemViewHolder(itemView, this);
            }
        }

        // Any view type other than 1 or 2 yields no holder.
        return null;
    }

    @Override
    public void onBindViewHolder(ContactsViewHolder holder, int position) {
        final Cursor cursor = getCursor();
        if (cursor == null) {
            return;
        }

        switch (getItemViewType(position)) {
            case 1: {
                // The header title is looked up in mSectionTitles by the wrapper's section index,
                // so the titles and counts arrays must line up.
                mSectionedCursor.moveToPosition(position);
                IndexTitleViewHolder vh = (IndexTitleViewHolder) holder;
                vh.setSectionIndex(mSectionedCursor.getSectionIndex());
                vh.setTitle(mSectionTitles[mSectionedCursor.getSectionIndex()]);
                break;
            }

            case 2: {
                final ContactItemViewHolder vh = (ContactItemViewHolder) holder;
                // When the wrapper is current, moving it also positions the wrapped cursor on the
                // matching raw row. With headers at 0 and 4, position 5 is in section 1 and reads
                // raw row 5 - 2 = 3.
                cursor.moveToPosition(position);

                long id = cursor.getLong(mIdCol);
                String displayName = cursor.getString(mDisplayNameCol);
                vh.setDisplayName(displayName);

                final String uriString = cursor.getString(mPhotoThumbnailUriCol);
                final String lookupKey = cursor.getString(mLookupKeyCol);
                final int color = getColorForContact(lookupKey);
                vh.setCircleColor(color);

                // The same CancellationSignal goes to both the holder and loadImage, so the load
                // can be cancelled through the holder.
                if (uriString != null) {
                    vh.setImageLoading();
                    // Start Async Loading
                    CancellationSignal signal = new CancellationSignal();
                    vh.setCancellation(signal);
                    loadImage(vh, uriString, signal);
                } else {
                    // Character Name Based Image
                    vh.setNoImage(TextUtils.isEmpty(displayName) ? ' ' : displayName.charAt(0));
                }

                // Selection state is applied only after setSelectedContacts has been called; a
                // contact counts as selected when any data item is recorded for its id.
                if (mSelectedContacts != null) {
                    vh.setSelected(mSelectedContacts.isSelected(id));
                }
                break;
            }
        }
    }

    @Override
    public void onViewRecycled(ContactsViewHolder holder) {
        holder.reset();
    }

    @Override
    public long getItemId(int position) {
        // With the raw cursor current, the id is the contact id; with no cursor it is -1.
        if (getCursor() != mSectionedCursor) {
            Cursor c = getCursor();
            if (c == null) return -1L;
            c.moveToPosition(position);
            return c.getLong(mIdCol);
        }

        mSectionedCursor.moveToPosition(position);

        if (!mSectionedCursor.isSectionHeader()) {
            return mSectionedCursor.getLong(mIdCol);
        }

        // For example, the header of section 2 gets id 100002.
        return STABLE_ID_SECTION_OFFSET + mSectionedCursor.getSectionIndex();
    }

    @Override
    protected void getColumnIndexes(Cursor c) {
        // _ID is preferred, with a fallback to a contact_id column; the other three columns must
        // exist, or getColumnIndexOrThrow throws IllegalArgumentException.
        mIdCol = c.getColumnIndex(ContactsContract.Contacts._ID);
        if (mIdCol == -1) {
            mIdCol = c.getColumnIndexOrThrow("contact_id");
        }
        mLookupKeyCol = c.getColumnIndexOrThrow(ContactsContract.Contacts.LOOKUP_KEY);
        mPhotoThumbnailUriCol = c.getColumnIndexOrThrow(ContactsContract.Contacts
                .PHOTO_THUMBNAIL_URI);
        mDisplayNameCol = c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
    }

    public String[] getSectionTitles() {
        return mSectionTitles;
    }

    private int getHeaderPosition(int index) {
        // Returns 0 when there is no wrapper, which is the case for a cursor without index extras.
        return mSectionedCursor == null ? 0 : mSectionedCursor.getHeaderPosition(index);
    }

    public int getSectionStartPosition(int index) {
        if (!mSectionHeadersVisible) {
            // Header positions count the headers before them, so subtracting the index gives the
            // position in the header-less list. With headers at 0, 4 and 7, section 2 starts at 7
            // - 2 = 5, which matches its raw offset.
            return getHeaderPosition(index) - index;
        } else {
            return getHeaderPosition(index);
        }
    }
}
