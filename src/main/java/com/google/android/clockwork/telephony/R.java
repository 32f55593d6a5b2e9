/*
 * Resource ids of this package, at the numbers that res/values/public_telephony.xml pins in the
 * app's resource table.
 */
package com.google.android.clockwork.telephony;

public final class R {
    /*
     * Holds integer resource IDs for four colors. The fields are assigned in the static block, so they
     * are not compile-time constants and are read at run time.
     */

    public static final class color {
        public static final int dialer_dialpad_incall_action_background;
        public static final int last_number_highlight;
        public static final int num_pad_button_special;
        public static final int num_pad_touch_tint;

        static {
            dialer_dialpad_incall_action_background = 2131296320;
            num_pad_button_special = 2131296321;
            num_pad_touch_tint = 2131296322;
            last_number_highlight = 2131296327;
        }
    }

    /*
     * Holds the single integer resource ID for a dimension value.
     */

    public static final class dimen {
        public static final int numpad_min_alpha = 2131361885;
    }

    /*
     * Holds integer resource IDs for three drawables as compile-time constants.
     */

    public static final class drawable {
        public static final int ic_dialer_123 = 2130837633;
        public static final int ic_dialer_starpound = 2130837634;
        public static final int ic_end_call = 2130837638;
    }

    /*
     * Maps view names to integer resource IDs for finding views by ID. Every value is a compile-time
     * constant, so code that uses one has the number copied in when it compiles.
     */

    public static final class id {
        public static final int action_button = 2131427618;
        public static final int backspace_button = 2131427624;
        /**
         * The keypad IDs do not follow digit order: button_0 is larger than button_9, and button_3 to
         * button_4 jumps by four. A key's ID therefore cannot be derived from another key's ID by
         * adding an offset.
         */
        public static final int button_0 = 2131427600;
        public static final int button_1 = 2131427585;
        public static final int button_2 = 2131427586;
        public static final int button_3 = 2131427587;
        public static final int button_4 = 2131427591;
        public static final int button_5 = 2131427592;
        public static final int button_6 = 2131427593;
        public static final int button_7 = 2131427595;
        public static final int button_8 = 2131427596;
        public static final int button_9 = 2131427597;
        public static final int button_backspace = 2131427601;
        public static final int button_pound = 2131427590;
        public static final int button_star = 2131427589;
        public static final int button_symbols = 2131427599;
        public static final int container = 2131427530;
        public static final int dial_view = 2131427535;
        public static final int dialpad = 2131427532;
        public static final int emergency_text = 2131427623;
        public static final int number_view = 2131427619;
        public static final int numpad_digit = 2131427580;
        public static final int numpad_image = 2131427582;
        public static final int numpad_special = 2131427581;
        public static final int preview_action_button = 2131427621;
        public static final int preview_number_view = 2131427622;
        public static final int preview_root = 2131427620;
        public static final int status = 2131427531;
    }

    /*
     * Holds resource IDs for two integer values, not the integers themselves.
     */

    public static final class integer {
        public static final int dialpad_vibrate_ms = 2131492873;
        public static final int incall_dialpad_exit_animation_ms = 2131492872;
    }

    /*
     * Holds integer resource IDs for five layouts, distinct from the view IDs in R$id even where the
     * names match, such as dial_view.
     */

    public static final class layout {
        public static final int dial_view = 2130968638;
        public static final int dialpad_fragment = 2130968640;
        public static final int numpad_button_view = 2130968670;
        public static final int numpad_view = 2130968671;
        public static final int status_view = 2130968691;
    }

    /*
     * Holds integer resource IDs for eight strings as compile-time constants. The IDs are not the
     * text, which must be fetched from resources, and their numeric order does not follow the field
     * order.
     */

    public static final class string {
        public static final int dialog_error_message_no_emergency_number = 2131558447;
        public static final int dialog_error_message_non_emergency_number = 2131558446;
        public static final int dialog_error_title_non_emergency_number = 2131558445;
        public static final int dialpad_pound_number = 2131558448;
        public static final int dialpad_star_number = 2131558449;
        public static final int message_enable_phone_account = 2131558454;
        public static final int numbers = 2131558453;
        public static final int symbols = 2131558452;
    }

