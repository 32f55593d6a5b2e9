/*
 * Keeps one process-wide registry of the telecom calls handed over by an InCallServiceImpl, giving
 * each call an integer id and wrapping it in a CallInfo that reads state, presentation flags and
 * extras from the call's details. Telecom events arrive through onCallAdded, onCallRemoved and one
 * shared Call.Callback. They are turned into id-based notifications for registered Callback
 * objects, and they start PhoneLookupTask contact lookups whose results are stored back on the
 * CallInfo. UI code acts on calls only by id, through updateCall, the DTMF methods and the mute
 * methods. bindService must run before mute calls can take effect, and unbindService undoes its
 * receiver and presentation setup.
 */
package com.google.android.clockwork.phone.incall;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.apps.wearable.phone.R;
import com.google.android.clockwork.phone.Utils;
import com.google.android.clockwork.phone.common.ContactInfo;
import com.google.android.clockwork.phone.common.PhoneLookupTask;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Provides an api and retrieve call data from the InCallService
 */
public class CallProvider implements PhoneLookupTask.PhoneLookupListener,
        ThermalStateBroadcastReceiver.Listener {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static CallProvider sInstance;

    private Context mContext;

    /**
     * Non-null only between bindService and unbindService; isMuted and setMuted check it before
     * use.
     */
    private InCallServiceImpl mService;

    /**
     * Bound to the main looper, so the delayed DTMF stop runnables run on the main thread.
     */
    private Handler mHandler;

    /**
     * Holds each lookup task from its start in updateCallDetails until onLookupComplete removes
     * it.
     */
    private ArrayList<PhoneLookupTask> mActiveTasks = new ArrayList<>();

    /**
     * Maps a call to its pending stop runnable, so a new tone or stopDTMF can cancel the runnable
     * before it fires.
     */
    private HashMap<Call, StopDTMFRunnable> mActiveDTMFs;

    private ThermalStateBroadcastReceiver mThermalReceiver = new ThermalStateBroadcastReceiver();

    /**
     * One instance is shared by every tracked call: onCallAdded registers it and onCallRemoved
     * normally unregisters it. A state change is reported as a type-1 update, and a destroyed call
     * is treated as a removal.
     */
    private Call.Callback mCallback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int value) {
            onCallUpdated(call, 1);
        }

        @Override
        public void onCallDestroyed(Call call) {
            onCallRemoved(call);
        }

        @Override
        public void onDetailsChanged(Call call, Call.Details details) {
            // Detail changes for calls that were never mapped, such as ones onCallAdded turned
            // away, are ignored.
            Integer callId = mCallMapping.get(call);
            if (callId == null) {
                return;
            }

            updateCallDetails(call, callId);
        }
    };

    /**
     * Reads the int extra "visibility" and falls back to 1 when the details or extras are missing
     * or lack the key; getActiveCalls counts only calls whose value is 1.
     */
    private static int extractVisibility(Call call) {
        if (call.getDetails() != null && call.getDetails().getExtras() != null) {
            return call.getDetails().getExtras().getInt("visibility", 1);
        }
        return 1;
    }

    /**
     * Wrapper classs to use to translate a telecom call into a PhoneCall.
     */
    public static class CallInfo {
        /**
         * Marker for the int codes returned by getSourceType; with SOURCE retention it has no
         * effect at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Source {}

        private Call mCall;
        private ContactInfo mContactInfo;
        private PhoneLookupTask.Request mLastRequest;
        /**
         * Becomes true on any setContactInfo call, even with a null info, so callers can tell a
         * finished lookup from one still pending.
         */
        private boolean mContactInfoAcquired;
        /**
         * Set at construction and changed only by updateCallDetails, which compares it with fresh
         * extras to detect a visibility change.
         */
        private int mVisibility;

        public CallInfo(Call call) {
            mCall = call;
            mVisibility = extractVisibility(call);
        }

        private Call getCall() {
            return mCall;
        }

        /**
         * Reads the account list that telecom puts in the intent extras while the call waits for
         * an account choice.
         */
        public List<PhoneAccountHandle> getAvailablePhoneAccounts() {
            return getCall().getDetails().getIntentExtras()
                    .getParcelableArrayList(
                        "selectPhoneAccountAccounts");
        }

        private void setLastLookupRequest(PhoneLookupTask.Request request) {
            mLastRequest = request;
        }

        public PhoneLookupTask.Request getLastLookupRequest() {
            return mLastRequest;
        }

        /**
         * Reports the number as allowed when there is no call, so isPresentationAllowed is true in
         * that case.
         */
        private int getNumberPresentation() {
            return getCall() == null
                    ? TelecomManager.PRESENTATION_ALLOWED
                    : getCall().getDetails().getHandlePresentation();
        }

        private int getProperties() {
            return (getCall() == null || getCall().getDetails() == null)
                    ? 0 : getCall().getDetails().getCallProperties();
        }

        public String getTitle(Context context) {
            return ContactInfo.getFormattedTitle(
                    context, getProperties(), getNumberPresentation(), getContactInfo());
        }

        public boolean isPresentationAllowed() {
            return getNumberPresentation() == TelecomManager.PRESENTATION_ALLOWED;
        }

        /**
         * Quick reply is offered only if the account is first-party or the device can send SMS,
         * the number is not restricted, and the extras do not set "no_quick_reply".
         */
        public boolean isQuickReplyAvailable(Context context) {
            // skip the quick reply action on non-first-party accounts that are not sms capable
            if (!Utils.isFirstPartyAccount(getCall().getDetails().getAccountHandle())
                    && !context.getSystemService(TelephonyManager.class).isSmsCapable()) {
              return false;
            }
            // When the handle is restricted, we can't send a reply.
            if (!isPresentationAllowed()) {
                return false;
            }
            return getCall().getDetails().getExtras() == null
                    || !getCall().getDetails().getExtras().getBoolean("no_quick_reply", false);
        }

        public boolean isEndDuringInactiveAvailable() {
            return getCall().getDetails().getExtras() == null
                    || !getCall().getDetails().getExtras().getBoolean("no_end_when_active", false);
        }

        public boolean hideCallDuration() {
            return getCall().getDetails().getExtras() != null
                    && getCall().getDetails().getExtras().getBoolean("hide_call_duration", false);
        }

        public boolean isHighDefAudio() {
            return getCall().getDetails().hasProperty(Call.Details.PROPERTY_HIGH_DEF_AUDIO);
        }

        /**
         * Returns 0 when the details or the account handle are missing, 1 for either of the two
         * listed package and account-id pairs, and 2 for any other account.
         */
        public @Source int getSourceType() {
            Call.Details details = getCall().getDetails();
            if (details == null) {
                return 0;
            }
            PhoneAccountHandle accountHandle = details.getAccountHandle();
            if (accountHandle == null) {
                return 0;
            }

            String phoneId = accountHandle.getId();
            String packageName = accountHandle.getComponentName().getPackageName();

            if (TextUtils.equals(packageName, "com.google.android.wearable.app") &&
                  TextUtils.equals(phoneId, "companion")) {
                return 1;
            }
            if (TextUtils.equals(packageName, "com.google.android.apps.wearable.bluetooth") &&
                  TextUtils.equals(phoneId, "hfp")) {
                return 1;
            }

            return 2;
        }

        /**
         * Prefers the gateway's original address over the call handle, so a call routed through a
         * gateway still shows the number that was dialed; returns null when neither exists.
         */
        public String getNumber() {
            String number = null;
            if (mCall.getDetails().getGatewayInfo() != null) {
                number =  mCall.getDetails().getGatewayInfo()
                        .getOriginalAddress().getSchemeSpecificPart();
            } else if (getHandle() != null) {
                number = getHandle().getSchemeSpecificPart();
            }

            return number;
        }

        public String getAlternateTitle() {
            String alternateTitle = null;
            if (mCall.getDetails().getExtras() != null) {
                alternateTitle = mCall.getDetails().getExtras().getString("display_name", null);
            }
            return alternateTitle;
        }

        public DisconnectCause getDisconnectCause() {
            return (mCall != null && mCall.getDetails() != null)
                    ? mCall.getDetails().getDisconnectCause()
                    : null;
        }

        /**
         * The "decline_only_v2" key wins whenever it is present, even when it is false: with
         * decline_only_v2=false and decline_only=true the result is false.
         */
        public boolean canDeclineOnly() {
            if (mCall.getDetails() != null) {
                Bundle extras = mCall.getDetails().getExtras();
                if (extras != null) {
                    if (extras.containsKey("decline_only_v2")) {
                        return extras.getBoolean("decline_only_v2");
                    } else {
                        return extras.getBoolean("decline_only", false);
                    }
                }
            }
            return false;
        }

        public boolean canSilenceOnly() {
            return mCall.getDetails() != null && mCall.getDetails().getExtras() != null
                    ? mCall.getDetails().getExtras().getBoolean("silence_only", false)
                    : false;
        }

        public Uri getHandle() {
            return getCall() != null ? getCall().getDetails().getHandle() : null;
        }

        public ComponentName getComponentName() {
            PhoneAccountHandle accountHandle = getCall() != null && getCall().getDetails() != null
                    ? getCall().getDetails().getAccountHandle() : null;
            return accountHandle != null ? accountHandle.getComponentName() : null;
        }

        public void setContactInfo(ContactInfo info) {
            mContactInfo = info;
            mContactInfoAcquired = true;
        }

        public boolean isContactInfoAcquired() {
            return mContactInfoAcquired;
        }

        public ContactInfo getContactInfo() {
            return mContactInfo;
        }

        /**
         * Maps telecom states to the local codes used across this class: 1 waiting for account
         * selection, 2 ringing, 3 dialing, 4 active, 5 holding, and 0 for every other state,
         * including disconnected.
         */
        public int getState() {
            switch (mCall.getState()) {
                case Call.STATE_DIALING:
                    return 3;
                case Call.STATE_RINGING:
                    return 2;
                case Call.STATE_HOLDING:
                    return 5;
                case Call.STATE_ACTIVE:
                    return 4;
                case Call.STATE_SELECT_PHONE_ACCOUNT:
                    return 1;
                default:
                    return 0;
            }
        }

        private void setVisibility(int visibility) {
            mVisibility = visibility;
        }

        public int getVisibility() {
            return mVisibility;
        }

        /**
         * Measured against the current wall clock, so each call returns a larger value while the
         * call lasts.
         */
        public long getCallTime() {
            long startTime = mCall.getDetails().getConnectTimeMillis();
            long endTime = System.currentTimeMillis();
            return (endTime - startTime);
        }
    }

    /**
     * Keyed by call id and kept in step with mCallMapping; onCallAdded and onCallRemoved always
     * change both together.
     */
    private SparseArray<CallInfo> mActiveCalls;

    /**
     * Only ever incremented, so an id is not handed out twice while this instance lives.
     */
    private int mNextCallId;

    private HashMap<Call, Integer> mCallMapping;

    /**
     * Copy-on-write lists let a callback or listener register or unregister while a notification
     * loop is walking the list.
     */
    private List<Callback> mCallbacks;

    private List<OnMuteStateChangedListener> mMuteStateListeners;

    private CallProvider(Context context) {
        mContext = context;
        mCallMapping = new HashMap<>();
        mActiveCalls = new SparseArray<>();
        mCallbacks = new CopyOnWriteArrayList<>();
        mMuteStateListeners = new CopyOnWriteArrayList<>();
        mHandler = new Handler(Looper.getMainLooper());
        mActiveDTMFs = new HashMap<>();
    }

    /**
     * Keeps only the application context, so the singleton does not hold on to the caller's
     * context.
     */
    public static CallProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CallProvider(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Must be paired with unbindService, since unbindService unregisters the thermal receiver that
     * is registered here.
     */
    public void bindService(InCallServiceImpl service) {
        mService = service;
        PresentationManager.getInstance(mContext).setup();
        mThermalReceiver.setListener(this);
        mContext.registerReceiver(mThermalReceiver,
                new IntentFilter("android.intent.action.THERMAL_EVENT"));
    }

    public void unbindService() {
        mService = null;
        mContext.unregisterReceiver(mThermalReceiver);
        mThermalReceiver.setListener(null);
        PresentationManager.getInstance(mContext).tearDown();
    }

    public void registerCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    public void registerMuteStateListener(OnMuteStateChangedListener listener) {
        mMuteStateListeners.add(listener);
    }

    public void unregisterMuteStateListener(OnMuteStateChangedListener listener) {
        mMuteStateListeners.remove(listener);
    }

    /**
     * Returns the ids of the calls that are visible.
     */
    public Collection<Integer> getActiveCalls() {
        // Walks the mapping in HashMap order rather than id order and skips calls whose visibility
        // is anything other than 1.
        ArrayList<Integer> visibleCalls = new ArrayList<>();

        for (Integer id : mCallMapping.values()) {
            CallInfo info = getCallInfo(id);
            if (info != null && info.getVisibility() == 1) {
                visibleCalls.add(id);
            }
        }

        return visibleCalls;
    }

    public int getActiveCallCount() {
        return getActiveCalls().size();
    }

    /**
     * Drops a non-ringing call on an account whose id is "companion", and drops a call with no
     * account when the device has no call-capable accounts. A dropped call is never mapped and
     * gets no callback, so later events for it are ignored.
     */
    public void onCallAdded(Call call) {
        if (call != null && call.getDetails() != null) {
            TelecomManager telecomManager = (TelecomManager) mContext.getSystemService(
                    Context.TELECOM_SERVICE);
            PhoneAccountHandle accountHandle = call.getDetails().getAccountHandle();

            boolean abort = false;
            if (call.getState() != Call.STATE_RINGING && accountHandle != null
                    && "companion".equals(accountHandle.getId())) {
                abort = true;
            } else if (accountHandle == null) {
                abort = telecomManager.getCallCapablePhoneAccounts().isEmpty();
            }

            if (abort) {
                return;
            }
        }

        // A call that is already mapped is ignored, so adding the same call twice does not create
        // a second id.
        if (!mCallMapping.containsKey(call)) {
            int id = mNextCallId++;
            mCallMapping.put(call, id);
            mActiveCalls.put(id, new CallInfo(call));

            call.registerCallback(mCallback);

            for (Callback callback : mCallbacks) {
                callback.onCallAdded(id);
            }

            // Ends every other call still waiting for account selection. For example, if ids 0 and
            // 1 are pending and new call 2 is also pending, 0 and 1 are ended and only 2 remains.
            ArrayList<Integer> calls = getMatchingCalls(1);
            for (Integer otherId : calls) {
                if (id != otherId) {
                    updateCall(otherId, 2);
                }
            }

            // Runs after the Callback objects have received the new id, so the lookup result and
            // visibility update refer to a call they already know.
            updateCallDetails(call, id);
        }
    }

    /**
     * Starts a lookup only when there is no earlier request or the number or alternate title has
     * changed since it, so repeated detail changes do not repeat the same lookup. After that it
     * reports a visibility change as a type-3 update.
     */
    private void updateCallDetails(Call call, int id) {
        CallInfo callInfo = getCallInfo(id);
        if (callInfo == null) {
            return;
        }
        PhoneLookupTask.Request lastRequest = callInfo.getLastLookupRequest();
        if (lastRequest == null
                || !TextUtils.equals(lastRequest.number, callInfo.getNumber())
                || !TextUtils.equals(lastRequest.alternateTitle, callInfo.getAlternateTitle())) {

            // Update call display.
            PhoneLookupTask.Request request = new PhoneLookupTask.Request.Builder()
                    .setNumber(callInfo.getNumber())
                    .setCallId(id)
                    .setAlternateTitle(callInfo
                            .getAlternateTitle())
                    .setLoadBitmap(true)
                    .build();

            callInfo.setLastLookupRequest(request);

            PhoneLookupTask task = new PhoneLookupTask(mContext);
            task.addListener(this);
            mActiveTasks.add(task);
            task.execute(request);
        }

        // Update call visibility
        int visibility = extractVisibility(call);
        if (visibility != callInfo.getVisibility()) {
            callInfo.setVisibility(visibility);
            onCallUpdated(call, 3);
        }
    }

    private void onCallUpdated(Call call, int updateType) {
        Integer id = mCallMapping.get(call);
        // An unmapped call reported by a state change is added on the spot only if it is now
        // active; any other unmapped call is ignored.
        if (id == null && updateType == 1) {
            // Use the new state to sneakily just add it.
            CallInfo info = new CallInfo(call);
            if (info.getState() == 4) {
                onCallAdded(call);
                id = mCallMapping.get(call);
            }
        }

        if (id == null) {
            return;
        }

        CallInfo callInfo = getCallInfo(id);

        // With exactly one call-capable account, that account is chosen without asking the user,
        // and the method returns before notifying callbacks; the resulting state change comes back
        // later as another type-1 update.
        if (updateType == 1 && callInfo.getState() == 1) {
            List<PhoneAccountHandle> phoneAccounts =
                    Utils.getCallCapableConnections(mContext);
            if (phoneAccounts.size() == 1) {
                // If we have a single connection just auto select and don't bother user
                setPhoneAccount(id, phoneAccounts.get(0));
                return;
            }
        } else if (updateType == 3 &&
                callInfo.getVisibility() == 1 &&
                callInfo.getState() == 4) {
            // Put on hold every visible call that belongs to a different account component.
            ComponentName shownComponent = callInfo.getComponentName();
            // A visible call with no component holds nothing. Each other visible call whose
            // component differs, including one with a null component, is put on hold, while the
            // call itself is skipped because its component equals its own.
            if (shownComponent != null) {
                for (Integer shownId : getActiveCalls()) {
                    CallInfo shownInfo = getCallInfo(shownId);
                    ComponentName otherComponent = shownInfo.getComponentName();
                    if (!shownComponent.equals(otherComponent)) {
                        updateCall(shownId, 3);
                    }
                }
            }
        }

        for (Callback callback : mCallbacks) {
            callback.onCallUpdated(id, getCallInfo(id), updateType);
        }
    }

    public void onCallRemoved(Call call) {
        onCallRemoved(call, true);
    }

    /**
     * Passing false leaves mCallback registered on the call. Callbacks are notified even for an
     * unknown call, with id -1 and null info.
     */
    public void onCallRemoved(Call call, boolean unregisterCallback) {
        Integer id = mCallMapping.get(call);
        CallInfo info = null;
        if (id != null) {
            if (unregisterCallback) {
                call.unregisterCallback(mCallback);
            }
            mCallMapping.remove(call);
            info = mActiveCalls.get(id);
            mActiveCalls.remove(id);
        } else {
            // The message is logged at error level but only when debug logging is enabled for the
            // tag.
            if (Log.isLoggable("CallProvider", Log.DEBUG)) {
                Log.e("CallProvider", "onCallRemoved: could not find call to remove" + call);
            }
            id = -1;
        }

        for (Callback callback : mCallbacks) {
            callback.onCallRemoved(id, info);
        }
    }

    public CallInfo getCallInfo(int callId) {
        return mActiveCalls.get(callId);
    }

    public void updateCall(int id, int type) {
        updateCall(id, type, null);
    }

    /**
     * Does nothing for an unknown id. Type 1 answers audio-only, 2 ends, 3 holds, 4 unholds and 5
     * silences the ringer. For type 2, a held call whose extras set "no_end_when_active" is left
     * alone, a ringing call is rejected and sends the message only when it is non-empty, and any
     * other call is disconnected.
     */
    public void updateCall(int id, int type, String message) {
        CallInfo info = mActiveCalls.get(id);
        if (info != null) {
            Call call = info.getCall();
            switch (type) {
                case 1:
                    call.answer(VideoProfile.STATE_AUDIO_ONLY);
                    break;
                case 2:
                    // Held calls may opt out of being ended
                    if (info.getState() == 5 &&
                            !info.isEndDuringInactiveAvailable()) {
                        break;
                    }

                    if (info.getState() == 2) {
                        call.reject(!TextUtils.isEmpty(message), message);
                    } else {
                        call.disconnect();
                    }
                    break;
                case 3:
                    call.hold();
                    break;
                case 4:
                    call.unhold();
                    break;
                case 5:
                    silenceRinger();
                    break;
            }
        }
    }

    public void setPhoneAccount(int id, PhoneAccountHandle handle) {
        CallInfo info = mActiveCalls.get(id);
        if (info != null) {
            Call call = info.getCall();
            call.phoneAccountSelected(handle, false);
        }
    }

    public void silenceRinger() {
        TelecomManager telecomManager = (TelecomManager) mContext.getSystemService(
                Context.TELECOM_SERVICE);
        telecomManager.silenceRinger();
    }

    public void endCallsInState(int... states) {
        // Ids are collected before any call is ended, so no end request runs while the array is
        // being walked.
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < mActiveCalls.size(); i++) {
            CallInfo info = mActiveCalls.valueAt(i);
            for (int state : states) {
                if (info.getState() == state) {
                    ids.add(mActiveCalls.keyAt(i));
                    break;
                }
            }
        }

        for (Integer id : ids) {
            updateCall(id, 2);
        }
    }

    public void endPendingOrRingingCalls() {
        // Codes 1 and 2 are calls waiting for account selection and ringing calls.
        endCallsInState(1, 2);
    }

    public void endPendingCalls() {
        endCallsInState(1);
    }

    /**
     * Matches one local state code from CallInfo.getState and returns ids in ascending key order.
     */
    public ArrayList<Integer> getMatchingCalls(int state) {
        ArrayList<Integer> matches = new ArrayList<>();

        for (int i = 0; i < mActiveCalls.size(); i++) {
            CallInfo info = mActiveCalls.valueAt(i);
            if (info.getState() == state) {
                matches.add(mActiveCalls.keyAt(i));
            }
        }

        return matches;
    }

    public void endAllCalls() {
        // The ids are copied first, so ending a call cannot disturb the loop over the mapping.
        ArrayList<Integer> ids = new ArrayList<>();
        ids.addAll(mCallMapping.values());

        for (Integer id : ids) {
            updateCall(id, 2);
        }
    }

    /**
     * Stops any tone already playing on the call, then plays the new one and schedules its stop
     * after the configured tone length. The new runnable replaces the old map entry for the call.
     */
    public void playDTMF(int callId, char digit) {
        CallInfo info = mActiveCalls.get(callId);
        if (info != null) {
            stopDTMF(callId);

            Call call = info.getCall();
            call.playDtmfTone(digit);
            StopDTMFRunnable stopTask = new StopDTMFRunnable(mContext, callId);
            mActiveDTMFs.put(call, stopTask);
            mHandler.postDelayed(stopTask,
                    mContext.getResources().getInteger(R.integer.dtmf_tone_length_ms));
        }
    }

    /**
     * Cancels the pending stop runnable before stopping the tone; when that runnable fires
     * instead, it calls this method, which stops the tone again without harm.
     */
    public void stopDTMF(int callId) {
        CallInfo info = mActiveCalls.get(callId);
        if (info != null) {
            Call call = info.getCall();

            Runnable r = mActiveDTMFs.remove(call);
            if (r != null) {
                mHandler.removeCallbacks(r);
            }
            call.stopDtmfTone();
        }
    }

    /**
     * Returns false both when unbound and when the service has no audio state yet, each time with
     * a warning.
     */
    public boolean isMuted() {
        if (mService == null) {
            Log.w("CallProvider", "Not bound to InCallService, isMuted returning false.");
            return false;
        }
        CallAudioState audioState = mService.getCallAudioState();
        if (audioState == null) {
            Log.w("CallProvider", "InCallService not fully initialized, isMuted returning false.");
            return false;
        }
        return audioState.isMuted();
    }

    /**
     * Listeners hear about the requested value only while bound; what they receive is that value,
     * not a state read back from the service.
     */
    public void setMuted(boolean muted) {
        if (mService != null) {
            mService.setMuted(muted);
            for (OnMuteStateChangedListener listener : mMuteStateListeners) {
                listener.onMuteStateChanged(muted);
            }
        }
    }

    @Override
    public void onLookupComplete(PhoneLookupTask.Result result) {
        result.task.removeListener(this);
        mActiveTasks.remove(result.task);
        if (mActiveCalls.indexOfKey(result.request.callId) >= 0) {
            CallInfo info = mActiveCalls.get(result.request.callId);
            info.setContactInfo(result.contactInfo);

            onCallUpdated(info.getCall(), 2);
        }
    }

    @Override
    public void onThermalStateChanged(int thermalState) {
        if (getActiveCallCount() == 0) {
            // No active calls, nothing to do.
            return;
        }

        switch (thermalState) {
            case 1:
                PresentationManager.getInstance(mContext).showThermalWarning();
                break;
            case 2:
                PresentationManager.getInstance(mContext).showThermalCallEndedNotification();
                break;
        }
    }

    /**
     * Ids are those assigned in onCallAdded. onCallRemoved may receive -1 with null info for a
     * call that was never tracked.
     */
    public interface Callback {
        void onCallAdded(int id);

        void onCallUpdated(int id, CallInfo info, int updateType);

        void onCallRemoved(int id, CallInfo info);
    }

    /**
     * Looks up the provider through getInstance when it runs, and stopDTMF does nothing if the
     * call has been removed by then.
     */
    private static class StopDTMFRunnable implements Runnable {
        private Context mContext;
        private int mCallId;

        public StopDTMFRunnable(Context context, int callId) {
            mContext = context;
            mCallId = callId;
        }

        @Override
        public void run() {
            CallProvider.getInstance(mContext).stopDTMF(mCallId);
        }
    }

    public interface OnMuteStateChangedListener {
        void onMuteStateChanged(boolean mute);
    }
}
