/*
 * Wraps the platform queries and the settings broadcasts that the dialer launcher uses to decide
 * what to show. Telephony support comes from PackageManager and accounts come from TelecomManager.
 * Enabling the headset profile is sent as a broadcast, and cell auto state is changed by starting
 * the mobile signal detector service. The cell mediator check reads a system property. No state is
 * kept beyond the three injected handles.
 */
package com.google.android.clockwork.phone.dialer.models;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.google.android.clockwork.phone.Utils;
import com.google.android.clockwork.settings.SettingsIntents;
import com.google.android.clockwork.settings.mobilesignaldetector.DetectorSetting;

import java.util.List;

public class CallCapabilitiesModel {
    private final Context context;
    private final PackageManager packageManager;
    private final TelecomManager telecomManager;

    public CallCapabilitiesModel(Context context, PackageManager packageManager,
            TelecomManager telecomManager) {
        this.context = context;
        this.packageManager = packageManager;
        this.telecomManager = telecomManager;
    }

    public boolean hasTelephonyService() {
        return packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public boolean isCallCapablePhoneAccountPresent() {
        // Disabled accounts are included; the result is true when the list still has at least one
        // entry after com.google.android.clockwork.phone.Utils.filterPhoneAccounts.
        List<PhoneAccountHandle> allPhoneAccounts =
                telecomManager.getCallCapablePhoneAccounts(/* includeDisabled= */ true);
        return !Utils.filterPhoneAccounts(allPhoneAccounts).isEmpty();
    }

    public void setHfpEnabledStatus(boolean isHfpEnabled, boolean setByUser) {
        // Both flags go into the settings intent, so a caller can mark the change as
        // user-initiated.
        context.sendBroadcast(SettingsIntents.getEnableHFPIntent(isHfpEnabled, setByUser));
    }

    /**
     * Asks the mobile signal detector service to turn the cell auto state on for a phone call.
     */
    public void enableCellAutoState() {
        // The service intent carries the auto-state value true and the ON_PHONE_CALL reason, and
        // it is sent with startService rather than as a broadcast.
        Intent changeAutoStateIntent =
                SettingsIntents
                        .getDetectorServiceIntent(
                                "com.google.android.clockwork.mobilesignaldetector.action.CHANGE_AUTO_STATE");
        changeAutoStateIntent.putExtra(
                "com.google.android.clockwork.mobilesignaldetector.extra.CHANGE_AUTO_STATE",
                true);
        changeAutoStateIntent.putExtra(
                "com.google.android.clockwork.mobilesignaldetector.extra.CHANGE_AUTO_STATE_REASON",
                DetectorSetting.Reason.ON_PHONE_CALL);
        context.startService(changeAutoStateIntent);
    }

    /**
     * Returns true if cell mediation is enabled on the device.
     */
    public boolean isCellMediatorEnabled() {
        // If the property is unset, the result is false.
        return SystemProperties.getBoolean("config.enable_cellmediator", false);
    }

}
