/*
 * Fills the call-options drawer with dialpad, mute, pause/resume and volume controls for the
 * focused call, which the InCallControlFragment base tracks. updateState with reinitialize true
 * reads the mute flag from the provider and the paused flag from the call state. With reinitialize
 * false it only redraws from those cached fields. Clicks act through CallProvider, AudioManager or
 * the host, and mute changes reported by the provider while the fragment is resumed update the
 * cache.
 */
package com.google.android.clockwork.phone.incall;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.wearable.view.CircledImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.apps.wearable.phone.R;

/**
 * The fragment that is shown in the lower drawer of the incall card. It holds various actions that
 * can be taken on a call (mute, dialpad, etc.).
 */
public class CallOptionsFragment extends InCallControlFragment
        implements View.OnClickListener, CallProvider.OnMuteStateChangedListener {

    private AudioManager mAudioManager;
    private View mRootView;
    private View mPauseContainer;
    private CircledImageView mPauseIcon;
    private TextView mPauseTitle;
    private CircledImageView mMuteIcon;
    private TextView mMuteTitle;
    /**
     * Cached mute and paused flags. They are refreshed from the provider on resume and on call
     * updates, and the icons and labels are drawn from them.
     */
    private boolean mIsMuted;
    private boolean mPaused;

    /**
     * No argument constructor.
     */
    public CallOptionsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        mRootView = inflater
                .inflate(R.layout.call_options_fragment, container, false);

        mRootView.findViewById(R.id.dialpad_container).setOnClickListener(this);
        mRootView.findViewById(R.id.mute_call_container).setOnClickListener(this);
        mRootView.findViewById(R.id.pause_call_container).setOnClickListener(this);
        mRootView.findViewById(R.id.volume_container).setOnClickListener(this);

        mMuteIcon = mRootView.findViewById(R.id.mute_icon);
        mMuteTitle = mRootView.findViewById(R.id.mute_title);
        mPauseIcon = mRootView.findViewById(R.id.pause_icon);
        mPauseTitle = mRootView.findViewById(R.id.pause_title);
        mPauseContainer = mRootView.findViewById(R.id.pause_call_container);

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        CallProvider provider = CallProvider.getInstance(getActivity());
        // super.onResume has already set the current call id, so updateState below sees the
        // focused call.
        provider.registerMuteStateListener(this);
        updateState(/* reinitializeState= */ true);
    }

    @Override
    public void onPause() {
        CallProvider.getInstance(getActivity()).unregisterMuteStateListener(this);
        super.onPause();
    }

    @Override
    protected void handleCallUpdated() {
        updateState(/* reinitializeState= */ true);
    }

    private boolean showPauseCall(CallProvider.CallInfo callInfo) {
        // The pause control is offered only for calls in state 4 or 5.
        switch (callInfo.getState()) {
            case 4:
            case 5:
                return true;
            default:
                return false;
        }
    }

    private void updateState(boolean reinitializeState) {
        Integer callId = getCurrentCallId();
        // With no focused call the whole drawer content is hidden.
        mRootView.setVisibility(callId != null ? View.VISIBLE : View.GONE);
        if (callId == null) {
            return;
        }

        CallProvider provider = CallProvider.getInstance(getActivity());
        CallProvider.CallInfo callInfo = provider.getCallInfo(callId);
        if (callInfo == null) {
            return;
        }

        if (reinitializeState) {
            // Initialize during resume or call receive state change.
            mIsMuted = provider.isMuted();

            // State 5 is a paused call.
            mPaused = (callInfo.getState() == 5);
            mPauseContainer.setVisibility(showPauseCall(callInfo) ? View.VISIBLE : View.GONE);
        }

        mMuteIcon.setImageDrawable(getResources().getDrawable(
                mIsMuted ? R.drawable.ic_mic : R.drawable.ic_mic_off).mutate());
        mMuteTitle.setText(mIsMuted ? R.string.option_unmute_call : R.string.option_mute_call);

        mPauseIcon.setImageDrawable(getResources().getDrawable(
                mPaused ? R.drawable.ic_call_resume : R.drawable.ic_call_pause).mutate());
        mPauseTitle.setText(mPaused ? R.string.option_resume_call : R.string.option_pause_call);
    }

    @Override
    public void onClick(final View v) {
        final Integer currentCall = getCurrentCallId();
        // Clicks do nothing until a host is set and a call is focused.
        if (getInCallControlsHost() == null || currentCall == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.dialpad_container:
                getInCallControlsHost().showDialPad();
                break;
            case R.id.mute_call_container:
                // The local flag flips before the provider is told, so the icon updates at once. A
                // later onMuteStateChanged overwrites it with the provider's value.
                mIsMuted = !mIsMuted;
                CallProvider.getInstance(getActivity()).setMuted(mIsMuted);
                break;
            case R.id.pause_call_container:
                final CallProvider provider = CallProvider.getInstance(getActivity());
                // A paused call is sent state 4 and any other call state 3. mPaused itself is
                // refreshed only when the call update comes back through handleCallUpdated.
                provider.updateCall(currentCall, mPaused ? 4 : 3);
                break;
            case R.id.volume_container:
                // Uses the same stream choice as the activity's volume keys.
                final int stream = mAudioManager.isBluetoothScoOn()
                        ? AudioManager.STREAM_BLUETOOTH_SCO : AudioManager.STREAM_VOICE_CALL;
                int volume = mAudioManager.getStreamVolume(stream);
                // Setting the current volume brings up the volume UI.
                mAudioManager.setStreamVolume(stream, volume, AudioManager.FLAG_SHOW_UI);
                break;
            default:
                break;
        }
        // Not re-initializing state as only mute status might have changed. Local variables mIsMuted
        // and mPaused have the initialized values.
        updateState(/* reinitializeState= */ false);

    }

    @Override
    public void onMuteStateChanged(boolean isMuted) {
        // Only the cache changes here. The pause state and control visibility are left as they
        // are.
        mIsMuted = isMuted;
        updateState(/* reinitializeState= */ false);
    }
}
