/*
 * Screen for the call state that CallFragment maps to 4: it inflates the active-call layout and
 * hands its primary action button to CallStateFragment, which drives its mute-dependent looks and
 * clicks.
 */
package com.google.android.clockwork.phone.incall.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.wearable.phone.R;

public class ActiveCallFragment extends CallStateFragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.active_call, null /* root */, false /* attachToRoot */);

        registerPrimaryActionButton(v.findViewById(R.id.primary_action));

        return v;
    }
}
