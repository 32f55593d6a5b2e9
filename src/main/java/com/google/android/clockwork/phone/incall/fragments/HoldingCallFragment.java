/*
 * Shows a held call with a resume button and, when the call allows it, a primary action button
 * registered through the base class. With no call info, or when ending during hold is unavailable,
 * the primary button is hidden. The container holding the remaining button is then reshaped to a
 * square sized from a dimension fraction. A resume tap asks the call provider to update the call
 * with code 4.
 */
package com.google.android.clockwork.phone.incall.fragments;

import android.os.Bundle;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.support.wearable.view.CircledImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.wearable.phone.R;
import com.google.android.clockwork.phone.incall.CallProvider;

/**
 * Show the UI when a call is on hold.
 */
public class HoldingCallFragment extends CallStateFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.holding_call, null /* parent */, false /* attach */);
        view.findViewById(R.id.resume).setOnClickListener(this);

        CircledImageView endDuringHoldView = view.findViewById(
                R.id.primary_action);
        registerPrimaryActionButton(endDuringHoldView);

        CallProvider.CallInfo info = getCallInfo();
        // Missing call info is handled the same way as the feature being unavailable.
        if (info == null || !info.isEndDuringInactiveAvailable()) {
            endDuringHoldView.setVisibility(View.GONE);
            PercentRelativeLayout buttonLayout = view.findViewById(
                    R.id.holding_call_container);
            PercentRelativeLayout.LayoutParams buttonParams =
                    (PercentRelativeLayout.LayoutParams) buttonLayout.getLayoutParams();
            PercentLayoutHelper.PercentLayoutInfo percentInfo = buttonParams.getPercentLayoutInfo();
            // Passing 1 for both base and parent base returns the raw fraction; for example, a
            // resource of 40% gives 0.4f, which is the form widthPercent expects. An aspectRatio
            // of 1 then makes the height follow the width.
            percentInfo.widthPercent = getResources().getFraction(
                    R.dimen.active_action_button_size, 1, 1);
            percentInfo.aspectRatio = 1.0f;
            // Setting the params again makes the layout apply the changed percent info.
            buttonLayout.setLayoutParams(buttonParams);
        }

        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resume:
                // This uses the CallProvider singleton for the activity, not getCallProvider() as
                // the other fragments do.
                CallProvider.getInstance(getActivity()).updateCall(
                        getCallId(),
                        4);
                break;
            default:
                break;
        }
    }
}
