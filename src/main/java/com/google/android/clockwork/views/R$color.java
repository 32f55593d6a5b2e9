/*
 * Holds the generated color resource id for the page indicator.
 */
package com.google.android.clockwork.views;

public final class R$color {
    public static final int cw_page_indicator = 2131296287;
}
