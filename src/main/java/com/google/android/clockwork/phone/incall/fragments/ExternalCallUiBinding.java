/*
 * Links the call provider to a remote service in the given guardian-mode package through a pair of
 * Messengers. doBindService records the call id and callback. When the service connects, it gets
 * message 1 carrying mState, then message 3 with the caller's name and number if those are already
 * known. Updates of type 2 for the bound call refresh and resend that info. Replies arrive on
 * IncomingHandler, which turns messages 4 and 5 into the callback's accept and end methods.
 * doUnbindService drops the callback, sends message 2 and closes the connection.
 */
package com.google.android.clockwork.phone.incall.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.google.android.clockwork.phone.common.ContactInfo;
import com.google.android.clockwork.phone.external.ExternalCallInfoImpl;
import com.google.android.clockwork.phone.external.ExternalPhoneCallback;
import com.google.android.clockwork.phone.incall.CallProvider;

/**
 * Binds to the external phone UI service.
 */
public class ExternalCallUiBinding implements CallProvider.Callback {

    /**
     * Set as replyTo on every outgoing message, so the service's answers land in IncomingHandler.
     */
    private final Messenger mMessenger = new Messenger(new IncomingHandler());

    @Nullable private ExternalPhoneCallback mCallback;
    private final int mState;
    /**
     * Holds the last info built by updateCallInfo. It can then be replayed when the service
     * connects after the info has already arrived.
     */
    private ExternalCallInfoImpl mExternalCallInfo;
    private final Context mContext;
    /** Flag indicating whether we have called bind on the service. */
    private boolean mIsBound;
    private int mCallId;
    private final String mGuardianModePackage;

    public ExternalCallUiBinding(Context context, int state, String guardianModePackage) {
        mContext = context;
        mState = state;
        mGuardianModePackage = guardianModePackage;
    }

    public void doBindService(int callId, ExternalPhoneCallback callback) {
        Intent intent = new Intent("com.google.android.wearable.action.BIND_PHONE_EXTERNAL_UI");
        intent.setPackage(mGuardianModePackage);
        // bindService returns before the connection exists. Until onServiceConnected sets
        // mService, sendMessage drops everything, which is why the info is cached.
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        mCallId = callId;
        mCallback = callback;
        mIsBound = true;
    }

    public void doUnbindService() {
        if (mIsBound) {
            // We must release the mCallback handle here before we do anything else.
            mCallback = null;
            // Sent while the connection is still open. If the service never connected, mService is
            // null and nothing goes out.
            sendMessage(2, 0, 0, null);
            mContext.unbindService(mConnection);
            // A rebind sends nothing until the new connection is made.
            mService = null;
            mIsBound = false;
        }
    }

    /**
     * Target we publish for clients to send messages to IncomingHandler.
     */
    private class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // External Phone UI told us we stopped the call
                case 5:
                    // The callback is null after doUnbindService, so a late reply from the service
                    // does nothing.
                    if (mCallback != null) {
                        mCallback.endCall();
                    }
                    break;
                // External Phone UI told us to accept the call
                case 4:
                    if (mCallback != null) {
                        mCallback.acceptRingingCall();
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Class for interacting with the main interface of the service.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the object we can use to
            // interact with the service through a Messenger.
            mService = new Messenger(service);
            sendMessage(1, mState, 0, null);

            // Replays caller info that arrived before the connection was ready.
            if (mExternalCallInfo != null) {
                sendMessage(3, 0, 0, mExternalCallInfo);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            mService = null;
        }
    };

    /**
     * Messenger for communicating with the service.
     */
    private Messenger mService = null;

    /**
     * Adding or removing a call sends nothing; only onCallUpdated forwards anything to the
     * service.
     */
    @Override
    public void onCallAdded(int callId) {
    }

    @Override
    public void onCallRemoved(int callId, CallProvider.CallInfo callInfo) {
    }

    @Override
    public void onCallUpdated(int callId, CallProvider.CallInfo callInfo, int updateType) {
        // Other update types, and updates for other call ids, are ignored.
        if (updateType == 2 && mCallId == callId) {
            updateCallInfo(callInfo);
        }
    }

    public void updateCallInfo(CallProvider.CallInfo callInfo) {
        if (callInfo != null) {
            ContactInfo info = callInfo.getContactInfo();
            // With no contact info, nothing is cached or sent, so the service keeps what it last
            // received.
            if (info != null) {
                mExternalCallInfo = new ExternalCallInfoImpl(info.name, info.number);
                sendMessage(3, 0, 0, mExternalCallInfo);
            }
        }
    }

    private void sendMessage(int msgId, int arg1, int arg2, Parcelable parcelable) {
        if (mService != null) {
            // arg1 and arg2 go into the message as they are, and any parcelable goes in the data
            // bundle under the key "data". A RemoteException from send is swallowed, so a failed
            // message is simply lost.
            Message msg = Message.obtain(null, msgId, arg1, arg2);
            msg.replyTo = mMessenger;
            if (parcelable != null) {
                msg.getData().putParcelable("data", parcelable);
            }
            try {
                mService.send(msg);
            } catch (RemoteException e) {
            }
        }
    }
}
