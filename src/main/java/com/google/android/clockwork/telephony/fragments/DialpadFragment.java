/*
 * Hosts a DialView and decides what its action button and key presses do, based on a mode that
 * onCreateView sets once from the fragment arguments. In dial mode, the action button checks the
 * typed number. Matching codes go to TelecomManager.handleMmi, and everything else goes to the
 * activity's onDialPadEnd with call id 0. In in-call mode, it reports the stored call id with a
 * null number and slides the view away. In-call key presses become characters sent to the
 * activity's playDTMF, and every dismissal goes through one guarded removal of the fragment.
 */
package com.google.android.clockwork.telephony.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.wearable.view.SimpleAnimatorListener;
import android.support.wearable.view.SwipeDismissFrameLayout;
import android.telecom.PhoneAccount;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.clockwork.telephony.DialpadHost;
import com.google.android.clockwork.telephony.R;
import com.google.android.clockwork.telephony.views.DialView;

/**
 * A DialpadFragment hosts the dial view DialView, providing it with the required services and
 * features.
 */
public class DialpadFragment extends Fragment implements DialView.Host {
    /**
     * Set by the first dismiss() call, so the swipe callback and the exit animation cannot both
     * remove the fragment.
     */
    private boolean mDismissed;
    /**
     * onCreateView enables dismissal on the root view only in in-call mode, so this callback
     * matters only there.
     */
    private final SwipeDismissFrameLayout.Callback mCallback =
            new SwipeDismissFrameLayout.Callback() {
                @Override
                public void onDismissed(SwipeDismissFrameLayout layout) {
                    dismiss();
                }
            };

    private DialView mDialView;
    private SwipeDismissFrameLayout mRootView;
    /**
     * Boxed; stays null unless the arguments carry extra_call_id, and is read only on in-call
     * paths.
     */
    private Integer mCallId;
    private int mMode;
    private boolean mEmergency;
    /**
     * When true, an empty or null number is still passed on to the host.
     */
    private boolean mAllowEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // Wraps the activity in the device default theme so the layout inflates with that theme
        // whatever theme the activity uses.
        Context context = new ContextThemeWrapper(
                getActivity(), android.R.style.Theme_DeviceDefault);
        LayoutInflater localInflater = inflater.cloneInContext(context);
        // Default mode; updateUiToInCall may switch it before setMode is applied below.
        mMode = DialView.MODE_DIALPAD;

        Bundle bundle = getArguments();
        mRootView = (SwipeDismissFrameLayout)
                localInflater.inflate(R.layout.dialpad_fragment, container, false);
        // The view cannot be swiped unless the arguments turn swiping on.
        mRootView.setSwipeable(false);
        mRootView.addCallback(mCallback);
        mDialView = mRootView.findViewById(R.id.dial_view);
        mDialView.setHost(this);

