/*
 * Shows a one-button error dialog when a non-emergency number is dialled from the emergency UI.
 * The message depends on whether any number was entered, and the dialog closes on any click or
 * when the fragment stops.
 */
package com.google.android.clockwork.telephony.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.wearable.view.AcceptDenyDialogFragment;
import android.text.TextUtils;
import android.view.WindowManager;

import com.google.android.clockwork.telephony.R;

public final class EmergencyCallErrorDialogFragment extends AcceptDenyDialogFragment {
    public static EmergencyCallErrorDialogFragment newInstance(Context context, String number) {
        // The number is passed as a format argument; the no-number message is used when it is null
        // or empty.
        return new Builder()
                .setTitle(context.getString(R.string.dialog_error_title_non_emergency_number))
                .setMessage(
                        context.getString(
                                TextUtils.isEmpty(number) ?
                                        R.string.dialog_error_message_no_emergency_number :
                                        R.string.dialog_error_message_non_emergency_number,
                                number))
                .setShowPositiveButton(true)
                .apply(new EmergencyCallErrorDialogFragment());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dismiss();
    }

    @Override
    public void onStop() {
        // Dismisses with state loss allowed because onStop can run after the activity state has
        // been saved, when a normal dismiss transaction is not permitted.
        dismissAllowingStateLoss();
        super.onStop();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Lets the dialog appear over the lock screen.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        return dialog;
    }
}
