/*
 * Generated integer resource id for the page indicator's animation length in milliseconds.
 */
package com.google.android.clockwork.views;

public final class R$integer {
    public static final int page_indicator_animation_ms = 2131492865;
}
