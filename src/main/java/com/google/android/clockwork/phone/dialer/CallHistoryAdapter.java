/*
 * Fills the call history list: each row shows the contact name, or the number when the call log
 * has no name, above a CallHistoryDetailsView with the call-type icons and the time. A tap on a
 * row reports its number to the listener. Each bound row keeps its number in its tag.
 */
package com.google.android.clockwork.phone.dialer;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.wearable.phone.R;
import com.google.android.clockwork.phone.dialer.views.CallHistoryDetailsView;

import java.util.ArrayList;
import java.util.List;

public class CallHistoryAdapter extends WearableListView.Adapter implements View.OnClickListener {
    private final Context mContext;
    private CallHistoryListener mListener;
    private List<CallHistoryItem> mItems = new ArrayList<>();

    public CallHistoryAdapter(Context context, CallHistoryListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setItems(List<CallHistoryItem> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    /** Drops the listener, so a late tap reaches no destroyed fragment. */
    public void destroy() {
        mListener = null;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(mContext).inflate(R.layout.call_history_item, parent, false);
        row.setOnClickListener(this);
        return new WearableListView.ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        CallHistoryItem item = mItems.get(position);
        View row = holder.itemView;
        row.setTag(item.number);
        ((TextView) row.findViewById(R.id.call_history_name))
                .setText(TextUtils.isEmpty(item.name) ? item.number : item.name);
        ((CallHistoryDetailsView) row.findViewById(R.id.call_history_details))
                .setCallHistoryItem(item);
    }

    @Override
    public void onClick(View view) {
        if (mListener != null) {
            mListener.onNumberChosen((String) view.getTag());
        }
    }

    public interface CallHistoryListener {
        void onNumberChosen(String number);
    }
}
