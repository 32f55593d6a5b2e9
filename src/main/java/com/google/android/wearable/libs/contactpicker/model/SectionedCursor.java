/*
 * Presents a wrapped cursor with a header row inserted before each section and maps each sectioned
 * position to a row of the wrapped cursor. The constructor computes header positions from the
 * section counts. moveToPosition does the main mapping, finding the section by binary search and
 * then positioning the wrapped cursor. moveToNext and moveToPrevious step the wrapped cursor
 * directly and fall back to moveToPosition when they cross a section boundary. mPosition and
 * mSectionIndex are shared state read by isSectionHeader and getSectionIndex, so callers must move
 * the cursor before querying it.
 */
package com.google.android.wearable.libs.contactpicker.model;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.Arrays;

/**
 * Adds header row / section navigation support to the {@link Cursor} interface.
 * When scrolling through the cursor, header positions will be returned along
 * with the data.
 */
public class SectionedCursor extends CursorWrapper {
    /**
     * The counts in each section.
     */
    private final int[] mSectionCounts;
    /**
     * The positions for section headers.
     */
    private final int[] mHeaderPositions;
    /**
     * Our position in the sectioned cursor.
     */
    private int mPosition;
    /**
     * The index of the section at our current cursor position.
     */
    private int mSectionIndex;

    /**
     * Creates a SectionedCursor that wraps the {@code cursor}
     * @param cursor Cursor to wrap
     * @param sectionCounts number of records in each section
     */
    public SectionedCursor(Cursor cursor, int[] sectionCounts) {
        super(cursor);
        mSectionCounts = sectionCounts;

        // First position in SectionCursor is a header.
        mHeaderPositions = new int[mSectionCounts.length];
        mPosition = -1;
        int position = 0;
        for (int i = 0; i < sectionCounts.length; i++) {
            // Each header takes one slot ahead of its section's rows. Counts {3,2,4} give headers
            // {0,4,7}.
            mHeaderPositions[i] = position++;
            position += sectionCounts[i];
        }
    }

    /**
     * Is our position currently a section header?
     * @return true if the current position is a section header
     */
    public boolean isSectionHeader() {
        return mPosition == mHeaderPositions[mSectionIndex];
    }

    /**
     * @return the current section index
     */
    public int getSectionIndex() {
        return mSectionIndex;
    }

    /**
     * Get the position for the {@code section} header.
     * @param section index
     * @return position in the sectioned cursor.
     */
    public int getHeaderPosition(int section) {
        return mHeaderPositions[section];
    }

    /**
     * Get the complete count of the records in the sectioned cursor.
     * @return count of all records in all sections.
     */
    @Override
    public int getCount() {
        // Every section adds one header, even a section with a count of 0; for example, 9 rows in
        // 3 sections give 12.
        return getWrappedCursor().getCount() + mHeaderPositions.length;
    }

    /**
     * Get the position in the cursors records, defined by number of sequential
     * visits to {@link #moveToNext()} from initial position -1,
     * @return current position
     */
    @Override
    public int getPosition() {
        return mPosition;
    }

    /**
     * Move the cursor relative to the current position.
     * @param offset the offset to be applied from the current position.
     * @return whether the requested move fully succeeded.
     */
    @Override
    public boolean move(int offset) {
        return moveToPosition(mPosition + offset);
    }

    /**
     * Move the cursor to an absolute position.  The valid range of vaues is -1 &gt;= position
     * &lt;= count.
     * <p>This method will return true if the request destination was
     * reachable, otherwise it returns false.
     *
     * <p>If you are passing positions
     * from an external source (like an adapter, for example) then you may
     * want to compare the requested position with the actual position no
     * avoid unnecessary calls that may trigger a requery.
     *
     * @param position the zero-based position to move to.
     * @return whether the requested move fully succeeded.
     */
    @Override
    public boolean moveToPosition(int position) {
        // Make sure position is within -1 and the end of the cursor
        final int count = getCount();
        // Positions from -1 to count inclusive are accepted; count itself means after the last
        // row.
        if (position < -1 || position > count) {
            return false;
        }

        mPosition = position;

        int cursorPosition;

        if (mPosition == -1) {
            mSectionIndex = 0;
            cursorPosition = -1;
        } else if (mPosition == getCount()) {
            mPosition = position;
            mSectionIndex = mHeaderPositions.length - 1;
            cursorPosition = getWrappedCursor().getCount();
        } else {
            mPosition = position;
            // An exact match means the position is a header. Otherwise the insertion point minus
            // one is the section that contains it. With headers {0,4,7}, position 5 returns -3,
            // ~(-3) is 2, and 2 - 1 gives section 1.
            mSectionIndex = Arrays.binarySearch(mHeaderPositions, mPosition);

            if (mSectionIndex < 0) {
                mSectionIndex = ~mSectionIndex - 1;
            }

            // The header rows up to and including the current section are subtracted. Position 5
            // in section 1 maps to raw row 3; a header, such as position 4, maps to the last row
            // of the previous section.
            cursorPosition = mPosition - (mSectionIndex + 1);
        }

        return super.moveToPosition(cursorPosition);
    }

