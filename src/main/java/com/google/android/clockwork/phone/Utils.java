/*
 * Phone account helpers shared by the in-call screens and the dialer launcher. Two accounts are
 * first-party: the companion app's account, which only brings the phone's incoming calls to the
 * watch and places no calls, and the Bluetooth headset (HFP) account. The account lists offered for
 * placing calls leave the companion account out.
 */
package com.google.android.clockwork.phone;

import android.content.Context;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class Utils {

    private Utils() {}

    /** True for the companion account and the Bluetooth headset account, false for null. */
    public static boolean isFirstPartyAccount(PhoneAccountHandle handle) {
        return isCompanionAccount(handle) || (handle != null
                && TextUtils.equals(handle.getComponentName().getPackageName(),
                        "com.google.android.apps.wearable.bluetooth")
                && TextUtils.equals(handle.getId(), "hfp"));
    }

    /** The enabled call-capable accounts that can place a call. */
    public static List<PhoneAccountHandle> getCallCapableConnections(Context context) {
        TelecomManager telecomManager =
                (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        return filterPhoneAccounts(telecomManager.getCallCapablePhoneAccounts());
    }

    /** Returns the accounts, in their order, without the companion account. */
    public static List<PhoneAccountHandle> filterPhoneAccounts(List<PhoneAccountHandle> accounts) {
        List<PhoneAccountHandle> filtered = new ArrayList<>();
        for (PhoneAccountHandle handle : accounts) {
            if (!isCompanionAccount(handle)) {
                filtered.add(handle);
            }
        }
        return filtered;
    }

    private static boolean isCompanionAccount(PhoneAccountHandle handle) {
        return handle != null
                && TextUtils.equals(handle.getComponentName().getPackageName(),
                        "com.google.android.wearable.app")
                && TextUtils.equals(handle.getId(), "companion");
    }
}
