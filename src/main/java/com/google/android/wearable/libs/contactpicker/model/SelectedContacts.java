/*
 * Records a multi-contact selection as a map from contact id to the data items chosen for that
 * contact, so one contact can contribute several items. getCount returns the number of contacts,
 * while getDataItemCount returns a running total of items kept in step by add, remove and clear.
 * isSelected checks only whether an id is present, and ContactsAdapter uses it to mark rows.
 */
package com.google.android.wearable.libs.contactpicker.model;

import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class for presenting a multi-contact selection result.
 */
public class SelectedContacts {
    private final ArrayMap<Long, List<ContactData>> mSelections = new ArrayMap<>();
    /**
     * For example, adding two items for contact 5 and one for contact 7 gives 3, with getCount at
     * 2; removing contact 5 leaves 1.
     */
    private int mContactDataCount;

    /**
     * Add a selection to the appropriate map
     * @param contactId id of the contact
     * @param selectedItem ContactData object representing a particular contact method.
     *                     Example: Work phone number
     */
    public void addSelection(long contactId, ContactData selectedItem) {
        List<ContactData> items = mSelections.get(contactId);
        if (items == null) {
            items = new ArrayList<>(1);
            mSelections.put(contactId, items);
        }
        // Duplicates are not checked, so adding the same item twice stores it twice and counts 2.
        items.add(selectedItem);
        mContactDataCount++;
    }

    /**
     * Removes all selections for the contact identified by {@code contactId}.
     * @param contactId id of the contact
     */
    public void removeSelection(long contactId) {
        List<ContactData> removed = mSelections.remove(contactId);
        if (removed != null) {
            // Removing an id that was never added leaves the count unchanged.
            mContactDataCount -= removed.size();
        }
    }

    public boolean isSelected(long id) {
        return mSelections.containsKey(id);
    }

    /**
     * Get all selections as an array
     * @return an array of all selected contact data items
     */
    public ContactData[] getSelections() {
        // The capacity is only a starting size. The items come out in ArrayMap's internal key
        // order, not in the order they were added.
        List<ContactData> allData =
                new ArrayList<>(mSelections.size());
        for (int i = 0; i < mSelections.size(); i++) {
            allData.addAll(mSelections.valueAt(i));
        }
        return allData.toArray(new ContactData[allData.size()]);
    }

    /**
     * Clear all selections
     */
    public void clearSelections() {
        mSelections.clear();
        mContactDataCount = 0;
    }

    public boolean isEmpty() {
        return mSelections.isEmpty();
    }

    /**
     * get the number of selections
     * @return the number of selections
     */
    public int getCount() {
        return mSelections.size();
    }

    /**
     * get the number of contact data items
     * @return the number of contact data items
     */
    public int getDataItemCount() {
        return mContactDataCount;
    }
}
