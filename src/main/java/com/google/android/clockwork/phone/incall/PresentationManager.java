/*
 * Decides how phone calls are surfaced on the device: it launches InCallActivity, posts and
 * cancels the in-call and thermal notifications, and tells registered Callbacks which call has
 * focus. A single instance, made through getInstance, registers an inner CallProvider callback in
 * setup and removes it in tearDown; mActive, true between those two calls, gates whether the
 * in-call notification may be posted. Call events from CallProvider drive the power load hint, the
 * activity launch, a list of calls awaiting announcement and notification refreshes for the
 * focused call.
 */
package com.google.android.clockwork.phone.incall;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.apps.wearable.phone.R;
import com.google.android.clockwork.phone.common.ContactInfo;
import com.google.android.clockwork.power.PowerSettingsManager;

import java.util.ArrayList;

/**
 * Manages phone presentation for in-call events. The goal of this class is to drive
 * all the logic that controls the ways the system shows notifications/UI for phone calls.
 *
 */
public class PresentationManager {
    /**
     * Listeners receive the newly focused call id, which may be null.
     */
    public interface Callback {
        void onCallFocusChanged(Integer callId);
    }

    /**
     * Lazily created by getInstance and then reused for every later caller.
     */
    private static PresentationManager sInstance;

    /**
     * Always the application context, never the Context passed to getInstance, so the long-lived
     * instance keeps no Activity alive.
     */
    private Context mContext;

    private SimpleCallProviderCallback mProviderCallback;

    private ArrayList<Callback> mCallbacks;

    /**
     * Id of the call whose details the in-call notification shows; null when no call has focus.
     */
    private Integer mFocusedCallId;

    /**
     * Ids of added calls awaiting an announcement; each id appears at most once, added in
     * onCallAdded and dropped when the call is removed or its contact info arrives while it is in
     * state 2.
     */
    private ArrayList<Integer> mPendingTtsAnnouncements = new ArrayList<Integer>();

    /**
     * True only between setup and tearDown; showInCallNotification does nothing while it is false.
     */
    private boolean mActive;

    private InCallActivity mInCallActivity;

