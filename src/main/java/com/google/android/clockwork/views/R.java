/*
 * Resource ids of this package, at the numbers that res/values/public_views.xml pins in the
 * app's resource table.
 */
package com.google.android.clockwork.views;

public final class R {
    /*
     * Holds the generated color resource id for the page indicator.
     */

    public static final class color {
        public static final int cw_page_indicator = 2131296287;
    }

    /*
     * Generated dimension resource ids for the edit text's default size and for the streamlet
     * indicator's radius and spacing.
     */

    public static final class dimen {
        public static final int dynamic_edit_text_view_default_text_size = 2131361824;
        public static final int streamlet_indicator_center_distance = 2131361825;
        public static final int streamlet_indicator_radius = 2131361826;
        public static final int streamlet_indicator_radius_focused = 2131361827;
    }

    /*
     * Generated fraction resource ids, which TitledWearableListView reads as its list's left and right
     * margin percents.
     */

    public static final class fraction {
        public static final int titled_wearable_list_view_margin_left_percent = 2131689480;
        public static final int titled_wearable_list_view_margin_right_percent = 2131689481;
    }

    /*
     * Generated view id, which TitledWearableListView assigns to its inner WearableListView.
     */

    public static final class id {
        public static final int titled_list_view_title = 2131427342;
    }

    /*
     * Generated integer resource id for the page indicator's animation length in milliseconds.
     */

    public static final class integer {
        public static final int page_indicator_animation_ms = 2131492865;
    }

    /*
     * Generated attribute tables for obtainStyledAttributes. Each int[] lists the attribute resource
     * ids of one styleable, and each int constant is a position within the matching array, so the
     * TypedArray returned for that array is read at that index. The array fields get no initializer
     * here; they are built once in the static block when the class is initialized. Every array is in
     * ascending numeric order, and one id can appear in several arrays when styleables share an
     * attribute. A given attribute can therefore sit at different positions in different arrays.
     */

    public static final class styleable {
        /**
         * AcceptDenySwitchPreference starts with the same five ids as this array and adds two. Indices
         * 0 to 4 therefore name the same attribute in both tables.
         */
        public static final int[] AcceptDenyDialogPreference;
        public static final int[] AcceptDenySwitchPreference;
        /**
         * Toolbar and ActionMode reuse many ids from this table at other positions, so an index is
         * only valid for the array it was written for.
         */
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
        /**
         * Index into the one-element CircularStackedLayout array; 0 is its only valid position.
         */
        public static final int CircularStackedLayout_circle_offset_percent = 0;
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
        /**
         * Position of the single entry in DynamicEditTextView; the TypedArray obtained with that array
         * holds this attribute's value at this index.
         */
        public static final int DynamicEditTextView_default_text_size = 0;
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
        /**
         * Index 0 into TitledWearableListView. The list view's constructor checks hasValue at this
         * index before it inflates a title layout from the resource id stored there.
         */
        public static final int TitledWearableListView_title_layout = 0;
        public static final int[] Toolbar;
        public static final int[] View;
        public static final int[] ViewBackgroundHelper;
        public static final int[] ViewPagerPageIndicator;
        /**
         * The three ViewPagerPageIndicator indices 0, 1 and 2 cover every slot of its three-element
         * array, in the order the ids appear there. Reordering that array would make each index read a
         * different attribute.
         */
        public static final int ViewPagerPageIndicator_animateDots = 1;
        public static final int ViewPagerPageIndicator_autoShowDots = 2;
        public static final int ViewPagerPageIndicator_indicatorDotColor = 0;
        public static final int[] ViewStubCompat;
        public static final int[] WatchViewStub;
        public static final int[] WearableActionDrawer;
        public static final int[] WearableDialogPreference;
        public static final int[] WearableDrawerView;
        public static final int[] WearableFrameLayout;
        public static final int[] WearableNavigationDrawer;
        public static final int[] WearableRecyclerView;

