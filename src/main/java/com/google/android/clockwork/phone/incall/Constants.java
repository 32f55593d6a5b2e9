/*
 * Constants shared by the in-call screens.
 */
package com.google.android.clockwork.phone.incall;

import android.net.Uri;

public final class Constants {

    /**
     * Wear settings provider path that holds the guardian-mode settings, among them the key
     * "guardian_mode_package" that InCallActivity reads.
     */
    public static final Uri GUARDIAN_MODE_URI =
            Uri.parse("content://com.google.android.wearable.settings/guardian_mode");

    private Constants() {}
}
