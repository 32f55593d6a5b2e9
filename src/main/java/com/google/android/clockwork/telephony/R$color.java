/*
 * Holds integer resource IDs for four colors. The fields are assigned in the static block, so they
 * are not compile-time constants and are read at run time.
 */
package com.google.android.clockwork.telephony;

public final class R$color {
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
