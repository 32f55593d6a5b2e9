/*
 * Shows a fixed list of custom action items, each with an icon, a label and a target intent. Each
 * view holder reports clicks to this adapter, which forwards them to the registered listener; the
 * listener can then call getAction with the clicked position to get that item's intent.
 */
package com.google.android.wearable.libs.contactpicker.model;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.android.wearable.libs.contactpicker.R;
import com.google.android.wearable.libs.contactpicker.view.ContactListFragment;
import com.google.android.wearable.libs.contactpicker.view.CustomItemViewHolder;
import com.google.android.wearable.libs.contactpicker.view.OnAdapterClickListener;
import com.google.android.wearable.libs.contactpicker.view.ViewHolderClickAdapter;

import java.util.ArrayList;

/**
 * Adapter for the custom action items.
 */
public class CustomItemAdapter extends RecyclerView.Adapter<CustomItemViewHolder>
        implements ViewHolderClickAdapter<CustomItemViewHolder> {
    private final Context mContext;
    private final LayoutInflater mInflater;
    private final ArrayList<ContactListFragment.CustomItem> mItems;
    private OnAdapterClickListener<CustomItemViewHolder> mListener;

    public CustomItemAdapter(Context c, ArrayList<ContactListFragment.CustomItem> items) {
        mContext = c;
        setHasStableIds(true);
        mInflater = LayoutInflater.from(mContext);
        // The list is held by reference; getItemCount and binding follow it, but this adapter
        // sends no change notifications for it.
        mItems = items;
    }

    @Override
    public CustomItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewGroup itemView = (ViewGroup) mInflater.inflate(R.layout.custom_item, parent,
                false);
        // Passing the adapter as the holder's click target routes holder clicks to onClick.
        return new CustomItemViewHolder(itemView, this);
    }

    @Override
    public void onBindViewHolder(CustomItemViewHolder holder, int position) {
        ContactListFragment.CustomItem item = mItems.get(position);
        holder.setIcon(item.iconResource);

        // A literal labelValue takes precedence; labelResource is used only when labelValue is
        // null.
        if (item.labelValue == null) {
            holder.setLabel(item.labelResource);
        } else {
            holder.setLabel(item.labelValue);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnAdapterClickListener(OnAdapterClickListener<CustomItemViewHolder> listener) {
        mListener = listener;
    }

    public Intent getAction(int itemPosition) {
        // The position must be a valid index, or ArrayList throws IndexOutOfBoundsException.
        return mItems.get(itemPosition).targetIntent;
    }

    @Override
    public void onClick(CustomItemViewHolder viewHolder) {
        // setOnAdapterClickListener must be called before any click, or this throws
        // NullPointerException.
        mListener.onClick(this, viewHolder);
    }
}