        if (bundle != null) {
            mRootView.setSwipeable(bundle.getBoolean("extra_swipeable", false));
            if (bundle.containsKey("extra_icon_res_id")) {
                setCustomIcon(bundle);
            }
            if (bundle.containsKey("extra_call_id")) {
                updateUiToInCall(bundle);
            }
            if (bundle.getBoolean("extra_emergency", false)) {
                mEmergency = true;
                mDialView.setIsEmergency(mEmergency);
            }
            // The number is prefilled only on first creation, not when the fragment is rebuilt
            // from saved state.
            if (savedInstance == null
                    && bundle.containsKey("extra_call_uri")) {
                Uri uri = bundle.getParcelable("extra_call_uri");
                mDialView.setText(uri.getSchemeSpecificPart());
            }
            mAllowEmpty = bundle.getBoolean("extra_allow_empty_number", false);
        }
        // Applied after the argument checks because updateUiToInCall may have changed mMode.
        mDialView.setMode(mMode);
        mRootView.setDismissEnabled(mMode == DialView.MODE_IN_CALL);
        return mRootView;
    }

    private void updateUiToInCall(Bundle bundle) {
        mCallId = bundle.getInt("extra_call_id");
        mMode = DialView.MODE_IN_CALL;
        mDialView.initializeInCallUi();
    }

    private void setCustomIcon(Bundle bundle) {
        mDialView.setCustomIcon(bundle.getInt("extra_icon_res_id"));
    }

    private void onRequestOutgoingCall() {
        String number = mDialView.getText();
        boolean validInput = true;
        // When the number is empty, the error dialog picks its no-number message instead.
        if (mEmergency && !PhoneNumberUtils.isEmergencyNumber(number)) {
            // User tried to call a non-emergency number from this emergency call UI.
            mDialView.clearText();
            EmergencyCallErrorDialogFragment.newInstance(getContext(), number).show(
                    getChildFragmentManager(), "errorDialog");
            return;
        }
        // Example: with mAllowEmpty false and nothing typed, validInput becomes false and nothing
        // happens; with mAllowEmpty true, the host gets onDialPadEnd(0, number) even for an empty
        // or null number.
        validInput &= mAllowEmpty || !TextUtils.isEmpty(number);
        if (validInput) {
            // Codes consumed by handleMmi never reach the host; anything else is dialled through
            // the activity with call id 0.
            if (!handlePinEntry(number)) {
                Activity activity = getActivity();
                if (activity instanceof DialpadHost) {
                    ((DialpadHost) activity).onDialPadEnd(0, number);
                }
            }
        }
    }

    private void onCallButtonClickedWhileInCall() {
        Activity activity = getActivity();
        if (activity instanceof DialpadHost) {
            ((DialpadHost) activity).onDialPadEnd(mCallId, null);
        }
        // Slides the root view right by its own width; the fragment is removed only when that
        // animation ends.
        mRootView.animate().translationX(mRootView.getWidth())
                .setDuration(
                        getResources().getInteger(R.integer.incall_dialpad_exit_animation_ms))
                .setListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dismiss();
                    }
                });
    }

    private void dismiss() {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        // If the fragment is already detached there is no manager, but the flag still blocks later
        // attempts.
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(this);
            transaction.commit();
        }
    }

    private boolean handlePinEntry(String pinEntry) {
        // Only input that starts with the fixed prefix and ends with '#' goes to TelecomManager;
        // the result of handleMmi is returned, so false lets the caller dial normally.
        if (!TextUtils.isEmpty(pinEntry) && pinEntry.startsWith("**05") &&
                pinEntry.endsWith("#")) {
            TelecomManager telecomManager = (TelecomManager) getActivity().getApplicationContext()
                    .getSystemService(Context.TELECOM_SERVICE);
            return telecomManager.handleMmi(pinEntry);
        }
        return false;
    }

    // DialView.Host methods

    @Override
    public void onActionClicked() {
        // Modes other than the two constants do nothing.
        switch (mMode) {
            case DialView.MODE_DIALPAD:
                onRequestOutgoingCall();
                break;
            case DialView.MODE_IN_CALL:
                onCallButtonClickedWhileInCall();
                break;
            default:
                // No action.
        }
    }

    @Override
    public boolean handleKey(int keyCode, boolean longPress) {
        // Outside the emergency UI, a long press on 1 with nothing dialed calls voicemail.
        if (!mEmergency && mMode == DialView.MODE_DIALPAD &&
                keyCode == KeyEvent.KEYCODE_1 && longPress &&
                TextUtils.isEmpty(mDialView.getText())) {
            TelephonyManager manager =
                    (TelephonyManager) getActivity().getApplicationContext().getSystemService(
                            Context.TELEPHONY_SERVICE);
            String number = manager.getVoiceMailNumber();
            if (!TextUtils.isEmpty(number)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.fromParts(PhoneAccount.SCHEME_VOICEMAIL, number, null));
                startActivity(intent);
                // Returning true stops DialView from appending the '1' to the dial string.
                return true;
            }
        }
        // The method still returns false afterwards, so DialView appends the digit to its dial
        // string after the tone is requested.
        if (mMode == DialView.MODE_IN_CALL) {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            // Converts the key code to the character it types with default meta state, e.g.
            // KEYCODE_5 gives '5', which is what playDTMF receives.
            char c = (char) event.getUnicodeChar();
            Activity activity = getActivity();
            if (activity instanceof DialpadHost) {
                ((DialpadHost) activity).playDTMF(mCallId, c);
            }
        }
        return false;
    }
}
