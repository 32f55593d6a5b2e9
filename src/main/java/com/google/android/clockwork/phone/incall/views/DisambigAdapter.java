/*
 * Backs a WearableListView that offers a choice among phone accounts, followed by one extra cancel
 * row. The items and the listener are set from outside. onBindViewHolder maps each position to an
 * account or to the cancel row. bindView stores the position on the row, so that onClick can turn
 * a tap back into the account, or into null for cancel, and pass it to the listener.
 */
package com.google.android.clockwork.phone.incall.views;

import android.graphics.drawable.Drawable;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.WearableListView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.wearable.phone.R;

import java.util.List;

public class DisambigAdapter extends WearableListView.Adapter
    implements View.OnClickListener {
  public interface DisambigListener {
    void onItemChosen(PhoneAccountInfo item);
  }

  private DisambigListener mListener;
  /**
   * May be null, in which case the list shows nothing, not even the cancel row.
   */
  private List<PhoneAccountInfo> mItems;

  public void setListener(DisambigListener listener) {
    mListener = listener;
  }

  public void setItems(List<PhoneAccountInfo> items) {
    mItems = items;
  }

  @Override
  public int getItemCount() {
    // Adds one row for cancel: two accounts give a count of 3, and position 2 is the cancel row.
    return mItems != null ? mItems.size() + 1 : 0;
  }

  @Override
  public WearableListView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View root = ViewGroup.inflate(viewGroup.getContext(), R.layout.outgoing_disambig_item, null);
    // One adapter-wide click listener serves every row; the tag set in bindView tells the rows
    // apart.
    root.setOnClickListener(this);
    return new WearableListView.ViewHolder(root);
  }

  @Override
  public void onBindViewHolder(WearableListView.ViewHolder viewHolder, int pos) {
    View view = viewHolder.itemView;
    // The last position is always the cancel row, drawn circled and enabled, with no number.
    if (pos == getItemCount() - 1) {
      bindView(
          view,
          pos,
          true,
          view.getContext().getDrawable(R.drawable.ic_clear),
          view.getContext().getString(R.string.disambig_prompt_option_cancel),
          null,
          true);
    } else {
      PhoneAccountInfo accountInfo = mItems.get(pos);
      bindView(
          view,
          pos,
          accountInfo.isSystem(),
          accountInfo.getIcon(),
          accountInfo.getTitle(),
          accountInfo.number,
          accountInfo.isEnabled());
    }
  }

  private void bindView(
      View view,
      int pos,
      boolean circledIcon,
      Drawable icon,
      CharSequence title,
      String number,
      boolean isEnabled) {
    // Read back in onClick to find which item was tapped.
    view.setTag(R.id.tag_disambig_idx, pos);

    int textColorId = isEnabled
        ? R.color.disambig_option_text : R.color.disabled_disambig_option_text;
    ((TextView) view.findViewById(R.id.title))
        .setTextColor(view.getResources().getColor(textColorId));

    CircledImageView circleIconView = view.findViewById(R.id.circled_icon);
    // Both icon views are hidden first because rows are recycled; exactly one is shown again
    // below.
    circleIconView.setVisibility(View.GONE);
    ImageView imageIconView = view.findViewById(R.id.image_icon);
    imageIconView.setVisibility(View.GONE);

    // System accounts and rows without an icon use the circled view; other accounts show their own
    // icon in the plain image view.
    if (circledIcon || icon == null) {
      circleIconView.setVisibility(View.VISIBLE);
      circleIconView.setImageDrawable(icon);
    } else {
      imageIconView.setVisibility(View.VISIBLE);
      imageIconView.setImageDrawable(icon);
    }

    if (title != null) {
      ((TextView) view.findViewById(R.id.title)).setText(title);
    }

    ((TextView) view.findViewById(R.id.number))
        .setTextColor(view.getResources().getColor(textColorId));
    view.findViewById(R.id.number).setVisibility(
        TextUtils.isEmpty(number) ? View.GONE : View.VISIBLE);

    ((TextView) view.findViewById(R.id.number)).setText(number);
  }

  @Override
  public void onClick(View v) {
    // Stays null for the cancel row; when no listener is set, the tap is not reported at all.
    PhoneAccountInfo item = null;
    if (mListener != null) {
      int pos = (Integer) v.getTag(R.id.tag_disambig_idx);
      // The last item is the cancel option, reported as null.
      if (pos != getItemCount() - 1) {
        item = mItems.get(pos);
      }
      mListener.onItemChosen(item);
    }
  }
}
