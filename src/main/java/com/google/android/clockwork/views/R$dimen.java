/*
 * Generated dimension resource ids for the edit text's default size and for the streamlet
 * indicator's radius and spacing.
 */
package com.google.android.clockwork.views;

public final class R$dimen {
    public static final int dynamic_edit_text_view_default_text_size = 2131361824;
    public static final int streamlet_indicator_center_distance = 2131361825;
    public static final int streamlet_indicator_radius = 2131361826;
    public static final int streamlet_indicator_radius_focused = 2131361827;
}
