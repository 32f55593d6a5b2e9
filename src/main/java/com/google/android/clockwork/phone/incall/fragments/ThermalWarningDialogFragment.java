/*
 * Builds an accept/deny dialog warning that a thermal limit is near. Its positive button ends
 * every call, and its negative button only closes the dialog.
 */
package com.google.android.clockwork.phone.incall.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.wearable.view.AcceptDenyDialog;
import android.support.wearable.view.AcceptDenyDialogFragment;

import com.google.android.apps.wearable.phone.R;
import com.google.android.clockwork.phone.incall.CallProvider;

public class ThermalWarningDialogFragment extends AcceptDenyDialogFragment {

  public static ThermalWarningDialogFragment newInstance(Context context) {
    // apply copies the title, message and both button flags onto the new fragment instance that is
    // returned.
    return new AcceptDenyDialogFragment.Builder()
        .setTitle(context.getString(R.string.warning_thermal_max_approaching))
        .setMessage(context.getString(R.string.prompt_thermal_max_approaching))
        .setShowPositiveButton(true)
        .setShowNegativeButton(true)
        .apply(new ThermalWarningDialogFragment());
  }

  @Override
  protected void onPrepareDialog(@NonNull AcceptDenyDialog dialog) {
    // The positive button shows the end-call icon to match what it does.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setImageResource(R.drawable.ic_end_call);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (which == DialogInterface.BUTTON_POSITIVE) {
      CallProvider.getInstance(getActivity()).endAllCalls();
    }
    // Runs for either button, so the dialog closes after any choice.
    dismiss();
  }
}
