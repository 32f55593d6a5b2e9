/*
 * A section header row: the section's title, and the index of that section, which a click reports.
 */
package com.google.android.wearable.libs.contactpicker.view;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.wearable.libs.contactpicker.R;

public class IndexTitleViewHolder extends ContactsViewHolder {
    private final TextView mTitle;
    private int mSectionIndex;

    public IndexTitleViewHolder(ViewGroup itemView,
            ViewHolderClickAdapter<ContactsViewHolder> adapter) {
        super(itemView, adapter);
        mTitle = itemView.findViewById(R.id.index_title);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setSectionIndex(int sectionIndex) {
        mSectionIndex = sectionIndex;
    }

    public int getSectionIndex() {
        return mSectionIndex;
    }
}
