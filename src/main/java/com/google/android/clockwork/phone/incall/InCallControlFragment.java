/*
 * Base for drawer fragments that follow the focused call. While resumed it registers with
 * CallProvider and PresentationManager and keeps the current call id up to date. Subclasses
 * implement only handleCallUpdated, which runs when the focus changes, when the current call is
 * removed, or when it is updated other than by a type-2 update. The callback methods are final, so
 * subclasses cannot skip this filtering.
 */
package com.google.android.clockwork.phone.incall;

import android.app.Fragment;

abstract class InCallControlFragment extends Fragment implements PresentationManager.Callback,
        CallProvider.Callback{

    private Integer mCurrentCallId;
    /**
     * The host receives user actions such as showDialPad. It stays null until
     * setInCallControlsHost is called.
     */
    private InCallControlsHost mHost;

    /**
     * Sets the listener for user actions on this Fragment.
     */
    public void setInCallControlsHost(InCallControlsHost listener) {
        mHost = listener;
    }

    public InCallControlsHost getInCallControlsHost() {
        return mHost;
    }


    @Override
    public void onResume() {
        super.onResume();
        CallProvider.getInstance(getActivity()).registerCallback(this);
        PresentationManager.getInstance(getActivity()).registerCallback(this);
        // Focus changes are missed while paused, so the focused call is read again on each resume.
        setCurrentCall(PresentationManager.getInstance(getActivity()).getFocusedCall());
    }

    @Override
    public void onPause() {
        PresentationManager.getInstance(getActivity()).unregisterCallback(this);
        CallProvider.getInstance(getActivity()).unregisterCallback(this);
        super.onPause();
    }

    private void setCurrentCall(Integer callId) {
        mCurrentCallId = callId;
    }

    /**
     * Returns the id of the focused call this fragment currently represents.
     */
    protected Integer getCurrentCallId() {
        return mCurrentCallId;
    }


    @Override
    public final void onCallAdded(int callId) {
    }

    @Override
    public final void onCallRemoved(int callId, CallProvider.CallInfo call) {
        Integer currentCallId = getCurrentCallId();
        // Removing some other call leaves this fragment untouched. Removing the current one clears
        // the id before subclasses redraw.
        if (currentCallId != null && callId == currentCallId) {
            setCurrentCall(null);
            handleCallUpdated();
        }
    }

    @Override
    public final void onCallUpdated(int callId, CallProvider.CallInfo call, int updateType) {
        if (updateType == 2) {
            // Ignore focus updates, these are handled in onCallFocusChanged
            return;
        }
        Integer currentCallId = getCurrentCallId();
        if (currentCallId != null && callId == currentCallId) {
            handleCallUpdated();
        }
    }

    @Override
    public final void onCallFocusChanged(Integer callId) {
        // The id may be null, and subclasses then show no call.
        setCurrentCall(callId);
        handleCallUpdated();
    }

    /**
     * Called when the call this control frag is representing has been updated, removed or
     * when the focused call changes.
     */
    protected abstract void handleCallUpdated();
}
