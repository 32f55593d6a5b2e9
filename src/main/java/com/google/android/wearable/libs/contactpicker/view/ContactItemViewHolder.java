/*
 * A contact row: the display name and a circled avatar in the contact's colour, which shows the
 * bare circle while the photo loads, then the photo, or the name's first letter when there is no
 * photo. A selected contact's avatar is covered by the checked circle. The cancellation of the
 * pending photo load is held, and reset cancels it when the row is recycled.
 */
package com.google.android.wearable.libs.contactpicker.view;

import android.graphics.Bitmap;
import android.os.CancellationSignal;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.wearable.libs.contactpicker.R;

public class ContactItemViewHolder extends ContactsViewHolder
        implements ProviderBitmapLoader.BitmapReceiver {
    private final CircledAvatarView mPhoto;
    private final TextView mDisplayName;
    private CancellationSignal mCancellation;

    public ContactItemViewHolder(ViewGroup itemView,
            ViewHolderClickAdapter<ContactsViewHolder> adapter) {
        super(itemView, adapter);
        mPhoto = itemView.findViewById(R.id.contact_photo);
        mDisplayName = itemView.findViewById(R.id.contact_display_name);
    }

    public void setDisplayName(String displayName) {
        mDisplayName.setText(displayName);
    }

    public void setCircleColor(int color) {
        mPhoto.setCircleColor(color);
    }

    public void setImageLoading() {
        mPhoto.setImage(null, false);
    }

    public void setNoImage(char letter) {
        mPhoto.setNoImage(letter);
    }

    public void setSelected(boolean selected) {
        itemView.setSelected(selected);
        mPhoto.setForeground(selected
                ? itemView.getContext().getDrawable(R.drawable.checked_circle) : null);
    }

    /**
     * Holds the signal of the photo load now started for this row, cancelling an earlier one so
     * that its photo can't arrive in a row that shows another contact.
     */
    public void setCancellation(CancellationSignal cancellation) {
        reset();
        mCancellation = cancellation;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap, boolean fromCache) {
        mCancellation = null;
        // A photo from the cache is shown at once; a loaded one fades in.
        mPhoto.setImage(bitmap, !fromCache);
    }

    @Override
    public void reset() {
        if (mCancellation != null) {
            mCancellation.cancel();
            mCancellation = null;
        }
    }
}
