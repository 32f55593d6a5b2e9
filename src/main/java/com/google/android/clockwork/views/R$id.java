/*
 * Generated view id, which TitledWearableListView assigns to its inner WearableListView.
 */
package com.google.android.clockwork.views;

public final class R$id {
    public static final int titled_list_view_title = 2131427342;
}
