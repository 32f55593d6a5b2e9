/*
 * Integer string resource IDs for the picker's title and for its no-contacts and
 * too-many-selections messages.
 */
package com.google.android.wearable.libs.contactpicker;

public final class R$string
{
    public static final int contacts = 2131558400;
    public static final int no_contacts = 2131558404;
    public static final int too_many_selections = 2131558406;
}
