/*
 * Empty CallProvider.Callback, so subclasses such as PresentationManager's override only the
 * events they need.
 */
package com.google.android.clockwork.phone.incall;

class SimpleCallProviderCallback implements CallProvider.Callback {
    @Override
    public void onCallAdded(int callId) {}

    @Override
    public void onCallRemoved(int callId, CallProvider.CallInfo info) {}

    @Override
    public void onCallUpdated(int callId, CallProvider.CallInfo callInfo, int updateType) {}
}
