/*
 * Adapter with exactly one row, inflated from the given layout and never bound.
 */
package com.google.android.wearable.libs.contactpicker.view;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Shows a single view.
 */
public class SingleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Layout of the only row, fixed at construction; each holder this adapter creates inflates it
     * anew.
     */
    private final @LayoutRes int mLayoutResId;

    public SingleViewAdapter(@LayoutRes int layoutResId) {
        mLayoutResId = layoutResId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; inflating with
        // attachToRoot false lets the parent supply layout params while RecyclerView attaches the
        // view itself.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(mLayoutResId, parent, false)) {
        };
    }

    /**
     * Nothing to bind: the row shows only what the layout holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