    /*
     * Holds styleable attribute arrays. Each int[] lists attribute resource IDs in ascending order,
     * and a position in an array is the index used to read that attribute from the TypedArray returned
     * when the array is passed to obtainStyledAttributes. The arrays are declared without initializers
     * and filled in the static block, while the two NumPadButton index constants are compile-time
     * constants. One attribute ID may appear in several arrays at different positions, so an index is
     * meaningful only against its own array, and inserting an entry shifts every later index.
     */

    public static final class styleable {
        /**
         * The array fields are blank finals assigned once in the static block; being arrays, they are
         * never compile-time constants, so readers always load them at run time.
         */
        public static final int[] AcceptDenyDialogPreference;
        public static final int[] AcceptDenySwitchPreference;
        public static final int[] ActionBar;
        public static final int[] ActionBarLayout;
        public static final int[] ActionLabel;
        public static final int[] ActionMenuItemView;
        public static final int[] ActionMenuView;
        public static final int[] ActionMode;
        public static final int[] ActionPage;
        public static final int[] ActivityChooserView;
        public static final int[] AlertDialog;
        public static final int[] AppBarLayout;
        public static final int[] AppBarLayoutStates;
        public static final int[] AppBarLayout_Layout;
        public static final int[] AppCompatImageView;
        public static final int[] AppCompatSeekBar;
        public static final int[] AppCompatTextHelper;
        public static final int[] AppCompatTextView;
        public static final int[] AppCompatTheme;
        public static final int[] BottomDrawerView;
        public static final int[] BottomNavigationView;
        public static final int[] BottomSheetBehavior_Layout;
        public static final int[] BoxInsetLayout_Layout;
        public static final int[] ButtonBarLayout;
        public static final int[] CircledImageView;
        public static final int[] CircularButton;
        public static final int[] CircularStackedLayout;
        public static final int[] CollapsingToolbarLayout;
        public static final int[] CollapsingToolbarLayout_Layout;
        public static final int[] ColorStateListItem;
        public static final int[] CompoundButton;
        public static final int[] CoordinatorLayout;
        public static final int[] CoordinatorLayout_Layout;
        public static final int[] DelayedConfirmationView;
        public static final int[] DesignTheme;
        public static final int[] DotsPageIndicator;
        public static final int[] DrawerArrowToggle;
        public static final int[] DynamicEditTextView;
        public static final int[] FloatingActionButton;
        public static final int[] FloatingActionButton_Behavior_Layout;
        public static final int[] ForegroundLinearLayout;
        public static final int[] LinearLayoutCompat;
        public static final int[] LinearLayoutCompat_Layout;
        public static final int[] ListPopupWindow;
        public static final int[] MenuGroup;
        public static final int[] MenuItem;
        public static final int[] MenuView;
        public static final int[] NavigationView;
        public static final int[] NumPadButton;
        public static final int[] PageIndicatorView;
        public static final int[] PercentLayout_Layout;
        public static final int[] PopupWindow;
        public static final int[] PopupWindowBackgroundState;
        public static final int[] ProgressSpinner;
        public static final int[] RecyclerView;
        public static final int[] ScrimInsetsFrameLayout;
        public static final int[] ScrollingViewBehavior_Layout;
        public static final int[] SearchView;
        public static final int[] SnackbarLayout;
        public static final int[] Spinner;
        public static final int[] SwitchCompat;
        public static final int[] TabItem;
        public static final int[] TabLayout;
        public static final int[] TextAppearance;
        public static final int[] TextInputLayout;
        public static final int[] TitledWearableListView;
        public static final int[] Toolbar;
        public static final int[] View;
        public static final int[] ViewBackgroundHelper;
        public static final int[] ViewPagerPageIndicator;
        public static final int[] ViewStubCompat;
        public static final int[] WatchViewStub;
        public static final int[] WearableActionDrawer;
        public static final int[] WearableDialogPreference;
        public static final int[] WearableDrawerView;
        public static final int[] WearableFrameLayout;
        public static final int[] WearableNavigationDrawer;
        public static final int[] WearableRecyclerView;
        /**
         * Index of the first NumPadButton entry: reading index 0 from a TypedArray built with
         * NumPadButton yields the attribute whose ID is NumPadButton[0], 2130772071.
         */
        public static final int NumPadButton_special_char = 0;
        /**
         * Index 1 pairs with NumPadButton[1], 2130772072; both indexes hold only while NumPadButton
         * keeps exactly these two entries in this order.
         */
        public static final int NumPadButton_special_drawable = 1;

