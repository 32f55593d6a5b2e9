/*
 * Base for the per-state call screens: it keeps the call id from its arguments, a CallProvider
 * handle and an optional primary action button whose looks and click follow the mute state. Mute
 * changes are received only between onStart and onStop. Subclasses call
 * registerPrimaryActionButton after onCreate, as ActiveCallFragment does from onCreateView, since
 * it reads mCallProvider.
 */
package com.google.android.clockwork.phone.incall.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.wearable.view.CircledImageView;
import android.view.View;

import com.google.android.apps.wearable.phone.R;
import com.google.android.clockwork.phone.incall.CallProvider;

/**
 * UI for a single state of a phone call.
 */
public abstract class CallStateFragment extends Fragment implements
        CallProvider.OnMuteStateChangedListener {

    /**
     * Set by setArguments; 0 when the key is absent.
     */
    private int mCallId;
    private CallProvider mCallProvider;
    private CircledImageView mPrimaryActionButton;

    private View.OnClickListener onPrimaryActionButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCallProvider.isMuted()) {
                mCallProvider.setMuted(false);
            } else {
                mCallProvider.updateCall(getCallId(), 2);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallProvider = CallProvider.getInstance(getActivity());
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        mCallId = args.getInt("extra_call_id");
    }

    @Override
    public void onStart() {
        super.onStart();
        mCallProvider.registerMuteStateListener(this);
    }

    @Override
    public void onStop() {
        mCallProvider.unregisterMuteStateListener(this);
        super.onStop();
    }

    @Override
    public void onMuteStateChanged(boolean isMuted) {
        // Mute events can arrive before a subclass registers a button, or for screens that never
        // do; they are ignored then.
        if (mPrimaryActionButton == null) {
            return;
        }
        updatePrimaryActionButtonForMuteState(isMuted);
    }

    /**
     * Registers the primary action button of a call state fragment.
     *
     * A click unmutes the call while it is muted and otherwise ends it. The button's icon,
     * color and description follow the mute state.
     */
    protected void registerPrimaryActionButton(CircledImageView button) {
        mPrimaryActionButton = button;
        mPrimaryActionButton.setOnClickListener(onPrimaryActionButtonClicked);
        // Draws the current mute state right away, since the listener reports only later changes.
        updatePrimaryActionButtonForMuteState(mCallProvider.isMuted());
    }

    protected int getCallId() {
        return mCallId;
    }

    protected CallProvider.CallInfo getCallInfo() {
        // Looks the call up again on every call, so it reflects the provider's latest info.
        return getCallProvider().getCallInfo(getCallId());
    }

    protected CallProvider getCallProvider() {
        return mCallProvider;
    }

    private void updatePrimaryActionButtonForMuteState(boolean muted) {
        mPrimaryActionButton.setImageResource(
                muted ? R.drawable.ic_dialer_unmute : R.drawable.ic_end_call);
        mPrimaryActionButton.setCircleColor(getContext().getColor(
                muted ? R.color.call_unmute : R.color.call_hangup));
        mPrimaryActionButton.setContentDescription(getString(muted ?
                R.string.option_unmute_call : R.string.end_call_description));
    }
}
