/*
 * Reads values from the Wear settings provider. InCallActivity reads the guardian-mode package
 * through it.
 */
package com.google.android.clockwork.settings;

import android.net.Uri;

/** Access to the key and value rows that the Wear settings provider serves at a Uri. */
public interface SettingsContentResolver {

    /**
     * Returns the value stored under key at uri, or defaultValue when the provider or the key is
     * absent.
     */
    String getStringValueForKey(Uri uri, String key, String defaultValue);
}