    /**
     * get the current section header
     * @return the position of the current section header
     */
    private int getSectionHeader() {
        return mHeaderPositions[mSectionIndex];
    }

    /**
     * get the start position of the current section
     * @return the start position of the current section
     */
    private int getSectionStart() {
        return getSectionHeader() + 1;
    }

    /**
     * get the end position of the current section
     * @return the end position of the current section
     */
    private int getSectionEnd() {
        // Adds the section length to the first row after the header, giving the position of the
        // next section's header; for headers {0,4,7}, section 0 ends at 4.
        return getSectionStart() + getSectionLength();
    }

    /**
     * Gets the length of the current section, not including the section header.
     * @return length of the currrent section
     */
    public int getSectionLength() {
        return mSectionCounts[mSectionIndex];
    }

    /**
     * get the number of section headers
     * @return the number of section headers
     */
    public int getHeaderCount() {
        return mSectionCounts.length;
    }

    /**
     * Move the cursor to the first row, which is the first section header.
     *
     * @return the result of moving the wrapped cursor before its first row.
     */
    @Override
    public boolean moveToFirst() {
        mSectionIndex = 0;
        mPosition = 0;
        return super.moveToPosition(-1);
    }

    /**
     * Move the cursor to the last row.
     *
     * <p>This method will return false if the cursor is empty.
     *
     * @return whether the move succeeded.
     */
    @Override
    public boolean moveToLast() {
        int count = getCount();
        return moveToPosition(count - 1);
    }

    /**
     * Move the cursor to the next row.
     *
     * <p>This method will return false if the cursor is already past the
     * last entry in the result set.
     *
     * @return whether the move succeeded.
     */
    @Override
    public boolean moveToNext() {
        boolean ret = false;

        // The cursor advances only while it is short of count, so it stops at the after-last
        // position.
        if (mPosition < getCount()) {
            mPosition++;
            ret = true;
        }

        if (!ret) {
            return ret;
        }
        // Within the current section the wrapped cursor steps one row; at the section end, the
        // next section's header, or past it, moveToPosition recomputes both the section and the
        // raw row.
        if (mPosition >= getSectionEnd()) {
            return moveToPosition(mPosition);
        } else if (mPosition > getSectionHeader()) {
            return super.moveToNext();
        }

        return ret;
    }

    /**
     * Move the cursor to the previous row.
     *
     * <p>This method will return false if the cursor is already before the
     * first entry in the result set.
     *
     * @return whether the move succeeded.
     */
    @Override
    public boolean moveToPrevious() {
        boolean ret = false;
        // The cursor steps back only from 0 or higher, so it stops at -1.
        if (mPosition >= 0) {
            mPosition--;
            ret = true;
        }

        if (!ret) {
            return ret;
        }
        // While the position is still at or after the current header, the wrapped cursor steps
        // back one row; otherwise moveToPosition remaps it into the earlier section.
        if (mPosition >= getSectionHeader()) {
            return super.moveToPrevious();
        }

        return moveToPosition(mPosition);
    }

    /**
     * Whether the cursor is pointing to the first row.
     *
     * @return whether the cursor is pointing at the first entry.
     */
    @Override
    public boolean isFirst() {
        return mPosition == 0;
    }

    /**
     * Whether the cursor is pointing to the last row.
     *
     * @return whether the cursor is pointing at the last entry.
     */
    @Override
    public boolean isLast() {
        return mPosition == getCount() - 1;
    }

    /**
     * Whether the cursor is pointing to the position before the first row.
     *
     * @return whether the cursor is before the first result.
     */
    @Override
    public boolean isBeforeFirst() {
        return mPosition < 0;
    }

    /**
     * Whether the cursor is pointing to the position after the last row.
     *
     * @return whether the cursor is after the last result.
     */
    @Override
    public boolean isAfterLast() {
        // count itself counts as after last, matching the upper bound accepted by moveToPosition.
        return mPosition >= getCount();
    }
}
