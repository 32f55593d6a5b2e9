/*
 * Static helpers that classify the intent that started the dialer and list the call-capable phone
 * accounts from TelecomManager.
 */
package com.google.android.clockwork.phone.dialer;

import android.content.Context;
import android.content.Intent;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import java.util.List;

public final class Utils {

    public static boolean isEmergencyCall(Intent intent) {
        // A null intent gives false. Otherwise the result is true only when the action matches the
        // emergency-dial action string exactly.
        return intent != null
                ? "com.google.android.clockwork.phone.dialer.ACTION_EMERGENCY_DIAL".equals(intent.getAction()) : false;
    }

    public static boolean isFromLauncher(Intent intent) {
        // The whole && chain is the ternary's condition. A null intent, any other action, or a
        // null category set gives false; otherwise the result is whether CATEGORY_LAUNCHER is
        // present.
        return intent != null && TextUtils.equals(Intent.ACTION_MAIN, intent.getAction())
                && intent.getCategories() != null
                ? intent.getCategories().contains(Intent.CATEGORY_LAUNCHER) : false;
    }

    /**
     * Returns all {@link PhoneAccountHandle}s of call capable accounts, including disabled ones.
     */
    public static List<PhoneAccountHandle> getAllCallCapableAccounts(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(
                Context.TELECOM_SERVICE);
        // Passing true includes disabled accounts in the list.
        return telecomManager.getCallCapablePhoneAccounts(true);
    }
}
