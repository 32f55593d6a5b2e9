/*
 * Telecom's in-call service, which forwards binding and call add and remove events to the
 * CallProvider singleton. The provider is bound after the superclass has produced its binder and
 * unbound before the superclass handles unbinding.
 */
package com.google.android.clockwork.phone.incall;

import android.content.Intent;
import android.os.IBinder;
import android.telecom.Call;
import android.telecom.InCallService;
import android.util.Log;

public class InCallServiceImpl extends InCallService {

    private static final String TAG = "WearInCallService";

    @Override
    public IBinder onBind(Intent intent) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onBind: " + intent);
        }
        IBinder binder = super.onBind(intent);
        // The provider receives this service only after the superclass has created the binder.
        CallProvider.getInstance(this).bindService(this);
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onUnbind: " + intent);
        }
        CallProvider.getInstance(this).unbindService();
        return super.onUnbind(intent);
    }

    @Override
    public void onCallAdded(Call call) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onCallAdded: " + call);
        }
        // Calls are passed on without filtering, and CallProvider then notifies its registered
        // callbacks, such as the activity's.
        CallProvider.getInstance(this).onCallAdded(call);
    }

    @Override
    public void onCallRemoved(Call call) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onCallRemoved: " + call);
        }
        CallProvider.getInstance(this).onCallRemoved(call);
    }
}
