/*
 * Base of the rows of the contacts list: a click on the row goes to the adapter it was created
 * with, if any. It is a WearableListView holder because the index dialog's WearableListView shows
 * the same header rows; there the holder has no adapter and the list reports the clicks itself.
 */
package com.google.android.wearable.libs.contactpicker.view;

import android.support.wearable.view.WearableListView;
import android.view.View;

public class ContactsViewHolder extends WearableListView.ViewHolder {
    public ContactsViewHolder(View itemView,
            final ViewHolderClickAdapter<ContactsViewHolder> adapter) {
        super(itemView);
        if (adapter != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onClick(ContactsViewHolder.this);
                }
            });
        }
    }

    /**
     * Called when the row is recycled; drops whatever the row still waits for.
     */
    public void reset() {
    }
}
