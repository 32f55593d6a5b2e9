/*
 * One row of the call history: a number, the contact name that the call log cached for it, the
 * time of its newest call and the call-log types of its calls, newest first.
 */
package com.google.android.clockwork.phone.dialer;

import java.util.ArrayList;
import java.util.List;

public class CallHistoryItem {
    public final String number;
    public final String name;
    public final long lastTime;
    /** CallLog.Calls types, such as INCOMING_TYPE, newest first. */
    public final List<Integer> events = new ArrayList<>();

    public CallHistoryItem(String number, String name, long lastTime) {
        this.number = number;
        this.name = name;
        this.lastTime = lastTime;
    }
}
