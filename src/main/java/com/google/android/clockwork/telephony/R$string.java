/*
 * Holds integer resource IDs for eight strings as compile-time constants. The IDs are not the
 * text, which must be fetched from resources, and their numeric order does not follow the field
 * order.
 */
package com.google.android.clockwork.telephony;

public final class R$string {
    public static final int dialog_error_message_no_emergency_number = 2131558447;
    public static final int dialog_error_message_non_emergency_number = 2131558446;
    public static final int dialog_error_title_non_emergency_number = 2131558445;
    public static final int dialpad_pound_number = 2131558448;
    public static final int dialpad_star_number = 2131558449;
    public static final int message_enable_phone_account = 2131558454;
    public static final int numbers = 2131558453;
    public static final int symbols = 2131558452;
}
