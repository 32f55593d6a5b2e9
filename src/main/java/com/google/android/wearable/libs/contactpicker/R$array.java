/*
 * Holds the integer resource ID of the letter tile colour array.
 */
package com.google.android.wearable.libs.contactpicker;

public final class R$array
{
    public static final int letter_tile_colors = 2131230720;
}
