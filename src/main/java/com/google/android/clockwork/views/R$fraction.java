/*
 * Generated fraction resource ids, which TitledWearableListView reads as its list's left and right
 * margin percents.
 */
package com.google.android.clockwork.views;

public final class R$fraction {
    public static final int titled_wearable_list_view_margin_left_percent = 2131689480;
    public static final int titled_wearable_list_view_margin_right_percent = 2131689481;
}
