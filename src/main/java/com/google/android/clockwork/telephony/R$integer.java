/*
 * Holds resource IDs for two integer values, not the integers themselves.
 */
package com.google.android.clockwork.telephony;

public final class R$integer {
    public static final int dialpad_vibrate_ms = 2131492873;
    public static final int incall_dialpad_exit_animation_ms = 2131492872;
}
