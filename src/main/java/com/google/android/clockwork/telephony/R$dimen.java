/*
 * Holds the single integer resource ID for a dimension value.
 */
package com.google.android.clockwork.telephony;

public final class R$dimen {
    public static final int numpad_min_alpha = 2131361885;
}
