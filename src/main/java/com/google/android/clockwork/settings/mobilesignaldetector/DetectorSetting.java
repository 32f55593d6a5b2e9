/*
 * Settings of the mobile signal detector. Reason holds nine fixed reason constants, four prefixed
 * OFF_ and five ON_, carrying no fields or behavior.
 */
package com.google.android.clockwork.settings.mobilesignaldetector;

public final class DetectorSetting {
    public enum Reason {
        OFF_CELL_SETTING,
        OFF_NO_SIGNAL,
        OFF_POWER_SAVE,
        OFF_UNSTABLE_SIGNAL,
        ON_NETWORK_REQUEST,
        ON_OUT_OF_POWER_SAVE,
        ON_PHONE_CALL,
        ON_PROXY_DISCONNECTED,
        ON_SIGNAL_OK
    }
}
