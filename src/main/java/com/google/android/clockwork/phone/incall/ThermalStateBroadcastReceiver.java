/*
 * Forwards thermal event broadcasts to one optional listener; intents with another action, or
 * arriving before setListener gives a listener, are ignored.
 */
package com.google.android.clockwork.phone.incall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ThermalStateBroadcastReceiver extends BroadcastReceiver {
    public interface Listener {
        void onThermalStateChanged(int thermalState);
    }

    private Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.intent.action.THERMAL_EVENT".equals(intent.getAction()) && mListener != null) {
            // A missing state extra is reported as 0.
            int thermalState = intent.getIntExtra("android.intent.extra.THERMAL_STATE", 0);
            mListener.onThermalStateChanged(thermalState);
        }
    }
}
