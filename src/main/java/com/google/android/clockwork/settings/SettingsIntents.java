/*
 * Intents for the Wear settings app: the broadcast that turns the Bluetooth headset client (HFP)
 * on or off, and the intent that starts its mobile signal detector service with an action.
 */
package com.google.android.clockwork.settings;

import android.content.Intent;

public final class SettingsIntents {
    public static final String SETTINGS_PACKAGE = "com.google.android.apps.wearable.settings";
    public static final String ACTION_ENABLE_HFP =
            "com.google.android.clockwork.settings.ENABLE_HFP";
    public static final String EXTRA_HFP_ENABLED = "hfp_enabled";
    public static final String EXTRA_SET_BY_USER = "set_by_user";

    private SettingsIntents() {}

    public static Intent getEnableHFPIntent(boolean enabled, boolean setByUser) {
        return new Intent(ACTION_ENABLE_HFP)
                .setPackage(SETTINGS_PACKAGE)
                .putExtra(EXTRA_HFP_ENABLED, enabled)
                .putExtra(EXTRA_SET_BY_USER, setByUser);
    }

    /** The package makes the service intent explicit, as startService requires. */
    public static Intent getDetectorServiceIntent(String action) {
        return new Intent(action).setPackage(SETTINGS_PACKAGE);
    }
}
