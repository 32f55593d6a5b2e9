/*
 * Holds integer resource IDs for three drawables as compile-time constants.
 */
package com.google.android.clockwork.telephony;

public final class R$drawable {
    public static final int ic_dialer_123 = 2130837633;
    public static final int ic_dialer_starpound = 2130837634;
    public static final int ic_end_call = 2130837638;
}
