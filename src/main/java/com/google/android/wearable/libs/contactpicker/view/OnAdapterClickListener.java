/*
 * Listener told of a click on a view holder, together with the adapter that the holder belongs to.
 */
package com.google.android.wearable.libs.contactpicker.view;

import android.support.v7.widget.RecyclerView;

public interface OnAdapterClickListener<VH extends RecyclerView.ViewHolder> {
    void onClick(RecyclerView.Adapter adapter, VH holder);
}
