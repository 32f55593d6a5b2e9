/*
 * Lists a contact's data rows in a WearableListView so the user can pick one, such as a number to
 * call. Each row is inflated as a circled icon item, and onBindViewHolder fills its icon, text and
 * subtext from the presenter. This lets the same adapter show any contact method a presenter
 * describes, with one row per list element.
 */
package com.google.android.wearable.libs.contactpicker.model;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.DrawableRes;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.wearable.libs.contactpicker.R;
import com.google.android.wearable.libs.contactpicker.view.CircledIconItemViewHolder;

import java.util.List;

public class ContactDataDisambiguationAdapter extends WearableListView.Adapter {
    private final LayoutInflater mInflater;
    private final Context mContext;
    /**
     * Kept by reference, not copied; changing its contents needs a data-set notification on this
     * adapter.
     */
    private final List<ContactData> mData;
    private final ContactMethodPresenter mPresenter;

    public ContactDataDisambiguationAdapter(final Context context,
            ContactMethodPresenter presenter, final List<ContactData> data) {
        mContext = context;
        mPresenter = presenter;
        mInflater = LayoutInflater.from(mContext);
        mData = data;
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View v = mInflater.inflate(R.layout.circled_icon_list_item, parent, false);
        return new CircledIconItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final WearableListView.ViewHolder holder, int i) {
        Resources res = mContext.getResources();

        // The cast holds because onCreateViewHolder only creates CircledIconItemViewHolder.
        CircledIconItemViewHolder typedHolder = (CircledIconItemViewHolder) holder;
        ContactData item = mData.get(i);

        final @DrawableRes int iconResId = mPresenter.getIconResource(item);
        typedHolder.setIcon(iconResId);
        typedHolder.setText(mPresenter.getDisplayLine1(res, item));
        typedHolder.setSubText(mPresenter.getDisplayLine2(res, item));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
