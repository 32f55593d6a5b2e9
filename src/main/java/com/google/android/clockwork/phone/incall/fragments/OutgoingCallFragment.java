/*
 * Shows the outgoing-call screen by inflating its layout and passing the primary action button to
 * the base class through registerPrimaryActionButton. It keeps no state and handles nothing
 * itself.
 */
package com.google.android.clockwork.phone.incall.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.wearable.phone.R;

/**
 * Show the UI while making a call.
 */
public class OutgoingCallFragment extends CallStateFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.outgoing_call, null /* parent */, false /* attach */);
        registerPrimaryActionButton(view.findViewById(R.id.primary_action));
        return view;
    }
}
