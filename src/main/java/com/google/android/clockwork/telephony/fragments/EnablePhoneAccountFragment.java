/*
 * Asks the user whether to enable a phone account and, on accept, enables it through
 * TelecomManager. The account handle, label and optional call id travel in the fragment arguments.
 * The first factory builds that bundle from a PhoneAccount, the second builds the dialog from the
 * bundle, and getPhoneAccountHandle reads the same bundle back.
 */
package com.google.android.clockwork.telephony.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.wearable.view.AcceptDenyDialogFragment;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.google.android.clockwork.telephony.R;

public class EnablePhoneAccountFragment extends AcceptDenyDialogFragment {
    public static EnablePhoneAccountFragment newInstance(
            Context context, PhoneAccount account, Integer callId) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(
                "extra_account_handle", account.getAccountHandle());
        arguments.putString("extra_account_name", account.getLabel().toString());
        // extra_call_id is left out entirely when no call id is given, so readers can use
        // containsKey to tell the two cases apart.
        if (callId != null) {
            arguments.putInt("extra_call_id", callId);
        }
        return newInstance(context, arguments);
    }

    public static EnablePhoneAccountFragment newInstance(Context context, Bundle arguments) {
        EnablePhoneAccountFragment fragment = new EnablePhoneAccountFragment();
        fragment.setArguments(arguments);
        // The account name stored in the arguments fills the format string of the message.
        return new Builder()
                .setMessage(
                        String.format(
                                context.getString(R.string.message_enable_phone_account),
                                arguments.getString("extra_account_name")))
                .setShowPositiveButton(true)
                .setShowNegativeButton(true)
                .apply(fragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button enables the account; both buttons dismiss the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Context context = getActivity();
            PhoneAccountHandle handle = getArguments().getParcelable(
                    "extra_account_handle");
            ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE))
                    .enablePhoneAccount(handle, true);
        }
        dismiss();
        super.onClick(dialog, which);
    }

    public PhoneAccountHandle getPhoneAccountHandle() {
        // Reads the handle back from the arguments, so it stays available after the fragment is
        // recreated.
        return getArguments().getParcelable("extra_account_handle");
    }
}
