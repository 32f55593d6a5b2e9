/*
 * Stand-in for the watch's power settings service, which is part of the device and not rebuilt:
 * one shared instance that keeps the last foreground load hint it was given.
 */
package com.google.android.clockwork.power;

import android.content.Context;

public class PowerSettingsManager {
    private static PowerSettingsManager sInstance;

    /** True while the app has told the device that it carries a foreground load (a call). */
    private boolean mForegroundLoadHint;

    private PowerSettingsManager() {
    }

    public static synchronized PowerSettingsManager getOrCreate(Context context) {
        if (sInstance == null) {
            sInstance = new PowerSettingsManager();
        }
        return sInstance;
    }

    public void updateForegroundLoadHint(boolean hint) {
        mForegroundLoadHint = hint;
    }
}