        static {
            // Five consecutive IDs; the next array repeats them as its first five, so indexes 0 to 4
            // name the same attributes in both.
            AcceptDenyDialogPreference = new int[]{2130771993, 2130771994, 2130771995, 2130771996, 2130771997};
            // Seven entries: the five above, plus 2130771998 and 2130771999 at indexes 5 and 6.
            AcceptDenySwitchPreference = new int[]{2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999};
            // Twenty-nine entries; 2130772219 also sits in AppCompatTheme, and 2130772309 appears in
            // several other arrays, each time at that array's own index.
            ActionBar = new int[]{2130772169, 2130772170, 2130772219, 2130772285, 2130772286, 2130772287, 2130772288, 2130772289, 2130772290, 2130772291, 2130772292, 2130772293, 2130772294, 2130772295, 2130772296, 2130772297, 2130772298, 2130772299, 2130772300, 2130772301, 2130772302, 2130772303, 2130772304, 2130772305, 2130772306, 2130772307, 2130772308, 2130772309, 2130772310};
            ActionBarLayout = new int[]{16842931};
            ActionLabel = new int[]{16842902, 16842903, 16842904, 16842927, 16843087, 16843091, 16843287, 16843288, 16843692, 2130772000, 2130772001};
            ActionMenuItemView = new int[]{16843071};
            // Zero-length array, so no index into it is valid.
            ActionMenuView = new int[0];
            // All six entries except the last, 2130772311, also appear in ActionBar, but at different
            // indexes.
            ActionMode = new int[]{2130772170, 2130772288, 2130772289, 2130772293, 2130772295, 2130772311};
            // Contains every ActionLabel entry plus seven more interleaved by value, so shared
            // attributes move: 16843087 is index 4 in ActionLabel but index 5 here.
            ActionPage = new int[]{16842902, 16842903, 16842904, 16842927, 16843033, 16843087, 16843091, 16843173, 16843287, 16843288, 16843692, 16843840, 16843848, 2130772000, 2130772001, 2130772017, 2130772018, 2130772019};
            ActivityChooserView = new int[]{2130772336, 2130772337};
            AlertDialog = new int[]{16842994, 2130772383, 2130772384, 2130772385, 2130772386, 2130772387};
            AppBarLayout = new int[]{16842964, 2130772140, 2130772309};
            AppBarLayoutStates = new int[]{2130772141, 2130772142};
            AppBarLayout_Layout = new int[]{2130772143, 2130772144};
            AppCompatImageView = new int[]{16843033, 2130772390};
            AppCompatSeekBar = new int[]{16843074, 2130772391, 2130772392, 2130772393};
            AppCompatTextHelper = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
            AppCompatTextView = new int[]{16842804, 2130772338};
            // The largest array, with 115 entries: two smaller IDs followed by the unbroken run
            // 2130772172 through 2130772284. For any i of 2 or more, index i holds 2130772170 + i; for
            // example, index 2 holds 2130772172.
            AppCompatTheme = new int[]{16842839, 16842926, 2130772172, 2130772173, 2130772174, 2130772175, 2130772176, 2130772177, 2130772178, 2130772179, 2130772180, 2130772181, 2130772182, 2130772183, 2130772184, 2130772185, 2130772186, 2130772187, 2130772188, 2130772189, 2130772190, 2130772191, 2130772192, 2130772193, 2130772194, 2130772195, 2130772196, 2130772197, 2130772198, 2130772199, 2130772200, 2130772201, 2130772202, 2130772203, 2130772204, 2130772205, 2130772206, 2130772207, 2130772208, 2130772209, 2130772210, 2130772211, 2130772212, 2130772213, 2130772214, 2130772215, 2130772216, 2130772217, 2130772218, 2130772219, 2130772220, 2130772221, 2130772222, 2130772223, 2130772224, 2130772225, 2130772226, 2130772227, 2130772228, 2130772229, 2130772230, 2130772231, 2130772232, 2130772233, 2130772234, 2130772235, 2130772236, 2130772237, 2130772238, 2130772239, 2130772240, 2130772241, 2130772242, 2130772243, 2130772244, 2130772245, 2130772246, 2130772247, 2130772248, 2130772249, 2130772250, 2130772251, 2130772252, 2130772253, 2130772254, 2130772255, 2130772256, 2130772257, 2130772258, 2130772259, 2130772260, 2130772261, 2130772262, 2130772263, 2130772264, 2130772265, 2130772266, 2130772267, 2130772268, 2130772269, 2130772270, 2130772271, 2130772272, 2130772273, 2130772274, 2130772275, 2130772276, 2130772277, 2130772278, 2130772279, 2130772280, 2130772281, 2130772282, 2130772283, 2130772284};
            BottomDrawerView = new int[]{2130772394, 2130772395, 2130772396, 2130772397, 2130772398, 2130772399};
            BottomNavigationView = new int[]{2130772094, 2130772095, 2130772096, 2130772097, 2130772309};
            BottomSheetBehavior_Layout = new int[]{2130772163, 2130772164, 2130772165};
            BoxInsetLayout_Layout = new int[]{2130772002};
            ButtonBarLayout = new int[]{2130772388};
            // Fifteen entries: 16843033 at index 0, then the consecutive run 2130772003 to 2130772016
            // at indexes 1 to 14.
            CircledImageView = new int[]{16843033, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016};
            // Ends with the same three IDs as ActionPage, 2130772017 to 2130772019, which sit at
            // indexes 5 to 7 here but at 15 to 17 there.
            CircularButton = new int[]{16842981, 16843033, 16843173, 16843840, 16843848, 2130772017, 2130772018, 2130772019};
            CircularStackedLayout = new int[]{2130771987};
            // Fifteen consecutive IDs, then 2130772169, the same ID that ActionBar holds at index 0
            // and Toolbar at index 2.
            CollapsingToolbarLayout = new int[]{2130772146, 2130772147, 2130772148, 2130772149, 2130772150, 2130772151, 2130772152, 2130772153, 2130772154, 2130772155, 2130772156, 2130772157, 2130772158, 2130772159, 2130772160, 2130772169};
            CollapsingToolbarLayout_Layout = new int[]{2130772161, 2130772162};
            ColorStateListItem = new int[]{16843173, 16843551, 2130772389};
            CompoundButton = new int[]{16843015, 2130772370, 2130772371};
            CoordinatorLayout = new int[]{2130772117, 2130772118};
            // Starts with 16842931, the sole entry of ActionBarLayout and also index 0 of
            // LinearLayoutCompat_Layout.
            CoordinatorLayout_Layout = new int[]{16842931, 2130772119, 2130772120, 2130772121, 2130772122, 2130772123, 2130772124};
            DelayedConfirmationView = new int[]{2130772020};
            DesignTheme = new int[]{2130772166, 2130772167, 2130772168};
            DotsPageIndicator = new int[]{2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033};
            DrawerArrowToggle = new int[]{2130772361, 2130772362, 2130772363, 2130772364, 2130772365, 2130772366, 2130772367, 2130772368};
            DynamicEditTextView = new int[]{2130771988};
            // 2130772315 and 2130772316 here also end ViewBackgroundHelper, where they sit at indexes
            // 1 and 2 instead of 6 and 7.
            FloatingActionButton = new int[]{2130772087, 2130772088, 2130772089, 2130772090, 2130772091, 2130772309, 2130772315, 2130772316};
            FloatingActionButton_Behavior_Layout = new int[]{2130772092};
            // 16843017 and 16843264 are at indexes 0 and 1 here but at 0 and 2 in WearableFrameLayout.
            ForegroundLinearLayout = new int[]{16843017, 16843264, 2130772100};
            LinearLayoutCompat = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130772292, 2130772339, 2130772340, 2130772341};
            LinearLayoutCompat_Layout = new int[]{16842931, 16842996, 16842997, 16843137};
            ListPopupWindow = new int[]{16843436, 16843437};
            MenuGroup = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
            // Shares five of MenuGroup's six IDs, since 16843232 is in MenuGroup only; 16843230 is
            // index 3 there but index 5 here.
            MenuItem = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130772319, 2130772320, 2130772321, 2130772322};
            MenuView = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130772317, 2130772318};
            // Entries 2130772094 to 2130772097 match the first four of BottomNavigationView, at
            // indexes 3 to 6 here against 0 to 3 there.
            NavigationView = new int[]{16842964, 16842973, 16843039, 2130772094, 2130772095, 2130772096, 2130772097, 2130772098, 2130772099, 2130772309};
            NumPadButton = new int[]{2130772071, 2130772072};
            // Thirteen entries like DotsPageIndicator but none in common; its run, 2130772034 to
            // 2130772046, starts right after that array's last ID.
            PageIndicatorView = new int[]{2130772034, 2130772035, 2130772036, 2130772037, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046};
            PercentLayout_Layout = new int[]{2130772073, 2130772074, 2130772075, 2130772076, 2130772077, 2130772078, 2130772079, 2130772080, 2130772081, 2130772082};
            PopupWindow = new int[]{16843126, 16843465, 2130772360};
            PopupWindowBackgroundState = new int[]{2130772359};
            ProgressSpinner = new int[]{2130772047};
            // 16842948 is index 0 here but index 1 in LinearLayoutCompat.
            RecyclerView = new int[]{16842948, 16842993, 2130772083, 2130772084, 2130772085, 2130772086};
            ScrimInsetsFrameLayout = new int[]{2130772093};
            ScrollingViewBehavior_Layout = new int[]{2130772145};
            // 16843039 is index 1 here, index 2 in NavigationView and index 0 in SnackbarLayout.
            SearchView = new int[]{16842970, 16843039, 16843296, 16843364, 2130772323, 2130772324, 2130772325, 2130772326, 2130772327, 2130772328, 2130772329, 2130772330, 2130772331, 2130772332, 2130772333, 2130772334, 2130772335};
            SnackbarLayout = new int[]{16843039, 2130772139, 2130772309};
            Spinner = new int[]{16842930, 16843126, 16843131, 16843362, 2130772310};
            // 16843074 opens AppCompatSeekBar at index 0 but is index 2 here.
            SwitchCompat = new int[]{16843044, 16843045, 16843074, 2130772372, 2130772373, 2130772374, 2130772375, 2130772376, 2130772377, 2130772378, 2130772379, 2130772380, 2130772381, 2130772382};
            TabItem = new int[]{16842754, 16842994, 16843087};
            TabLayout = new int[]{2130772101, 2130772102, 2130772103, 2130772104, 2130772105, 2130772106, 2130772107, 2130772108, 2130772109, 2130772110, 2130772111, 2130772112, 2130772113, 2130772114, 2130772115, 2130772116};
            // Ends with 2130772338, which is index 9 here and index 1, the last entry, of
            // AppCompatTextView.
            TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16843105, 16843106, 16843107, 16843108, 2130772338};
            TextInputLayout = new int[]{16842906, 16843088, 2130772125, 2130772126, 2130772127, 2130772128, 2130772129, 2130772130, 2130772131, 2130772132, 2130772133, 2130772134, 2130772135, 2130772136, 2130772137, 2130772138};
            TitledWearableListView = new int[]{2130771989};
            // Same length as ActionBar, 29, with ten IDs in common at different indexes: 2130772169 is
            // index 2 here and index 0 there.
            Toolbar = new int[]{16842927, 16843072, 2130772169, 2130772287, 2130772291, 2130772303, 2130772304, 2130772305, 2130772306, 2130772307, 2130772308, 2130772310, 2130772342, 2130772343, 2130772344, 2130772345, 2130772346, 2130772347, 2130772348, 2130772349, 2130772350, 2130772351, 2130772352, 2130772353, 2130772354, 2130772355, 2130772356, 2130772357, 2130772358};
            // 16842970 is index 1 here but index 0 in SearchView.
            View = new int[]{16842752, 16842970, 2130772312, 2130772313, 2130772314};
            ViewBackgroundHelper = new int[]{16842964, 2130772315, 2130772316};
            ViewPagerPageIndicator = new int[]{2130771990, 2130771991, 2130771992};
            // 16842994 is index 1 here, index 0 in AlertDialog and index 1 in TabItem.
            ViewStubCompat = new int[]{16842960, 16842994, 16842995};
            // The arrays from WatchViewStub through WearableRecyclerView use back-to-back IDs from
            // 2130772048 onward, and none of those IDs is shared between them.
            WatchViewStub = new int[]{2130772048, 2130772049};
            WearableActionDrawer = new int[]{2130772050, 2130772051, 2130772052};
            WearableDialogPreference = new int[]{2130772053, 2130772054, 2130772055, 2130772056};
            WearableDrawerView = new int[]{2130772057, 2130772058};
            // Four smaller IDs, then the eight consecutive IDs 2130772059 to 2130772066, so index 4
            // holds 2130772059.
            WearableFrameLayout = new int[]{16843017, 16843018, 16843264, 16843885, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064, 2130772065, 2130772066};
            WearableNavigationDrawer = new int[]{2130772067};
            WearableRecyclerView = new int[]{2130772068, 2130772069, 2130772070};
        }
    }
}
