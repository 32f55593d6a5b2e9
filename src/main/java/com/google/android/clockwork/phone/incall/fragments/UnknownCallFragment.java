/*
 * Shows a call in an unknown state with only a primary action button, which it hands to the
 * CallStateFragment base class through registerPrimaryActionButton.
 */
package com.google.android.clockwork.phone.incall.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.wearable.phone.R;

/** Fragment for handling unknown calls */
public class UnknownCallFragment extends CallStateFragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without attaching to container; the fragment framework adds the returned view
    // itself.
    View mainView = inflater.inflate(R.layout.unknown_call, null, false);
    registerPrimaryActionButton(mainView.findViewById(R.id.primary_action));

    return mainView;
  }
}
