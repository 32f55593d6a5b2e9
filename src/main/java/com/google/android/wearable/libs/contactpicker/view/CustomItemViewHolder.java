/*
 * A custom item row of the Builder: an icon and a label given as a resource or as text. A click on
 * the row goes to the adapter it was created with.
 */
package com.google.android.wearable.libs.contactpicker.view;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.wearable.libs.contactpicker.R;

public class CustomItemViewHolder extends RecyclerView.ViewHolder {
    private final ImageView mIcon;
    private final TextView mLabel;

    public CustomItemViewHolder(ViewGroup itemView,
            final ViewHolderClickAdapter<CustomItemViewHolder> adapter) {
        super(itemView);
        mIcon = itemView.findViewById(R.id.icon);
        mLabel = itemView.findViewById(R.id.label);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.onClick(CustomItemViewHolder.this);
            }
        });
    }

    public void setIcon(@DrawableRes int iconResource) {
        mIcon.setImageResource(iconResource);
    }

    public void setLabel(@StringRes int labelResource) {
        mLabel.setText(labelResource);
    }

    public void setLabel(String label) {
        mLabel.setText(label);
    }
}
