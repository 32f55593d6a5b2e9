/*
 * Integer style and theme resource IDs used by the contact picker's views and screens.
 */
package com.google.android.wearable.libs.contactpicker;

public final class R$style
{
    public static final int CircleAvatarView = 2131623938;
    public static final int Theme_Contacts = 2131623941;
    public static final int Theme_Dialog_FullScreen_Transparent = 2131623945;
}
