/*
 * Maps view names to integer resource IDs for finding views by ID. Every value is a compile-time
 * constant, so code that uses one has the number copied in when it compiles.
 */
package com.google.android.clockwork.telephony;

public final class R$id {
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