        static {
            // Each array field is assigned exactly once, here, during class initialization, which is
            // why the final fields above have no initializer.
            AcceptDenyDialogPreference = new int[]{2130771993, 2130771994, 2130771995, 2130771996, 2130771997};
            // Same first five ids as AcceptDenyDialogPreference, followed by two more that only this
            // table carries.
            AcceptDenySwitchPreference = new int[]{2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999};
            ActionBar = new int[]{2130772169, 2130772170, 2130772219, 2130772285, 2130772286, 2130772287, 2130772288, 2130772289, 2130772290, 2130772291, 2130772292, 2130772293, 2130772294, 2130772295, 2130772296, 2130772297, 2130772298, 2130772299, 2130772300, 2130772301, 2130772302, 2130772303, 2130772304, 2130772305, 2130772306, 2130772307, 2130772308, 2130772309, 2130772310};
            ActionBarLayout = new int[]{16842931};
            // Every id here also appears in ActionPage, but interleaved with other ids, so the same
            // attribute has a different index in the two arrays.
            ActionLabel = new int[]{16842902, 16842903, 16842904, 16842927, 16843087, 16843091, 16843287, 16843288, 16843692, 2130772000, 2130772001};
            ActionMenuItemView = new int[]{16843071};
            // ActionMenuView is empty; a TypedArray obtained with it has no entries to read.
            ActionMenuView = new int[0];
            // Five of these six ids also belong to ActionBar; the last one is found only here.
            ActionMode = new int[]{2130772170, 2130772288, 2130772289, 2130772293, 2130772295, 2130772311};
            // Besides the ActionLabel ids, this table holds the ids of CircularButton from its second
            // entry onward, again at different positions than in that array.
            ActionPage = new int[]{16842902, 16842903, 16842904, 16842927, 16843033, 16843087, 16843091, 16843173, 16843287, 16843288, 16843692, 16843840, 16843848, 2130772000, 2130772001, 2130772017, 2130772018, 2130772019};
            ActivityChooserView = new int[]{2130772336, 2130772337};
            AlertDialog = new int[]{16842994, 2130772383, 2130772384, 2130772385, 2130772386, 2130772387};
            // The last id here is shared with BottomNavigationView, FloatingActionButton,
            // NavigationView and SnackbarLayout, so all five styleables read one common attribute.
            AppBarLayout = new int[]{16842964, 2130772140, 2130772309};
            AppBarLayoutStates = new int[]{2130772141, 2130772142};
            AppBarLayout_Layout = new int[]{2130772143, 2130772144};
            AppCompatImageView = new int[]{16843033, 2130772390};
            AppCompatSeekBar = new int[]{16843074, 2130772391, 2130772392, 2130772393};
            AppCompatTextHelper = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
            AppCompatTextView = new int[]{16842804, 2130772338};
            // The longest table: two leading ids followed by a long run of consecutive ids. The index
            // of any entry equals its offset in this sequence.
            AppCompatTheme = new int[]{16842839, 16842926, 2130772172, 2130772173, 2130772174, 2130772175, 2130772176, 2130772177, 2130772178, 2130772179, 2130772180, 2130772181, 2130772182, 2130772183, 2130772184, 2130772185, 2130772186, 2130772187, 2130772188, 2130772189, 2130772190, 2130772191, 2130772192, 2130772193, 2130772194, 2130772195, 2130772196, 2130772197, 2130772198, 2130772199, 2130772200, 2130772201, 2130772202, 2130772203, 2130772204, 2130772205, 2130772206, 2130772207, 2130772208, 2130772209, 2130772210, 2130772211, 2130772212, 2130772213, 2130772214, 2130772215, 2130772216, 2130772217, 2130772218, 2130772219, 2130772220, 2130772221, 2130772222, 2130772223, 2130772224, 2130772225, 2130772226, 2130772227, 2130772228, 2130772229, 2130772230, 2130772231, 2130772232, 2130772233, 2130772234, 2130772235, 2130772236, 2130772237, 2130772238, 2130772239, 2130772240, 2130772241, 2130772242, 2130772243, 2130772244, 2130772245, 2130772246, 2130772247, 2130772248, 2130772249, 2130772250, 2130772251, 2130772252, 2130772253, 2130772254, 2130772255, 2130772256, 2130772257, 2130772258, 2130772259, 2130772260, 2130772261, 2130772262, 2130772263, 2130772264, 2130772265, 2130772266, 2130772267, 2130772268, 2130772269, 2130772270, 2130772271, 2130772272, 2130772273, 2130772274, 2130772275, 2130772276, 2130772277, 2130772278, 2130772279, 2130772280, 2130772281, 2130772282, 2130772283, 2130772284};
            BottomDrawerView = new int[]{2130772394, 2130772395, 2130772396, 2130772397, 2130772398, 2130772399};
            // The first four ids recur at positions 3 to 6 of NavigationView, so one attribute has
            // index 0 here and index 3 there.
            BottomNavigationView = new int[]{2130772094, 2130772095, 2130772096, 2130772097, 2130772309};
            BottomSheetBehavior_Layout = new int[]{2130772163, 2130772164, 2130772165};
            BoxInsetLayout_Layout = new int[]{2130772002};
            ButtonBarLayout = new int[]{2130772388};
            CircledImageView = new int[]{16843033, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016};
            // Its entries from index 1 on also appear inside ActionPage, where the positions differ.
            CircularButton = new int[]{16842981, 16843033, 16843173, 16843840, 16843848, 2130772017, 2130772018, 2130772019};
            CircularStackedLayout = new int[]{2130771987};
            CollapsingToolbarLayout = new int[]{2130772146, 2130772147, 2130772148, 2130772149, 2130772150, 2130772151, 2130772152, 2130772153, 2130772154, 2130772155, 2130772156, 2130772157, 2130772158, 2130772159, 2130772160, 2130772169};
            CollapsingToolbarLayout_Layout = new int[]{2130772161, 2130772162};
            ColorStateListItem = new int[]{16843173, 16843551, 2130772389};
            CompoundButton = new int[]{16843015, 2130772370, 2130772371};
            CoordinatorLayout = new int[]{2130772117, 2130772118};
            CoordinatorLayout_Layout = new int[]{16842931, 2130772119, 2130772120, 2130772121, 2130772122, 2130772123, 2130772124};
            DelayedConfirmationView = new int[]{2130772020};
            DesignTheme = new int[]{2130772166, 2130772167, 2130772168};
            DotsPageIndicator = new int[]{2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033};
            DrawerArrowToggle = new int[]{2130772361, 2130772362, 2130772363, 2130772364, 2130772365, 2130772366, 2130772367, 2130772368};
            DynamicEditTextView = new int[]{2130771988};
            // The two final ids match positions 1 and 2 of ViewBackgroundHelper.
            FloatingActionButton = new int[]{2130772087, 2130772088, 2130772089, 2130772090, 2130772091, 2130772309, 2130772315, 2130772316};
            FloatingActionButton_Behavior_Layout = new int[]{2130772092};
            ForegroundLinearLayout = new int[]{16843017, 16843264, 2130772100};
            LinearLayoutCompat = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130772292, 2130772339, 2130772340, 2130772341};
            LinearLayoutCompat_Layout = new int[]{16842931, 16842996, 16842997, 16843137};
            ListPopupWindow = new int[]{16843436, 16843437};
            MenuGroup = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
            MenuItem = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130772319, 2130772320, 2130772321, 2130772322};
            MenuView = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130772317, 2130772318};
            NavigationView = new int[]{16842964, 16842973, 16843039, 2130772094, 2130772095, 2130772096, 2130772097, 2130772098, 2130772099, 2130772309};
            NumPadButton = new int[]{2130772071, 2130772072};
            PageIndicatorView = new int[]{2130772034, 2130772035, 2130772036, 2130772037, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046};
            PercentLayout_Layout = new int[]{2130772073, 2130772074, 2130772075, 2130772076, 2130772077, 2130772078, 2130772079, 2130772080, 2130772081, 2130772082};
            PopupWindow = new int[]{16843126, 16843465, 2130772360};
            PopupWindowBackgroundState = new int[]{2130772359};
            ProgressSpinner = new int[]{2130772047};
            RecyclerView = new int[]{16842948, 16842993, 2130772083, 2130772084, 2130772085, 2130772086};
            ScrimInsetsFrameLayout = new int[]{2130772093};
            ScrollingViewBehavior_Layout = new int[]{2130772145};
            SearchView = new int[]{16842970, 16843039, 16843296, 16843364, 2130772323, 2130772324, 2130772325, 2130772326, 2130772327, 2130772328, 2130772329, 2130772330, 2130772331, 2130772332, 2130772333, 2130772334, 2130772335};
            SnackbarLayout = new int[]{16843039, 2130772139, 2130772309};
            Spinner = new int[]{16842930, 16843126, 16843131, 16843362, 2130772310};
            SwitchCompat = new int[]{16843044, 16843045, 16843074, 2130772372, 2130772373, 2130772374, 2130772375, 2130772376, 2130772377, 2130772378, 2130772379, 2130772380, 2130772381, 2130772382};
            TabItem = new int[]{16842754, 16842994, 16843087};
            TabLayout = new int[]{2130772101, 2130772102, 2130772103, 2130772104, 2130772105, 2130772106, 2130772107, 2130772108, 2130772109, 2130772110, 2130772111, 2130772112, 2130772113, 2130772114, 2130772115, 2130772116};
            // The final id is the same one that AppCompatTextView holds at index 1.
            TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16843105, 16843106, 16843107, 16843108, 2130772338};
            TextInputLayout = new int[]{16842906, 16843088, 2130772125, 2130772126, 2130772127, 2130772128, 2130772129, 2130772130, 2130772131, 2130772132, 2130772133, 2130772134, 2130772135, 2130772136, 2130772137, 2130772138};
            // TitledWearableListView's single id, read in that view's constructor at index
            // TitledWearableListView_title_layout.
            TitledWearableListView = new int[]{2130771989};
            // Shares several ids with ActionBar but mixes in others, so the two tables' indices do not
            // line up.
            Toolbar = new int[]{16842927, 16843072, 2130772169, 2130772287, 2130772291, 2130772303, 2130772304, 2130772305, 2130772306, 2130772307, 2130772308, 2130772310, 2130772342, 2130772343, 2130772344, 2130772345, 2130772346, 2130772347, 2130772348, 2130772349, 2130772350, 2130772351, 2130772352, 2130772353, 2130772354, 2130772355, 2130772356, 2130772357, 2130772358};
            View = new int[]{16842752, 16842970, 2130772312, 2130772313, 2130772314};
            ViewBackgroundHelper = new int[]{16842964, 2130772315, 2130772316};
            // The three ids read through the ViewPagerPageIndicator_* indices; their order here fixes
            // those index values.
            ViewPagerPageIndicator = new int[]{2130771990, 2130771991, 2130771992};
            ViewStubCompat = new int[]{16842960, 16842994, 16842995};
            WatchViewStub = new int[]{2130772048, 2130772049};
            WearableActionDrawer = new int[]{2130772050, 2130772051, 2130772052};
            WearableDialogPreference = new int[]{2130772053, 2130772054, 2130772055, 2130772056};
            WearableDrawerView = new int[]{2130772057, 2130772058};
            // Mixes ids also found in ForegroundLinearLayout with ids used only by this table.
            WearableFrameLayout = new int[]{16843017, 16843018, 16843264, 16843885, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064, 2130772065, 2130772066};
            WearableNavigationDrawer = new int[]{2130772067};
            // Last table assigned; once it is built, every array field declared above is non-null.
            WearableRecyclerView = new int[]{2130772068, 2130772069, 2130772070};
        }
    }
}
