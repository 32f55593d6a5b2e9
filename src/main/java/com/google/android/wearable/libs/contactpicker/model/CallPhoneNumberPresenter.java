/*
 * Presents a contact's phone number rows as call choices. Only rows of the phone MIME type are
 * included, and each one shows the call icon, the number as its first line and a localized phone
 * type label as its second.
 */
package com.google.android.wearable.libs.contactpicker.model;

import android.content.res.Resources;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.DrawableRes;

import com.google.android.wearable.libs.contactpicker.R;

public class CallPhoneNumberPresenter implements ContactMethodPresenter {
    @Override
    public boolean shouldInclude(ContactData item) {
        return item.getType().equals(Phone.CONTENT_ITEM_TYPE);
    }

    @Override
    @DrawableRes
    public int getIconResource(ContactData item) {
        return R.drawable.quantum_ic_call_white_24;
    }

    @Override
    public CharSequence getDisplayLine1(Resources resources, ContactData item) {
        return item.getString(Phone.NUMBER);
    }

    @Override
    public CharSequence getDisplayLine2(Resources resources, ContactData item) {
        Integer type = item.getInteger(Phone.TYPE);
        String label = item.getString(Phone.LABEL);
        // getTypeLabel turns the stored type into localized text such as "Mobile", and uses the
        // custom label for custom types.
        return Phone.getTypeLabel(resources, type, label);
    }
}
