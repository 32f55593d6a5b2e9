/*
 * Integer layout resource IDs for the contact picker, passed to LayoutInflater.inflate; the
 * disambiguation adapter inflates circled_icon_list_item for every row.
 */
package com.google.android.wearable.libs.contactpicker;

public final class R$layout
{
    public static final int circled_icon_list_item = 2130968614;
    public static final int contacts_list_item = 2130968619;
    public static final int contacts_list_layout = 2130968620;
    public static final int contacts_list_title = 2130968621;
    public static final int custom_item = 2130968623;
    public static final int disambig_list_layout = 2130968641;
    public static final int dividing_line = 2130968643;
    public static final int index_title_item = 2130968651;
    public static final int index_titles_layout = 2130968652;
    public static final int recycler_view_fragment = 2130968679;
}
