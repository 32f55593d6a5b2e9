/*
 * Shows one call as a card: title, elapsed time, call source and HD audio icons, a contact photo
 * background, and a child fragment chosen by the call's state. The call id arrives through
 * setArguments or saved state; onResume subscribes to CallProvider and draws everything from the
 * current CallInfo, and onCallUpdated keeps it current for that one call until onPause
 * unsubscribes. With a guardian package, the state fragment may come from ExternalCallFragment and
 * the title, icons, background and timer are hidden. A Timer refreshes the elapsed time every
 * second in states 4 and 5 unless the call hides its duration or ambient mode is on.
 */
package com.google.android.clockwork.phone.incall.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.wearable.phone.R;
import com.google.android.clockwork.phone.common.ContactInfo;
import com.google.android.clockwork.phone.incall.CallProvider;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Top-level "card" UI for a single phone call.
 */
public class CallFragment extends Fragment implements CallProvider.Callback,
        View.OnApplyWindowInsetsListener {
    private static final String TAG = CallFragment.class.getSimpleName();

    private Timer mTimer;
    /**
     * Period of the running timer in milliseconds, 0 when no timer runs; asking for a different
     * period forces a restart.
     */
    private long mTimerInterval;
    private ElapsedTimeTask mTimerTask;
    private CallProvider mCallProvider;
    private View mRootView;
    private TextView mElapsedTime;
    private ImageView mSourceIcon;
    private ImageView mHdAudioIcon;
    /**
     * -1 matches no call state, so the first updateState always sees a change and builds a state
     * fragment.
     */
    private int mCurrentState = -1;
    private String mGuardianModePackage;
    /**
     * True whenever the guardian package is non-empty; fixed at construction or restore.
     */
    private boolean mGuardianModeEnabled;
    /**
     * Copied from CallInfo on each updateState; true keeps the timer off even in states 4 and 5.
     */
    private boolean mHideCallDuration;

    private ImageView mBackgroundImage;
    private TextView mTitleView;
    /**
     * Null until setArguments or saved state supplies it; onResume and the timer read it, so one
     * of those must happen first.
     */
    private Integer mCallId;

    /** For the system, which recreates the fragment; the guardian package comes from saved state. */
    public CallFragment() {
        this(/* guardianModePackage= */ null);
    }

    public CallFragment(String guardianModePackage) {
        super();
        mGuardianModePackage = guardianModePackage;
        mGuardianModeEnabled = !TextUtils.isEmpty(mGuardianModePackage);
    }

    /**
     * Injects the views directly so the update methods can run without inflating a layout;
     * guardian mode is off.
     */
    @VisibleForTesting
    CallFragment(TextView titleView, TextView elapsedTime, ImageView sourceIcon,
            ImageView hdAudioIcon, ImageView backgroundImage) {
        this(/* guardianModePackage= */ null);

        mTitleView = titleView;
        mElapsedTime = elapsedTime;
        mSourceIcon = sourceIcon;
        mHdAudioIcon = hdAudioIcon;
        mBackgroundImage = backgroundImage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallProvider = CallProvider.getInstance(getActivity());
        // Saved state is used only when setArguments has not already set the id.
        if (savedInstanceState != null && mCallId == null) {
            mCallId = savedInstanceState.getInt("extra_call_id");
        }
        if (savedInstanceState != null) {
            mGuardianModePackage = savedInstanceState.getString("guardian_mode_package");
            mGuardianModeEnabled = !TextUtils.isEmpty(mGuardianModePackage);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(
                R.layout.call_fragment, null /* root*/, false /* attachToRoot */);
        mRootView.setOnApplyWindowInsetsListener(this);
        mTitleView = mRootView.findViewById(R.id.call_title);
        mElapsedTime = mRootView.findViewById(R.id.elapsed_time);
        mSourceIcon = mRootView.findViewById(R.id.source_icon);
        mHdAudioIcon = mRootView.findViewById(R.id.hd_voice_icon);
        mBackgroundImage = mRootView.findViewById(R.id.background);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks for a fresh inset pass so onApplyWindowInsets runs for the newly inflated view.
        mRootView.requestApplyInsets();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // getInt returns 0 when the key is missing, so a bundle without it selects call 0.
        mCallId = args.getInt("extra_call_id");
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved so onCreate can restore the id and the guardian package when the fragment is
        // recreated.
        bundle.putInt("extra_call_id", mCallId);
        bundle.putString("guardian_mode_package", mGuardianModePackage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering before reading the call means changes after this snapshot are still
        // delivered. updateState runs first because the title, icon and background rules read
        // mCurrentState.
        mCallProvider.registerCallback(this);

        CallProvider.CallInfo callInfo = mCallProvider.getCallInfo(mCallId);

        updateState(callInfo);
        updateContact(callInfo);
        updateTitle(callInfo);
        // The call may have ended while the fragment was away; then no source is shown.
        if (callInfo != null) {
            updateCallSource(callInfo.getSourceType());
        }
        updateHdAudioIconVisibility(callInfo);
    }

    /**
     * Lets the call fragment know we're going into ambient mode and to change its visuals to match.
     */
    public void onEnterAmbient() {
        // Stops the timer, blacks out the card and shows only the ambient icon; onExitAmbient
        // reverses this, restoring the timer and background only when the current state allows
        // them.
        enableElapsedTime(false);
        mRootView.setBackgroundColor(Color.BLACK);
        mRootView.findViewById(R.id.fragment_container).setVisibility(View.GONE);
        mBackgroundImage.setVisibility(View.GONE);
        mRootView.findViewById(R.id.ambient_icon).setVisibility(View.VISIBLE);
    }

    /**
     * Lets the call fragment know we're coming out of ambient mode and to change its visuals to
     * match.
     */
    public void onExitAmbient() {
        if (showElapsedTime()) {
            enableElapsedTime(true);
        }
        mRootView.setBackgroundColor(getContext().getColor(R.color.call_background));
        mRootView.findViewById(R.id.ambient_icon).setVisibility(View.GONE);
        mRootView.findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
        if (showBackground()) {
            mBackgroundImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        // The timer stops before unsubscribing, so no tick keeps posting while paused.
        enableElapsedTime(false);
        mCallProvider.unregisterCallback(this);
        super.onPause();
    }

    @Override
    public void onCallAdded(int callId) {}

    @Override
    public void onCallRemoved(int callId, CallProvider.CallInfo info) {}

    @Override
    public void onCallUpdated(int callId, CallProvider.CallInfo callInfo, int updateType) {
        // Updates can arrive after the fragment detaches; without an Activity there is nothing to
        // redraw.
        if (getActivity() == null) {
            return;
        } else if (mCallId != callId) {
            // Ignore any updates to calls the user isn't focused on in the UI.
            return;
        }

        // Source and photo are refreshed on any change; the state and the child fragment only when
        // the update type is 1.
        if (callInfo != null) {
            updateCallSource(callInfo.getSourceType());
            updateContact(callInfo);
        }

        switch (updateType) {
            case 1:
                updateState(callInfo);
                updateSourceIconVisibility();
                break;
            default:
                break;
        }

        // These visibility rules read mCurrentState, so they run after any state update above.
        updateHdAudioIconVisibility(callInfo);
        updateTitle(callInfo);
    }

    private void updateContact(CallProvider.CallInfo callInfo) {
        if (callInfo == null) {
            return;
        }
        ContactInfo contactInfo = callInfo.getContactInfo();
        if (contactInfo == null) {
            return;
        }
        // A missing bitmap leaves any earlier photo in place rather than clearing it.
        if (contactInfo.bitmap != null) {
            mBackgroundImage.setImageBitmap(contactInfo.bitmap);
        }
    }

    private void updateTitle(CallProvider.CallInfo info) {
        // The title shows only once contact info is acquired, outside state 2 and outside guardian
        // mode; a call without info has none.
        if (showCallTitle() && info != null && info.isContactInfoAcquired()) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(info.getTitle(getActivity()));
        } else {
            mTitleView.setVisibility(View.GONE);
        }
    }

    private void updateCallSource(int type) {
        // 1 gives the phone icon, 2 the watch icon, anything else clears it, which also hides the
        // view below.
        switch (type) {
            case 1:
                mSourceIcon.setImageResource(R.drawable.ic_smartphone);
                break;
            case 2:
                mSourceIcon.setImageResource(R.drawable.ic_watch);
                break;
            default:
                mSourceIcon.setImageDrawable(null);
                break;
        }
        updateSourceIconVisibility();
    }

    private void updateState(CallProvider.CallInfo callInfo) {
        if (callInfo == null) {
            return;
        }
        // The timer is re-evaluated on every update, even when the state is unchanged, so a new
        // hideCallDuration value takes effect at once.
        int previousState = mCurrentState;
        mCurrentState = callInfo.getState();
        mHideCallDuration = callInfo.hideCallDuration();
        enableElapsedTime(showElapsedTime());

        // An unchanged state keeps the current child fragment instead of rebuilding the state UI
        // on every update.
        if (previousState == mCurrentState) {
            return;
        }

        CallStateFragment fragment = null;
        // In guardian mode ExternalCallFragment may supply the fragment; a null result falls back
        // to the built-in ones.
        if (mGuardianModeEnabled) {
            fragment = ExternalCallFragment.createFragment(
                    getActivity(), mCurrentState, mGuardianModePackage);
        }

        if (fragment == null) {
            // Create a fragment appropriate for given call state.
            switch (mCurrentState) {
                case 0:
                    fragment = new UnknownCallFragment();
                    break;
                case 1:
                    fragment = new SelectAccountFragment();
                    break;
                case 2:
                    fragment = new IncomingCallFragment();
                    break;
                case 3:
                    fragment = new OutgoingCallFragment();
                    break;
                case 4:
                    fragment = new ActiveCallFragment();
                    break;
                case 5:
                    fragment = new HoldingCallFragment();
                    break;
                // Any state outside 0 to 5 leaves fragment null, so the previous child fragment
                // stays in the container.
                default:
                    break;
            }
        }

        if (showBackground()) {
            mBackgroundImage.setVisibility(View.VISIBLE);
        } else {
            mBackgroundImage.setVisibility(View.GONE);
        }

        if (fragment != null) {
            // The child gets the same call id under the same key that
            // CallStateFragment.setArguments reads.
            Bundle args = new Bundle();
            args.putInt("extra_call_id", mCallId);
            fragment.setArguments(args);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // replace swaps out whatever is in fragment_container, so only one state fragment
            // shows at a time.
            transaction.replace(
                    R.id.fragment_container, fragment, "call_state_fragment");
            transaction.commit();
        }
    }

    private boolean showElapsedTime() {
        // Example: state 4 with hideCallDuration false and no guardian package gives true; state
        // 3, or any guardian package, gives false.
        return !mHideCallDuration && !mGuardianModeEnabled
                && (mCurrentState == 4 || mCurrentState == 5);
    }

    /**
     * This rule and the next three all hide their element in state 2 and in guardian mode; the HD
     * icon also needs isHighDefAudio.
     */
    private boolean showCallTitle() {
        return mCurrentState != 2 && !mGuardianModeEnabled;
    }

    private boolean showSourceIcon() {
        return mCurrentState != 2 && !mGuardianModeEnabled;
    }

    private boolean showHdAudioIcon(CallProvider.CallInfo callInfo) {
        return mCurrentState != 2 && callInfo != null && callInfo.isHighDefAudio()
                && !mGuardianModeEnabled;
    }

    private boolean showBackground() {
        return mCurrentState != 2 && !mGuardianModeEnabled;
    }

    private void enableElapsedTime(boolean enable) {
        // The display shows whole seconds, so ticks run every 1000 ms.
        enableElapsedTime(enable, DateUtils.SECOND_IN_MILLIS);
    }

    private void enableElapsedTime(boolean enable, long interval) {
        mElapsedTime.setVisibility(enable ? View.VISIBLE : View.GONE);

        // Disabling, or asking for another period, cancels the running timer; a cancelled
        // java.util.Timer cannot be scheduled again, so it is dropped and a new one made below.
        if (mTimer != null && (!enable || mTimerInterval != interval)) {
            // Need to reset the timer
            mTimer.cancel();
			mTimer = null;
            mTimerInterval = 0;
        }
        // Enabling while a timer with the same period runs does nothing, so repeated calls keep a
        // single timer; the delay of 0 makes the first tick immediate.
        if (enable && mTimer == null) {
            mTimerInterval = interval;
            mTimer = new Timer();
            mTimerTask = new ElapsedTimeTask();
            mTimer.schedule(mTimerTask, 0, mTimerInterval);
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        // The bottom inset becomes padding on the state container and is zeroed before the insets
        // reach the root, so it is applied once. Example: a bottom inset of 30 gives container
        // padding 30 and forwards insets with bottom 0.
        mRootView.findViewById(R.id.fragment_container)
                .setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
        insets = insets.replaceSystemWindowInsets(
                insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), 0);
        return v.onApplyWindowInsets(insets);
    }

    private void updateSourceIconVisibility() {
        // Hidden when the rules forbid it or when updateCallSource left no drawable.
        mSourceIcon.setVisibility(
                showSourceIcon() && mSourceIcon.getDrawable() != null ? View.VISIBLE : View.GONE);
    }

    private void updateHdAudioIconVisibility(CallProvider.CallInfo callInfo) {
        mHdAudioIcon.setVisibility(
                showHdAudioIcon(callInfo) ? View.VISIBLE : View.GONE);
    }

    /**
     * TimerTask runs on the Timer's own thread, so run only posts to the TextView and the text
     * change happens on the UI thread.
     */
    private class ElapsedTimeTask extends TimerTask {
        private Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                CallProvider.CallInfo callInfo = CallProvider.getInstance(getActivity())
                        .getCallInfo(mCallId);

                // A tick is skipped when CallProvider returns no info for the call.
                if (callInfo != null) {
                    // getCallTime is divided by 1000 to get seconds; for example 75000 gives 75,
                    // which formatElapsedTime shows as 01:15.
                    mElapsedTime.setText(
                            DateUtils.formatElapsedTime(
                                    callInfo.getCallTime() / DateUtils.SECOND_IN_MILLIS));
                }
            }
        };

        @Override
        public void run() {
            mElapsedTime.post(mRunnable);
        }
    }
}
