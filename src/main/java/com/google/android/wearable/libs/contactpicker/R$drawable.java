/*
 * Integer resource IDs for the contact picker's drawables, such as the call and text icons that
 * presenters return.
 */
package com.google.android.wearable.libs.contactpicker;

public final class R$drawable
{
    public static final int checked_circle = 2130837598;
    public static final int circle = 2130837599;
    public static final int quantum_ic_call_white_24 = 2130837682;
    public static final int quantum_ic_textsms_white_24 = 2130837683;
}
