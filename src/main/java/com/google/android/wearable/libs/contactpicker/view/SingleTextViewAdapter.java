/*
 * Adapter with exactly one row that binds either a string or a string resource into a TextView
 * item.
 */
package com.google.android.wearable.libs.contactpicker.view;

import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

/**
 * Shows a single text view.
 */
public class SingleTextViewAdapter extends SingleViewAdapter {
    private CharSequence mText;
    /**
     * -1 means no resource has been set; a non-null mText takes precedence over it when binding.
     */
    private int mTextRes = -1;

    public SingleTextViewAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    public void setText(CharSequence text) {
        // Position 0 is the only row, since getItemCount always returns 1.
        notifyItemChanged(0);
        mText = text;
    }

    public void setText(@StringRes int resId) {
        notifyItemChanged(0);
        mTextRes = resId;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Throws when the item view is not a TextView.
        if (!(holder.itemView instanceof TextView)) {
            throw new IllegalStateException(
                    "SingleTextViewAdapter can only be used with a TextView");
        }

        if (mText == null) {
            if (mTextRes != -1) {
                ((TextView) holder.itemView).setText(mTextRes);
            }
        } else {
            ((TextView) holder.itemView).setText(mText);
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
