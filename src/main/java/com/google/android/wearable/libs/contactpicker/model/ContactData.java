/*
 * Holds one row of a contact's entity data as a value object: its IDs, its MIME type and its
 * generic data columns. fromEntityCursor copies the current cursor row into a ContentValues keyed
 * by the data column names, which getString and getInteger later read back. equals and hashCode
 * use only the contact ID, type and data. Rows with the same content from different raw contacts
 * or data rows therefore compare equal, which ContactUtil relies on to drop duplicates.
 */
package com.google.android.wearable.libs.contactpicker.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.Data;

import java.util.Objects;

public class ContactData {

    /**
     * Generic data columns copied into mData; each must be present in the cursor, or
     * getColumnIndexOrThrow throws.
     */
    static final String[] DATA_KEYS = {
            Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA5, Data.DATA6, Data.DATA7,
            Data.DATA8, Data.DATA9, Data.DATA10, Data.DATA11, Data.DATA12, Data.DATA13, Data.DATA14
    };

    /**
     * Projection queried by ContactUtil; it has to include every column that fromEntityCursor
     * looks up, including data_id and the fourteen data columns.
     */
    static final String[] ENTITY_PROJECTION = { "_id",
            "mimetype", "data_id",
            "contact_id", "raw_contact_id",
            "name_raw_contact_id", "data1",
            "data2", "data3",
            "data4", "data5",
            "data6", "data7",
            "data8", "data9",
            "data10", "data11",
            "data12", "data13",
            "data14" };

    private final long mContactId;
    private final long mRawContactId;
    private final long mDataId;
    private ContentValues mData;
    private final String mType;
    /**
     * Lazily cached hash, valid only while mData stays unchanged after the first hashCode call.
     */
    private int mHashCode;
    private boolean mHashed;

    public static ContactData fromEntityCursor(Cursor cursor) {
        // Reads only the cursor's current row; the caller positions the cursor.
        ContentValues values = new ContentValues(cursor.getColumnCount());
        int contactIdIdx = cursor.getColumnIndexOrThrow(Data.CONTACT_ID);
        int rawContactIdIdx = cursor.getColumnIndexOrThrow(Data.RAW_CONTACT_ID);
        int dataIdIdx = cursor.getColumnIndexOrThrow("data_id");
        int mimeTypeIdx = cursor.getColumnIndexOrThrow(Data.MIMETYPE);

        long contactId = cursor.getLong(contactIdIdx);
        long rawContactId = cursor.getLong(rawContactIdIdx);
        long dataId = cursor.getLong(dataIdIdx);
        String mimeType = cursor.getString(mimeTypeIdx);

        for (String key : DATA_KEYS) {
            final int i = cursor.getColumnIndexOrThrow(key);
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_NULL:
                    // don't put anything in the content values
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                case Cursor.FIELD_TYPE_FLOAT:
                case Cursor.FIELD_TYPE_STRING:
                    // Numbers are stored in their string form, so getString returns them as text
                    // and getInteger parses them back through ContentValues.
                    values.put(key, cursor.getString(i));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    values.put(key, cursor.getBlob(i));
                    break;
                default:
                    // A type code outside the five cursor field types aborts the whole row rather
                    // than skipping the column.
                    throw new IllegalStateException("Invalid or unhandled data type");
            }
        }

        return new ContactData(contactId, rawContactId, dataId, mimeType, values);
    }

    public ContactData(long contactId, long rawContactId, long dataId, String type,
            ContentValues data) {
        this.mContactId = contactId;
        this.mRawContactId = rawContactId;
        this.mDataId = dataId;
        this.mType = type;
        this.mData = data;
    }

    public long getContactId() {
        return mContactId;
    }

    public String getType() {
        return mType;
    }

    public String getString(String key) {
        // Returns null for a key whose column was NULL, since such keys are never put.
        return mData.getAsString(key);
    }

    public Integer getInteger(String key) {
        return mData.getAsInteger(key);
    }

    @Override
    public String toString() {
        return "contactId: " + mContactId +
                " rawContactId: " + mRawContactId +
                " dataId: " + mDataId +
                " type: " + mType +
                " data: " + mData;
    }

    private int makeHashCode() {
        // Uses the same fields as equals, so equal objects get equal hashes.
        return Objects.hash(mContactId, mType, mData);
    }

    @Override
    public int hashCode() {
        if (!mHashed) {
            mHashCode = makeHashCode();
            mHashed = true;
        }

        return mHashCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContactData that = (ContactData) o;
        // rawContactId and dataId are not compared.
        return mContactId == that.mContactId
                && mType.equals(that.mType)
                && Objects.equals(mData, that.mData);
    }
}
