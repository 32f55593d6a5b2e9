/*
 * Fills the wearable list with one text item per reply string and reports taps to a listener. Each
 * bound item stores its position in a view tag, and the shared click handler reads that tag back
 * to look up the reply text.
 */
package com.google.android.clockwork.phone.incall.fragments;

import android.support.wearable.view.WearableListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.wearable.phone.R;

/**
 * Adapter for a list of possible quick reply messages.
 */
public class QuickReplyAdapter extends WearableListView.Adapter implements View.OnClickListener {

    private QuickReplyListener mListener;
    private String[] mReplies;

    public void setListener(QuickReplyListener listener) {
        mListener = listener;
    }

    public void setReplies(String[] replies) {
        mReplies = replies;
    }

    @Override
    public int getItemCount() {
        // With no replies set, the list is empty instead of throwing.
        return mReplies != null ? mReplies.length : 0;
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View v = ViewGroup.inflate(viewGroup.getContext(), R.layout.quick_reply_item, null);
        v.setOnClickListener(this);
        return new WearableListView.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        TextView tv = (TextView) holder.itemView;
        // The tag is rewritten on every bind because recycled item views move between positions.
        tv.setTag(R.id.tag_idx, position);
        tv.setText(mReplies[position]);
    }

    @Override
    public void onClick(View view) {
        // A tap is dropped when no listener is set.
        if (mListener != null) {
            mListener.onReplyChosen(mReplies[(int) view.getTag(R.id.tag_idx)]);
        }
    }

    public interface QuickReplyListener {
        public void onReplyChosen(String reply);
    }

}
