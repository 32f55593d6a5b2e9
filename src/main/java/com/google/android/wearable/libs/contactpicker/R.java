/*
 * Resource ids of this package, at the numbers that res/values/public_contactpicker.xml pins in the
 * app's resource table.
 */
package com.google.android.wearable.libs.contactpicker;

public final class R {
    /*
     * Holds the integer resource ID of the letter tile colour array.
     */

    public static final class array
    {
        public static final int letter_tile_colors = 2131230720;
    }

    /*
     * Integer resource IDs for the contact picker's drawables, such as the call and text icons that
     * presenters return.
     */

    public static final class drawable
    {
        public static final int checked_circle = 2130837598;
        public static final int circle = 2130837599;
        public static final int quantum_ic_call_white_24 = 2130837682;
        public static final int quantum_ic_textsms_white_24 = 2130837683;
    }

    /*
     * Integer view IDs for the contact picker's layouts, passed to findViewById to reach views such as
     * the contact photo, the display name, the empty and loading views and the list.
     */

    /**
     * These are plain int constants, so each value names a view only inside a hierarchy inflated from
     * a layout that assigns that ID.
     */
    public static final class id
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

    /*
     * Integer layout resource IDs for the contact picker, passed to LayoutInflater.inflate; the
     * disambiguation adapter inflates circled_icon_list_item for every row.
     */

    public static final class layout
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

    /*
     * Integer string resource IDs for the picker's title and for its no-contacts and
     * too-many-selections messages.
     */

    public static final class string
    {
        public static final int contacts = 2131558400;
        public static final int no_contacts = 2131558404;
        public static final int too_many_selections = 2131558406;
    }

    /*
     * Integer style and theme resource IDs used by the contact picker's views and screens.
     */

    public static final class style
    {
        public static final int CircleAvatarView = 2131623938;
        public static final int Theme_Contacts = 2131623941;
        public static final int Theme_Dialog_FullScreen_Transparent = 2131623945;
    }
}
