/*
 * Abstract hooks for answering the ringing call or ending the call.
 */
package com.google.android.clockwork.phone.external;

public abstract class ExternalPhoneCallback {

    public abstract void acceptRingingCall();

    public abstract void endCall();

}
