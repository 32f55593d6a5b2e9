/*
 * Holds integer resource IDs for five layouts, distinct from the view IDs in R$id even where the
 * names match, such as dial_view.
 */
package com.google.android.clockwork.telephony;

public final class R$layout {
    public static final int dial_view = 2130968638;
    public static final int dialpad_fragment = 2130968640;
    public static final int numpad_button_view = 2130968670;
    public static final int numpad_view = 2130968671;
    public static final int status_view = 2130968691;
}
