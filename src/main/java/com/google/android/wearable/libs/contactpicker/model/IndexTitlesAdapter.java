/*
 * Lists index section titles in a WearableListView, one row per title. It reuses the header layout
 * and IndexTitleViewHolder from the contacts list, and each row stores its own position as its
 * section index.
 */
package com.google.android.wearable.libs.contactpicker.model;

import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.android.wearable.libs.contactpicker.R;
import com.google.android.wearable.libs.contactpicker.view.IndexTitleViewHolder;

public class IndexTitlesAdapter extends WearableListView.Adapter {
    private final String[] mIndexTitles;

    public IndexTitlesAdapter(String[] indexTitles) {
        // The array is held by reference, and its length sets the item count.
        mIndexTitles = indexTitles;
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup root = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout
                .index_title_item, parent, false);
        // The holder is created without an adapter reference, unlike in ContactsAdapter.
        return new IndexTitleViewHolder(root, null);
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        IndexTitleViewHolder vh = (IndexTitleViewHolder) holder;
        String title = mIndexTitles[position];
        // A title that is null, empty or a single space is replaced with a fixed placeholder
        // character, so the row is never blank.
        if (title == null || title.isEmpty() || title.equals(" ")) {
            title = "\u2026";
        }
        vh.setTitle(title);
        vh.setSectionIndex(position);
    }

    @Override
    public int getItemCount() {
        return mIndexTitles.length;
    }
}
