/*
 * Wraps a remote call screen, reached through ExternalCallUiBinding, in a fragment for the few
 * states the factory accepts. The factory builds the binding and a wake lock that brightens and
 * wakes the screen. The lock is taken at construction and again on each resume, and released on
 * pause. While the fragment is resumed, the binding is bound, registered for call-provider updates
 * and given the current call info. Button presses from the remote screen return through mCallback
 * and become updateCall requests.
 */
package com.google.android.clockwork.phone.incall.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.wearable.phone.R;
import com.google.android.clockwork.phone.external.ExternalPhoneCallback;

/**
 * Show the UI in the external app while the call is registered with the Call Provider.
 */
public class ExternalCallFragment extends CallStateFragment {

    private final ExternalCallUiBinding mBinding;
    private final PowerManager.WakeLock mWakeLock;

    /**
     * The binding's handler calls these methods. Each one forwards to the call provider for the
     * current call id with a fixed code: 1 from acceptRingingCall and 2 from endCall.
     */
    private final ExternalPhoneCallback mCallback = new ExternalPhoneCallback() {
        @Override
        public void acceptRingingCall() {
            getCallProvider().updateCall(getCallId(), 1);

        }

        @Override
        public void endCall() {
            getCallProvider().updateCall(getCallId(), 2);
        }
    };

    @Nullable
    public static ExternalCallFragment createFragment(Activity activity, int state,
            String guardianModePackage) {
        // Any state other than 0, 2, 3 or 4 falls through to the null default, so callers must
        // handle a missing fragment.
        switch (state) {
            case 0:
            case 2:
            case 3:
            case 4:
                return new ExternalCallFragment(new ExternalCallUiBinding(activity, state,
                        guardianModePackage), activity.getSystemService(PowerManager.class));
            default:
                return null;
        }
    }

    private ExternalCallFragment(ExternalCallUiBinding binding,
            PowerManager powerManager) {
        mBinding = binding;
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                "IncomingCallWakeLock");
        // Taking the lock here wakes the screen as soon as the fragment exists, before onResume.
        // The isHeld check keeps the reference-counted lock from being acquired twice.
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.external_phone, null /* parent */, false /* attach */);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        // Binding first sets the call id and callback before any onCallUpdated can reach the
        // binding. updateCallInfo then sends the caller details, or keeps them until the service
        // connects.
        mBinding.doBindService(getCallId(), mCallback);
        getCallProvider().registerCallback(mBinding);
        mBinding.updateCallInfo(getCallInfo());
    }

    @Override
    public void onPause() {
        // The callback is unregistered before unbinding, so no call update reaches the binding
        // after its connection is gone.
        getCallProvider().unregisterCallback(mBinding);
        mBinding.doUnbindService();
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        super.onPause();
    }
}
