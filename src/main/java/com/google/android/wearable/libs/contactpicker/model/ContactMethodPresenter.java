/*
 * Describes one way of reaching a contact: which data rows it applies to, and the icon and two
 * text lines shown for each of them.
 */
package com.google.android.wearable.libs.contactpicker.model;

import android.content.res.Resources;
import android.support.annotation.DrawableRes;

public interface ContactMethodPresenter {
    boolean shouldInclude(ContactData item);

    @DrawableRes
    int getIconResource(ContactData item);

    CharSequence getDisplayLine1(Resources resources, ContactData item);

    CharSequence getDisplayLine2(Resources resources, ContactData item);
}
