/*
 * Presents phone-number data items for texting. It includes only phone rows, shows an SMS icon,
 * puts the number on the first line and puts the phone type label on the second.
 */
package com.google.android.wearable.libs.contactpicker.model;

import android.content.res.Resources;
import android.provider.ContactsContract;
import android.support.annotation.DrawableRes;

import com.google.android.wearable.libs.contactpicker.R;

public class SmsPhoneNumberPresenter implements ContactMethodPresenter {
    @Override
    public boolean shouldInclude(ContactData userSelection) {
        // Compares the item's MIME type with the phone item type, so other kinds of data, such as
        // email, are left out.
        return userSelection.getType().equals(ContactsContract.CommonDataKinds.Phone
                .CONTENT_ITEM_TYPE);
    }

    @Override
    @DrawableRes
    public int getIconResource(ContactData data) {
        return R.drawable.quantum_ic_textsms_white_24;
    }

    @Override
    public CharSequence getDisplayLine1(Resources res, ContactData data) {
        return data.getString(ContactsContract.CommonDataKinds.Phone.NUMBER);
    }

    @Override
    public CharSequence getDisplayLine2(Resources res, ContactData data) {
        int type = data.getInteger(ContactsContract.CommonDataKinds.Phone.TYPE);
        String label = data.getString(ContactsContract.CommonDataKinds.Phone.LABEL);
        // For a custom type, getTypeLabel returns the stored label; otherwise it returns the
        // localized name of the standard type from res.
        return ContactsContract.CommonDataKinds.Phone.getTypeLabel(res, type, label);
    }
}
