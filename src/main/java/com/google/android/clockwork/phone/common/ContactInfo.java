/*
 * What a contact lookup found for a call's number: the name to show, the number and, when one was
 * asked for and found, the contact's photo.
 */
package com.google.android.clockwork.phone.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.telecom.Call;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.google.android.apps.wearable.phone.R;

public class ContactInfo {
    /** The contact's name, or the caller name the call carries; null when neither is known. */
    public final String name;
    public final String number;
    /** The contact's photo; null when none was asked for or found. */
    public final Bitmap bitmap;

    public ContactInfo(String name, String number, Bitmap bitmap) {
        this.name = name;
        this.number = number;
        this.bitmap = bitmap;
    }

    /**
     * The title of a call: a conference call and a restricted or unknown number get their own
     * words; otherwise the contact's name, else its number.
     */
    public static String getFormattedTitle(Context context, int callProperties,
            int numberPresentation, ContactInfo info) {
        if ((callProperties & Call.Details.PROPERTY_CONFERENCE) != 0) {
            return context.getString(R.string.call_title_conference);
        }
        if (numberPresentation == TelecomManager.PRESENTATION_RESTRICTED) {
            return context.getString(R.string.call_title_private);
        }
        if (numberPresentation == TelecomManager.PRESENTATION_UNKNOWN || info == null) {
            return context.getString(R.string.call_title_unknown);
        }
        if (!TextUtils.isEmpty(info.name)) {
            return info.name;
        }
        return TextUtils.isEmpty(info.number)
                ? context.getString(R.string.call_title_unknown) : info.number;
    }
}