    /**
     * The Context argument matters only on the first call; later calls return the existing
     * instance whatever context they pass.
     */
    public static PresentationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PresentationManager(context.getApplicationContext());
        }

        return sInstance;
    }

    private PresentationManager(Context context) {
        mContext = context;
        mProviderCallback = new CallProviderCallback();
        mCallbacks = new ArrayList<Callback>();
    }

    /**
     * Must run before call events are wanted: it subscribes to CallProvider and enables
     * notification posting. Pair it with tearDown.
     */
    public void setup() {
        CallProvider callProvider = CallProvider.getInstance(mContext);
        callProvider.registerCallback(mProviderCallback);

        mActive = true;
    }

    /**
     * mActive is cleared before the cancel, so a refresh arriving afterwards cannot post the
     * notification again.
     */
    public void tearDown() {
        mActive = false;
        removeInCallNotification();
        CallProvider callProvider = CallProvider.getInstance(mContext);
        callProvider.unregisterCallback(mProviderCallback);
    }

    public void setInCallActivity(InCallActivity activity) {
        mInCallActivity = activity;
    }

    private void showInCallActivity() {
        Intent intent = new Intent(mContext, InCallActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because mContext is the application context, not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void showThermalWarning() {
        Intent intent = new Intent(mContext, InCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Same launch as showInCallActivity plus a show_warning extra for InCallActivity to read.
        intent.putExtra("show_warning", true);
        mContext.startActivity(intent);
    }

    /**
     * Duplicates are allowed: a callback added twice is notified twice, and unregisterCallback
     * removes only one occurrence.
     */
    public void registerCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Callbacks are notified in registration order even when callId is null, but the notification
     * is refreshed only for a non-null id. Callbacks must not register or unregister from inside
     * onCallFocusChanged, since changing the ArrayList during the for-each loop can throw
     * ConcurrentModificationException.
     */
    public void setFocusedCall(Integer callId) {
        mFocusedCallId = callId;

        for (Callback callback : mCallbacks) {
            callback.onCallFocusChanged(callId);
        }

        if (mFocusedCallId != null) {
            refreshNotification(CallProvider.getInstance(mContext).getCallInfo(mFocusedCallId));
        }
    }

    public Integer getFocusedCall() {
        return mFocusedCallId;
    }

    private class CallProviderCallback extends SimpleCallProviderCallback {
        @Override
        public void onCallAdded(int callId) {
            // Acts only while CallProvider reports at least one active call: it raises the
            // foreground load hint, brings up InCallActivity and queues the id for announcement
            // unless it is already queued.
            if (CallProvider.getInstance(mContext).getActiveCallCount() > 0) {
                PowerSettingsManager.getOrCreate(mContext).updateForegroundLoadHint(true);
                showInCallActivity();
                if (!mPendingTtsAnnouncements.contains(callId)) {
                    mPendingTtsAnnouncements.add(callId);
                }
            }
        }

        @Override
        public void onCallRemoved(int callId, CallProvider.CallInfo info) {
            // When the last active call is gone the load hint is lowered and the in-call
            // notification cancelled; the thermal notification is left in place.
            if (CallProvider.getInstance(mContext).getActiveCallCount() == 0) {
                PowerSettingsManager.getOrCreate(mContext).updateForegroundLoadHint(false);
                removeInCallNotification();
            }

            // Integer.valueOf selects remove(Object), which drops the id itself; passing the int
            // would call remove(int) and remove by index instead.
            mPendingTtsAnnouncements.remove(Integer.valueOf(callId));
        }

        @Override
        public void onCallUpdated(int callId, CallProvider.CallInfo callInfo, int updateType) {
            switch (updateType) {
                case 1:
                    // The null check must come first: comparing the int with the Integer unboxes
                    // it, which throws on a null focus.
                    if (mFocusedCallId != null && callId == mFocusedCallId) {
                        refreshNotification(callInfo);
                    }
                    break;
                case 2:
                    // The pending entry is dropped once the call has its contact info and is in
                    // state 2, the state CallFragment shows with IncomingCallFragment.
                    if (mPendingTtsAnnouncements.contains(callId)
                            && callInfo.isContactInfoAcquired()
                            && callInfo.getState() == 2) {
                        mPendingTtsAnnouncements.remove(Integer.valueOf(callId));
                    }

                    if (mFocusedCallId != null && callId == mFocusedCallId) {
                        refreshNotification(callInfo);
                    }
                    break;
                case 3:
                    // Re-launches InCallActivity while calls remain, otherwise cancels the in-call
                    // notification.
                    if (CallProvider.getInstance(mContext).getActiveCallCount() > 0) {
                        showInCallActivity();
                    } else {
                        removeInCallNotification();
                    }
                    break;
                default:
                    // Other change values are only logged, and only when debug logging is enabled
                    // for the PresManager tag.
                    if (Log.isLoggable("PresManager", Log.DEBUG)) {
                        Log.d("PresManager", "unhandled call update type:" + updateType);
                    }
                    break;
            }
        }
    }

    private static final String TAG = PresentationManager.class.getName();
    /**
     * Tag plus id identify the notification, so each notify replaces the previous in-call
     * notification and cancel removes exactly that one.
     */
    private static final int INCALL_NOTIFICATION_ID = 1024;

    private void showInCallNotification(CallProvider.CallInfo callInfo) {
        if (!mActive) {
            return;
        }

        // A refresh that arrives after the last call has ended posts nothing.
        int numActiveCalls = CallProvider.getInstance(mContext).getActiveCallCount();
        if (numActiveCalls == 0) {
            return;
        }

        ContactInfo info = callInfo.getContactInfo();
        // The contact photo, when present, becomes the wearable background further down.
        Bitmap photo = info != null ? info.bitmap : null;
        String title = null;

        // Until contact info is acquired the title stays null, so the generic ongoing-call string
        // is used; an empty title falls back the same way.
        if (callInfo.isContactInfoAcquired()) {
            title = callInfo.getTitle(mContext);
        }

        NotificationManager notificationManager = (NotificationManager)
                mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Resources res = mContext.getResources();
        CharSequence inCallString = res.getString(R.string.ongoing_call_notification_title);

        // Intent that starts the in-call experience.
        Intent intent = new Intent(mContext, InCallActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across refreshes
        // instead of creating new ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // setOngoing is false only in state 2, so only then can the user dismiss it;
        // setDefaults(0) turns off default sound, vibration and lights.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.ic_ongoing_call)
                .setWhen(0)
                .setOngoing(callInfo.getState() != 2)
                .setTicker(inCallString)
                .setDefaults(0)
                .setPriority(Notification.PRIORITY_MAX)
                .setColor(res.getColor(R.color.notification_background));

        builder.setContentTitle(TextUtils.isEmpty(title) ? inCallString : title);
        builder.setContentIntent(pendingIntent);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        if (photo != null) {
            builder.extend(new NotificationCompat.WearableExtender().setBackground(photo));
        }

        Notification n = builder.build();
        notificationManager.notify(TAG, INCALL_NOTIFICATION_ID, n);
    }

    private void removeInCallNotification() {
        NotificationManager notificationManager = (NotificationManager)
                mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(TAG, INCALL_NOTIFICATION_ID);
    }

    /**
     * Differs from INCALL_NOTIFICATION_ID under the same TAG, so removeInCallNotification never
     * cancels this notification.
     */
    private static final int THERMAL_NOTIFICATION_ID = 1025;

    /**
     * Posts a maximum-priority notice with a warning background image; unlike the in-call
     * notification it is not gated by mActive or by the active call count.
     */
    public void showThermalCallEndedNotification() {
        NotificationManager notificationManager = (NotificationManager)
                mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        Resources res = mContext.getResources();
        CharSequence warning = res.getString(R.string.warning_thermal_max_reached);
        CharSequence instruction = res.getString(R.string.instruction_thermal_max_reached);
        NotificationCompat.WearableExtender wearableExtender =
                new NotificationCompat.WearableExtender()
                        .setBackground(
                                BitmapFactory.decodeResource(
                                        mContext.getResources(), R.drawable.bg_warning));

        Notification noti = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.mipmap.logo_dialer_round_launcher_color_48dp)
                .setWhen(0)
                .setTicker(instruction)
                .setDefaults(0)
                .setPriority(Notification.PRIORITY_MAX)
                .setColor(res.getColor(R.color.notification_background))
                .setContentTitle(instruction)
                .setContentText(warning)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .extend(wearableExtender)
                .build();

        notificationManager.notify(TAG, THERMAL_NOTIFICATION_ID, noti);
    }

    /**
     * Every refresh rebuilds and reposts the whole notification through showInCallNotification.
     */
    private void refreshNotification(CallProvider.CallInfo callInfo) {
        showInCallNotification(callInfo);
    }
}
