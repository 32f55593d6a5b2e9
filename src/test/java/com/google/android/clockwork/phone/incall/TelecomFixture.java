/*
 * Stands in for Telecom toward InCallServiceImpl in Robolectric tests. Before each test it clears
 * the app's singletons, creates and binds the service, and hands the returned IInCallService a
 * proxy adapter that logs each request into requests. Tests push ParcelableCalls through add and
 * update, and each idles the main looper so the app has reacted before anything is asserted. The
 * helpers that reach the screen (card, stateScreen, inCard, inState) need openScreen to have run
 * first, and openScreen needs the app to have started InCallActivity. Other helpers read
 * notifications and serve fake provider rows for contacts and for guardian mode.
 */
package com.google.android.clockwork.phone.incall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.telecom.CallAudioState;
import android.telecom.DisconnectCause;
import android.telecom.InCallService;
import android.telecom.ParcelableCall;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.TextView;
import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;
import com.google.android.clockwork.testing.QueryOnlyProvider;
import com.google.android.clockwork.phone.incall.fragments.CallFragment;
import com.google.android.clockwork.settings.utils.FeatureManager;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays Telecom for the in-call tests: binds InCallServiceImpl and talks to the IInCallService
 * binder that it returns, adding and updating calls with ParcelableCalls, and records in
 * {@link #requests} what the app asks of each call through the IInCallAdapter it was handed.
 * Contacts, the Wear settings provider and the guardian app's service are played here too.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TelecomFixture {
    /**
     * NUMBER is the handle of every call that call() builds, and GUARDIAN is the package whose
     * service startGuardian plays.
     */
    static final String NUMBER = "6505551234";
    static final String GUARDIAN = "com.example.guardian";
    /**
     * Each handle names the component pkg + ".Service" and the given id, so PHONE is the account
     * "hfp" of that package's ".Service" component.
     */
    static final PhoneAccountHandle PHONE = handle("com.google.android.apps.wearable.bluetooth", "hfp");
    static final PhoneAccountHandle WATCH = handle("com.android.phone", "sim");
    static final PhoneAccountHandle COMPANION = handle("com.google.android.wearable.app", "companion");
    static final PhoneAccountHandle VOIP = handle("com.example.voip", "voip");

    /**
     * The application that every helper registers with, broadcasts on and reads shadows from.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /** Each request the app made of Telecom, such as "answerCall[c1, 0]". */
    final List<String> requests = new ArrayList<>();
    /**
     * The service is set in bindInCallService and telecom is its binder as Telecom would see it;
     * screen stays null until openScreen, which closeScreen relies on.
     */
    ServiceController<InCallServiceImpl> service;
    IInCallService telecom;
    ActivityController<InCallActivity> screen;

    @Before
    public void bindInCallService() throws RemoteException {
        // The app's singletons outlive a test; each test starts a new process, as it were.
        ReflectionHelpers.setStaticField(CallProvider.class, "sInstance", null);
        // FeatureManager keeps its instance in a field of its INSTANCE object, not in a static
        // field, so it is cleared with setField.
        ReflectionHelpers.setStaticField(PresentationManager.class, "sInstance", null);
        ReflectionHelpers.setField(FeatureManager.INSTANCE, "mInstance", null);
        // AsyncTask work now runs on the calling thread at once, so its results are in place by
        // the time idle() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        service = Robolectric.buildService(InCallServiceImpl.class).create();
        // ShadowInCallService builds a Phone with no adapter; Telecom's adapter makes the real one.
        ReflectionHelpers.setField(service.get(), "mPhone", null);
        // Binding with the InCallService action returns the binder Telecom would get; asInterface
        // wraps it so the calls below arrive as they would across processes.
        telecom = IInCallService.Stub.asInterface(
                service.get().onBind(new Intent(InCallService.SERVICE_INTERFACE)));
        // Every method called on the proxy, including Object methods such as hashCode, comes to
        // onRequest.
        telecom.setInCallAdapter((IInCallAdapter) Proxy.newProxyInstance(
                IInCallAdapter.class.getClassLoader(), new Class<?>[] {IInCallAdapter.class},
                (proxy, method, args) -> onRequest(method, args)));
        // Gives the service an unmuted earpiece audio state before any call arrives; the idle lets
        // the handlers it posts run.
        telecom.onCallAudioStateChanged(audio(false));
        idle();
    }

    /** Stops the screen's timers, which would reach into the next test. */
    @After
    public void closeScreen() {
        // A test that never opened the screen leaves it null, and there is nothing to destroy.
        if (screen != null) {
            screen.destroy();
        }
    }

    /**
     * Answers for the fake IInCallAdapter: logs each adapter call and echoes a mute back as
     * Telecom would.
     */
    private Object onRequest(Method method, Object[] args) throws RemoteException {
        if (method.getDeclaringClass() != IInCallAdapter.class) {
            // Object methods are not requests; hashCode gets 0 because its int result cannot take
            // a null, and the rest get null.
            return method.getName().equals("hashCode") ? 0 : null;
        }
        // The method name followed by the argument list, so answerCall with ("c1", 0) is logged as
        // "answerCall[c1, 0]".
        requests.add(method.getName() + Arrays.toString(args));
        if (method.getName().equals("mute")) {
            // Reports the new mute state straight back to the service, on the calling thread, so
            // the app sees its mute take effect.
            telecom.onCallAudioStateChanged(audio((Boolean) args[0]));
        }
        return null;
    }

    private static CallAudioState audio(boolean muted) {
        // The current route and the supported-route mask are both only the earpiece.
        return new CallAudioState(muted, CallAudioState.ROUTE_EARPIECE,
                CallAudioState.ROUTE_EARPIECE);
    }

    static PhoneAccountHandle handle(String pkg, String id) {
        return new PhoneAccountHandle(new ComponentName(pkg, pkg + ".Service"), id);
    }

    /** Registers an account with Telecom. */
    void register(PhoneAccountHandle handle, int capabilities, boolean enabled) {
        // CAPABILITY_CALL_PROVIDER is always OR'd into the given capabilities, and the account's
        // label is its id.
        app.getSystemService(TelecomManager.class).registerPhoneAccount(
                PhoneAccount.builder(handle, handle.getId())
                        .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER | capabilities)
                        .setIsEnabled(enabled).build());
    }

    /** A call as Telecom describes it; a test changes it and hands it over again. */
    static ParcelableCall.ParcelableCallBuilder call(String id, int state,
            PhoneAccountHandle account) {
        // The defaults fill every field the service reads: a tel URI of NUMBER, allowed
        // presentation, empty bundles, an UNKNOWN disconnect cause and empty child and
        // conferenceable lists. The same builder can be changed and passed to update.
        return new ParcelableCall.ParcelableCallBuilder().setId(id).setState(state)
                .setHandle(Uri.fromParts("tel", NUMBER, null))
                .setHandlePresentation(TelecomManager.PRESENTATION_ALLOWED)
                .setAccountHandle(account).setExtras(new Bundle()).setIntentExtras(new Bundle())
                .setDisconnectCause(new DisconnectCause(DisconnectCause.UNKNOWN))
                .setChildCallIds(Collections.emptyList())
                .setConferenceableCallIds(Collections.emptyList());
    }

    /**
     * A one-entry Bundle typed by the value: Boolean and Integer get their own putters, and
     * anything else is cast to String, so a null is stored as a null string and any other type
     * throws ClassCastException.
     */
    static Bundle extras(String key, Object value) {
        Bundle bundle = new Bundle();
        if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else {
            bundle.putString(key, (String) value);
        }
        return bundle;
    }

    void add(ParcelableCall.ParcelableCallBuilder call) throws RemoteException {
        // The builder is turned into a fresh ParcelableCall on each add or update, so later
        // changes to it reach the app only through another update.
        telecom.addCall(call.createParcelableCall());
        idle();
    }

    void update(ParcelableCall.ParcelableCallBuilder call) throws RemoteException {
        telecom.updateCall(call.createParcelableCall());
        idle();
    }

    /** Sends the system's thermal broadcast. */
    void thermal(int state) {
        // The broadcast is delivered when the main looper idles.
        app.sendBroadcast(new Intent("android.intent.action.THERMAL_EVENT")
                .putExtra("android.intent.extra.THERMAL_STATE", state));
        idle();
    }

    CallProvider provider() {
        // The CallProvider the app uses, looked up after bindInCallService cleared its static
        // instance.
        return CallProvider.getInstance(app);
    }

    static void idle() {
        // Runs the messages already due on the main looper; work that other threads post later is
        // not waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work that other threads post. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 10 ms, about two seconds; it returns quietly if the condition
        // never holds, so the caller has to assert it.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Builds the in-call screen from the intent that PresentationManager started. */
    InCallActivity openScreen() {
        // The next activity the app started is checked to be InCallActivity and built through
        // create, start and resume with that intent; screen is kept for closeScreen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InCallActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(InCallActivity.class, intent).setup();
        idle();
        return screen.get();
    }

    /** The card (CallFragment) of the call with this provider id. */
    Fragment card(int callId) {
        // Matches a CallFragment by the "extra_call_id" in its arguments; with no match it returns
        // null and the helpers below fail with a NullPointerException.
        for (Fragment fragment : screen.get().getFragmentManager().getFragments()) {
            if (fragment instanceof CallFragment
                    && fragment.getArguments().getInt("extra_call_id") == callId) {
                return fragment;
            }
        }
        return null;
    }

    /** The state screen (incoming, active, held...) on the card of that call. */
    Fragment stateScreen(int callId) {
        // The state screen is a child fragment of the card, found under the tag
        // "call_state_fragment".
        return card(callId).getChildFragmentManager().findFragmentByTag("call_state_fragment");
    }

    View inCard(int callId, int viewId) {
        return card(callId).getView().findViewById(viewId);
    }

    View inState(int callId, int viewId) {
        return stateScreen(callId).getView().findViewById(viewId);
    }

    static String text(View view) {
        // The view must be a TextView or the cast throws.
        return ((TextView) view).getText().toString();
    }

    Notification notification(int id) {
        // The app's notifications are found under the tag of PresentationManager's class name and
        // the id.
        return shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(PresentationManager.class.getName(), id);
    }

    void serveContact(String name) {
        // Every contacts query then gets one row: the display name and a null photo URI.
        QueryOnlyProvider.serve(ContactsContract.AUTHORITY,
                new String[] {PhoneLookup.DISPLAY_NAME, PhoneLookup.PHOTO_URI}, name, null);
    }

    /** Puts the guardian package into the Wear settings and starts its external UI service. */
    Guardian startGuardian() {
        // The Wear settings provider answers with a key/value row saying the guardian mode package
        // is GUARDIAN.
        QueryOnlyProvider.serve(Constants.GUARDIAN_MODE_URI.getAuthority(),
                new String[] {"key", "value"}, "guardian_mode_package", GUARDIAN);
        Guardian guardian = new Guardian();
        // A bindService for that action in GUARDIAN's package then connects to this Guardian's
        // Messenger binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.wearable.action.BIND_PHONE_EXTERNAL_UI")
                        .setPackage(GUARDIAN),
                new ComponentName(GUARDIAN, GUARDIAN + ".Ui"), new Messenger(guardian).getBinder());
        return guardian;
    }

    /** Plays the guardian app's service: notes each message as "what:arg1" and can answer. */
    static class Guardian extends Handler {
        /**
         * The messages in arrival order; app is the last replyTo seen, null until the first
         * message, so send before that throws.
         */
        final List<String> received = new ArrayList<>();
        Messenger app;

        Guardian() {
            // On the main looper, messages are handled when a test idles it.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            app = msg.replyTo;
            // Messages without a "data" parcelable are logged as what:arg1, e.g. "3:1".
            Parcelable data = msg.getData().getParcelable("data");
            if (data == null) {
                received.add(msg.what + ":" + msg.arg1);
                return;
            }
            // The parcelable is written into a Parcel and read back from its start, logging its
            // first two strings as "what:first/second".
            Parcel parcel = Parcel.obtain();
            data.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            received.add(msg.what + ":" + parcel.readString() + "/" + parcel.readString());
            parcel.recycle();
        }

        void send(int what) throws RemoteException {
            // A bare message with only what set, sent to the app; the idle lets the app handle it
            // before the test goes on.
            app.send(Message.obtain(null, what));
            idle();
        }
    }
}
