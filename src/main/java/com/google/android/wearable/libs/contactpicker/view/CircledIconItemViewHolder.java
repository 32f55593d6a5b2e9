/*
 * A row of a WearableListView with a circled icon, a text and a subtext, such as a phone number
 * and its type in the disambiguation dialog.
 */
package com.google.android.wearable.libs.contactpicker.view;

import android.support.annotation.DrawableRes;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.wearable.libs.contactpicker.R;

public class CircledIconItemViewHolder extends WearableListView.ViewHolder {
    private final ImageView mIcon;
    private final TextView mText;
    private final TextView mSubText;

    public CircledIconItemViewHolder(View itemView) {
        super(itemView);
        mIcon = itemView.findViewById(R.id.icon);
        mText = itemView.findViewById(R.id.circled_icon_item_text);
        mSubText = itemView.findViewById(R.id.circled_icon_item_subtext);
    }

    public void setIcon(@DrawableRes int iconResource) {
        mIcon.setImageResource(iconResource);
    }

    public void setText(CharSequence text) {
        mText.setText(text);
    }

    public void setSubText(CharSequence subText) {
        mSubText.setText(subText);
    }
}
