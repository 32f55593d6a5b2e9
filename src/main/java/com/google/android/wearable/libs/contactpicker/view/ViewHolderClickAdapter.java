/*
 * Callback receiving the view holder of a clicked item, typed to the adapter's holder class.
 */
package com.google.android.wearable.libs.contactpicker.view;

import android.support.v7.widget.RecyclerView;

/**
 * Handles clicks on a {@link RecyclerView.ViewHolder}.
 */
public interface ViewHolderClickAdapter<VH extends RecyclerView.ViewHolder> {
    void onClick(VH viewHolder);
}
