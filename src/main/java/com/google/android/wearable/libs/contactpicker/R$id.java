/*
 * Integer view IDs for the contact picker's layouts, passed to findViewById to reach views such as
 * the contact photo, the display name, the empty and loading views and the list.
 */
package com.google.android.wearable.libs.contactpicker;

/**
 * These are plain int constants, so each value names a view only inside a hierarchy inflated from
 * a layout that assigns that ID.
 */
public final class R$id
{
    public static final int circled_icon_item_subtext = 2131427500;
    public static final int circled_icon_item_text = 2131427499;
    public static final int complete_action = 2131427501;
    public static final int complete_action_container = 2131427515;
    public static final int contact_display_name = 2131427511;
    public static final int contact_photo = 2131427510;
    public static final int empty_text = 2131427328;
    public static final int empty_view = 2131427329;
    public static final int icon = 2131427425;
    public static final int index_title = 2131427553;
    public static final int label = 2131427517;
    public static final int list = 2131427536;
    public static final int loading_view = 2131427330;
    public static final int no_content = 2131427512;
    public static final int permission_disabled = 2131427513;
    public static final int permission_request = 2131427514;
    public static final int recycler_view = 2131427331;
    public static final int title_view = 2131427332;
}
