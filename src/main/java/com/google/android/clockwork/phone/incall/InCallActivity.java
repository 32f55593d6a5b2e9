/*
 * Runs the in-call screen: a pager with one page per active call, a drawer of call options and a
 * page indicator, all kept in step with CallProvider and PresentationManager. Provider callbacks
 * add or remove pages, and they show an error dialog when a call ends with an error. The manager's
 * focus callback records the focused call and runs updateState, which sets ambient support,
 * immersive mode, the drawer, the indicator and whether the pager may scroll. Turning a page sets
 * the focus through the manager, which then calls back into updateState. The activity finishes
 * once no active call and no error dialog remain, and in guardian mode pausing ends every call.
 */
package com.google.android.clockwork.phone.incall;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.AcceptDenyDialog;
import android.telecom.DisconnectCause;
import android.text.TextUtils;
import android.transition.Slide;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.google.android.apps.wearable.phone.R;
import com.google.android.clockwork.phone.incall.fragments.CallFragment;
import com.google.android.clockwork.phone.incall.fragments.ThermalWarningDialogFragment;
import com.google.android.clockwork.phone.incall.views.LockingViewPager;
import com.google.android.clockwork.phone.incall.views.PhoneControlsView;
import com.google.android.clockwork.settings.DefaultSettingsContentResolver;
import com.google.android.clockwork.settings.SettingsContentResolver;
import com.google.android.clockwork.telephony.DialpadHost;
import com.google.android.clockwork.telephony.fragments.DialpadFragment;
import com.google.android.clockwork.views.ViewPagerPageIndicator;

import java.util.Collection;

/**
 * The activity that is launched to handle an in-progress call. It should handle tasks such as
 * muting the microphone, dialpad interaction, etc.
 */
public class InCallActivity extends WearableActivity implements InCallControlsHost,
        View.OnApplyWindowInsetsListener, ViewPager.OnPageChangeListener, DialpadHost {

    private static final String TAG = InCallActivity.class.getSimpleName();

    /**
     * What the handler acts on for this message. Posting it, rather than calling setImmersive
     * directly, routes every immersive update through the mResumed check in the handler.
     */
    private static final int MSG_UPDATE_IMMERSIVE = 1;

    private LockingViewPager mCallsPager;
    private PhoneControlsView mControlView;
    private CallProvider mProvider;
    private CallProviderCallback mCallProviderCallback;
    private PresentationManager mPresentationManager;
    private PresentationManagerCallback mPresentationManagerCallback;
    private ActiveCallsAdapter mCallAdapter;
    private ViewPagerPageIndicator mPageIndicator;
    private AcceptDenyDialog mErrorDialog;
    private AudioManager mAudioManager;
    /**
     * The last id delivered by onCallFocusChanged, and null until the first delivery. onKeyDown,
     * removeCall, onExitAmbient and showDialPad read it rather than asking the manager.
     */
    private Integer mFocusedCall;
    /**
     * Read from settings in onCreate. A null or empty value leaves guardian mode off.
     */
    private String mGuardianModePackage;
    private boolean mGuardianModeEnabled;

    /**
     * Messages that arrive while the activity is not resumed are dropped. onResume posts a fresh
     * update, so none is lost for good.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!mResumed) {
                return;
            }
            if (MSG_UPDATE_IMMERSIVE == msg.what) {
                // Immersive while there are calls in state 2.
                setImmersive(!mProvider.getMatchingCalls(2).isEmpty());
            }
        }
    };
    /**
     * Set true at the start of onResume and false before super.onPause, so the handler only
     * updates immersive mode between those two points.
     */
    private boolean mResumed;

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        SettingsContentResolver resolver = new DefaultSettingsContentResolver(getContentResolver());
        mGuardianModePackage = resolver.getStringValueForKey(Constants.GUARDIAN_MODE_URI,
                "guardian_mode_package", null);
        mGuardianModeEnabled = !TextUtils.isEmpty(mGuardianModePackage);

        if (mGuardianModeEnabled) {
            // The theme must be set before setContentView below, or the layout would be inflated
            // with the default theme.
            setTheme(R.style.DefaultTheme_NoBackground_NoSwipe);
        }

        getWindow().setBackgroundDrawable(null);

        setAutoResumeEnabled(false);

        mCallProviderCallback = new CallProviderCallback();
        mProvider = CallProvider.getInstance(this);
        // Registered before the adapter exists, so the activity receives provider events for its
        // whole lifetime until onDestroy unregisters it.
        mProvider.registerCallback(mCallProviderCallback);

        setContentView(R.layout.incall_activity);

        mPresentationManagerCallback = new PresentationManagerCallback();
        mPresentationManager = PresentationManager.getInstance(this);
        mPresentationManager.registerCallback(mPresentationManagerCallback);

        // Sends the content's insets through onApplyWindowInsets, which adds the drawer height to
        // the bottom inset while the drawer is enabled.
        findViewById(android.R.id.content).setOnApplyWindowInsetsListener(this);
        CallOptionsFragment callOptionsFragment = new CallOptionsFragment();
        callOptionsFragment.setInCallControlsHost(this);
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.control_view, callOptionsFragment);
        ft.commit();

        // The drawer starts disabled. updateState enables it later, depending on the focused
        // call's state.
        mControlView = findViewById(R.id.content_container);

        mControlView.enableDrawer(false);

        mPageIndicator = findViewById(R.id.page_indicator);

        // Load pager adapter with available calls
        mCallAdapter = new ActiveCallsAdapter(getFragmentManager(), mGuardianModePackage);
        mCallsPager = findViewById(R.id.calls_container);
        mCallsPager.setAdapter(mCallAdapter);
        // The activity listens for page changes so it can move the focus, and the indicator
        // listens separately so it can move its dots.
        mCallsPager.addOnPageChangeListener(this);

        mCallsPager.addOnPageChangeListener(mPageIndicator);

        // Cleared again in onDestroy, so the manager never keeps a reference after the activity is
        // gone.
        mPresentationManager.setInCallActivity(this);

        // Keep the screen on in guardian mode; the other window flags are always set.
        getWindow().addFlags((mGuardianModeEnabled
                ? WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON : 0) | 0x2680000);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // A recreated activity gets its dialog back from the fragment manager.
        if (bundle == null && getIntent().getBooleanExtra("show_warning", false)) {
            showThermalWarning();
        }
    }

    @Override
    public void onWindowDismissed(boolean finishTask, boolean suppressWindowTransition) {
        // Dismissing the window ends pending or ringing calls, but established calls keep running
        // after the activity finishes.
        mProvider.endPendingOrRingingCalls();
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The extra is read here for a running activity, and in onCreate from the launch intent.
        final boolean showWarning = intent.getBooleanExtra("show_warning", false);
        if (showWarning) {
            showThermalWarning();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        // If we are resuming and we don't have any calls, close this activity.
        Collection<Integer> callIds = mProvider.getActiveCalls();
        // Resuming with nothing to show closes the screen rather than leaving an empty pager.
        if (callIds.isEmpty()) {
            finish();
            return;
        }

        // The call list may have changed while the activity was paused, so the adapter is rebuilt.
        // The focus is then taken from the page the pager already shows, which is why no scroll is
        // needed.
        mCallAdapter.setCalls(mProvider.getActiveCalls());
        setFocusedCall(mCallAdapter.getCallId(mCallsPager.getCurrentItem()),
                /* scrollToItem= */ false);
        mPageIndicator.setPageCount(mCallAdapter.getCount());

        Message.obtain(mHandler, MSG_UPDATE_IMMERSIVE).sendToTarget();
    }

    @Override
    protected void onPause() {
        mResumed = false;
        super.onPause();
        // In guardian mode, leaving the screen ends every call and closes the activity.
        if (mGuardianModeEnabled) {
            Log.i(TAG, "Ending all calls due to activity pausing");
            mProvider.endAllCalls();
            finish();
        }
    }

    @Override
    protected void onStop() {
        // Dismissing the dialog and running its handler here clears mErrorDialog and lets
        // maybeFinish close the activity if no calls remain.
        if (mErrorDialog != null) {
            mErrorDialog.dismiss();

            // Invoke the dismiss handler directly.
            onDialogDismiss(mErrorDialog);
        }
        // End pending calls.
        mProvider.endPendingCalls();
        super.onStop();
    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        // Only resumed fragments are told about entering ambient, whereas every non-null fragment
        // is told when it ends.
        for (CallFragment frag : mCallAdapter.getActiveFragments()) {
            if (frag != null && frag.isResumed()) {
                frag.onEnterAmbient();
            }
        }

        mProvider.endPendingCalls();

        // Disable the drawer in ambient mode.
        mControlView.enableDrawer(false);

        // super.onEnterAmbient() should belong at the end.
        super.onEnterAmbient(ambientDetails);
    }

    @Override
    public void onExitAmbient() {
        super.onExitAmbient();
        for (CallFragment frag : mCallAdapter.getActiveFragments()) {
            if (frag != null) {
                frag.onExitAmbient();
            }
        }
        // Drawer changes are skipped while ambient (see updateState), so the state is recomputed
        // on exit to catch up.
        updateState(mFocusedCall);
    }

    private void addCall(int callId) {
        // A newly added call always takes the focus, and the pager scrolls to its page.
        mCallAdapter.addCall(callId);
        setFocusedCall(callId, /* scrollToItem= */ true);
        // Update page indicator with new page count
        mPageIndicator.setPageCount(mCallAdapter.getCount());
    }

    private void removeCall(int callId) {
        mCallAdapter.removeCall(callId);
        // Update page indicator with new page count
        mPageIndicator.setPageCount(mCallAdapter.getCount());

        // Focus moves only when the provider no longer knows the focused call and another call
        // still exists. It then goes to the first id returned by getActiveCalls.
        if (mProvider.getCallInfo(mFocusedCall) == null && mProvider.getActiveCallCount() > 0) {
            Collection<Integer> callIds = mProvider.getActiveCalls();
            // Update focus to remaining active call
            setFocusedCall(callIds.iterator().next(), /* scrollToItem= */ true);
        }
    }

    private void setFocusedCall(int callId, boolean scrollToItem) {
        // The manager notifies its callbacks, and PresentationManagerCallback then runs
        // updateState. Callers pass false for scrollToItem when the pager already shows that call.
        mPresentationManager.setFocusedCall(callId);
        if (scrollToItem) {
            mCallsPager.setCurrentItem(mCallAdapter.getCallIndex(callId), /* smoothScroll= */ true);
        }
        updateScrollability();
    }

    private void updateScrollability() {
        // The pager is locked while the focused call is in state 2, and it stays scrollable when
        // there is no focused call.
        boolean scrollingEnabled = true;
        Integer focusedCall = mPresentationManager.getFocusedCall();
        if (focusedCall != null) {
            CallProvider.CallInfo call = mProvider.getCallInfo(focusedCall);
            if (call.getState() == 2) {
                scrollingEnabled = false;
            }
        }
        mCallsPager.setScrollingEnabled(scrollingEnabled);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in onCreate, and drops the manager's reference to this
        // activity.
        PresentationManager.getInstance(this).unregisterCallback(mPresentationManagerCallback);
        PresentationManager.getInstance(this).setInCallActivity(null);
        mProvider.unregisterCallback(mCallProviderCallback);
        super.onDestroy();
    }

    private void showThermalWarning() {
        final ThermalWarningDialogFragment dialogFragment = ThermalWarningDialogFragment
                .newInstance(this);
        // Shown as a dialog fragment tagged "thermal" over the current screen.
        dialogFragment.show(getFragmentManager(), "thermal");
    }

    @Override
    public void showDialPad() {
        final Fragment fragment = new DialpadFragment();
        final Bundle args = new Bundle();
        args.putBoolean("extra_swipeable", true);
        // The dialpad is tied to the focused call, else to the first active call from the
        // provider. With no active call, the call-id extra is left out.
        Integer call = mFocusedCall != null ? mFocusedCall : getActiveCall();
        if (call != null) {
            args.putInt("extra_call_id", call);
        }
        fragment.setArguments(args);
        final Slide slideIn = new Slide();
        slideIn.setSlideEdge(Gravity.RIGHT);
        fragment.setEnterTransition(slideIn);
        // Added on top of main_container rather than replacing it, so the call pages stay
        // underneath. It slides in from the right.
        getFragmentManager().beginTransaction().add(
                R.id.main_container, fragment, "dialpad")
                        .commit();
    }

    @Override
    protected void onUserLeaveHint() {
        // Leaving the activity silences the ringer and ends pending calls, while established calls
        // continue.
        mProvider.silenceRinger();
        mProvider.endPendingCalls();
        super.onUserLeaveHint();
    }

    private Integer getActiveCall() {
        final Collection<Integer> calls = CallProvider.getInstance(this).getActiveCalls();
        // Returns the first id in the provider's iteration order, or null when there are no active
        // calls.
        return calls.size() > 0 ? calls.iterator().next() : null;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        // Leave room for the drawer at the bottom when it is enabled.
        WindowInsets childInsets = insets;
        // Example: with a system bottom inset of 0 and a drawer height of 47.6, the children get a
        // bottom inset of 48, so content is not hidden under the drawer.
        if (mControlView.isDrawerEnabled()) {
            childInsets = insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(),
                    insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(),
                    insets.getSystemWindowInsetBottom() + Math.round(mControlView.getDrawerHeight()));
        }
        // Delivers the adjusted insets to the view's own handling, and returns whatever that
        // handling reports.
        return v.onApplyWindowInsets(childInsets);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Update active call to currently displayed page
        setFocusedCall(mCallAdapter.getCallId(position), /* scrollToItem= */ false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    private void updateState(Integer callId) {
        // When the id is null or unknown to the provider, the method only logs and returns,
        // leaving the UI as it was.
        if (callId == null) {
            Log.d(TAG, "updateState called with a null callId.");
            return;
        }
        CallProvider.CallInfo call = mProvider.getCallInfo(callId);
        if (call == null) {
            Log.e(TAG, "Unable to find call info for callId: " + callId);
            return;
        }

        final int state = call.getState();

        // Ambient support is turned on for every state except 2, -1 and 0. Nothing here turns it
        // off again.
        if (state != 2 && state != -1 && state != 0) {
            setAmbientEnabled();
        }

        Message.obtain(mHandler, MSG_UPDATE_IMMERSIVE).sendToTarget();

        boolean currentlyEnabled = mControlView.isDrawerEnabled();
        boolean shouldEnable;
        // Guardian mode always hides the drawer. Otherwise only states 3, 4 and 5 show it: for
        // example state 4 gives true, and state 2 gives false.
        if (mGuardianModeEnabled) {
            shouldEnable = false;
        } else if (state == 4 || state == 5) {
            shouldEnable = true;
        } else if (state == 3) {
            shouldEnable = true;
        } else {
            shouldEnable = false;
        }

        // Insets are requested again so the content padding follows the drawer. While ambient this
        // is skipped, and onExitAmbient repeats the whole update.
        if (currentlyEnabled != shouldEnable && !isAmbient()) {
            mControlView.enableDrawer(shouldEnable);
            mControlView.requestApplyInsets();
        }

        // The indicator is visible only when the drawer is shown and there is more than one call
        // page.
        mPageIndicator.setVisibilityAnimated(shouldEnable && (mCallAdapter.getCount() > 1) ?
                View.VISIBLE : View.INVISIBLE);
        updateScrollability();
    }

    @Override
    public void onDialPadEnd(int callId, String digitsDialed) {
        // When the dialpad closes, the call it served is moved to state 2.
        CallProvider.getInstance(this).updateCall(callId, 2);
    }

    @Override
    public void playDTMF(int callId, char key) {
        CallProvider.getInstance(this).playDTMF(callId, key);
    }

    /** The stem keys KEYCODE_STEM_1 and KEYCODE_STEM_2 raise and lower the call volume. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        final CallProvider.CallInfo call = mProvider.getCallInfo(mFocusedCall);
        // No call info, or a call in state 2, returns false without passing the key to the
        // superclass.
        if (call == null || call.getState() == 2) {
            return false;
        }

        int streamType = AudioManager.STREAM_VOICE_CALL;
        // Volume changes go to the Bluetooth SCO stream while SCO is on, and otherwise to the
        // voice-call stream.
        if (mFocusedCall != null && mAudioManager.isBluetoothScoOn()) {
            streamType = AudioManager.STREAM_BLUETOOTH_SCO;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_STEM_1:
                mAudioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_STEM_2:
                mAudioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                break;
        }
        // Keys other than the two volume codes fall through to default handling.
        return super.onKeyDown(keyCode, keyEvent);
    }

    private void onDialogDismiss(DialogInterface dialog) {
        // Both the dismiss listener and the positive button land here. Only the first call matches
        // mErrorDialog, so maybeFinish runs once for each dialog.
        if (dialog == mErrorDialog) {
            mErrorDialog = null;
            maybeFinish();
        }
    }

    private void maybeFinish() {
        // A visible error dialog keeps the activity open even after the last call ends, so the
        // message stays readable.
        if (mErrorDialog == null && mProvider.getActiveCallCount() == 0) {
            finish();
        }
    }

    private class PresentationManagerCallback implements PresentationManager.Callback {
        @Override
        public void onCallFocusChanged(Integer callId) {
            // Stores the focus before updateState, because later key and removal handling read
            // mFocusedCall.
            mFocusedCall = callId;
            updateState(mFocusedCall);
        }
    }

    /**
     * Also serves as the error dialog's dismiss and button listener, so every way of closing the
     * dialog reaches onDialogDismiss.
     */
    private class CallProviderCallback extends SimpleCallProviderCallback
            implements DialogInterface.OnDismissListener, DialogInterface.OnClickListener {

        @Override
        public void onCallAdded(int callId) {
            addCall(callId);
        }

        @Override
        public void onCallRemoved(int callId, CallProvider.CallInfo call) {
            // The page is removed before any dialog appears. maybeFinish then sees mErrorDialog
            // set whenever a dialog was shown.
            removeCall(callId);
            if (call != null) {
                DisconnectCause cause = call.getDisconnectCause();
                // The dialog appears only for an ERROR cause that comes with a non-empty
                // description.
                if (cause.getCode() == DisconnectCause.ERROR) {
                    CharSequence errorDescription = cause.getDescription();
                    if (!TextUtils.isEmpty(errorDescription)) {
                        mErrorDialog = new AcceptDenyDialog(InCallActivity.this);
                        mErrorDialog.setMessage(errorDescription.toString());
                        mErrorDialog.setPositiveButton(this);
                        mErrorDialog.setOnDismissListener(this);
                        mErrorDialog.show();
                    }
                }
            }
            maybeFinish();
        }

        @Override
        public void onCallUpdated(int callId, CallProvider.CallInfo call, int updateType) {
            // Type 1 refreshes the focused call's UI. Type 3 adds the page when visibility is 1
            // and removes it otherwise. Any other type is only logged at debug level.
            switch (updateType) {
                case 1:
                    if (mFocusedCall != null) {
                        updateState(mFocusedCall);
                    }
                    break;
                case 3:
                    if (call != null) {
                        if (call.getVisibility() == 1) {
                            addCall(callId);
                        } else {
                            removeCall(callId);
                        }
                    }
                    maybeFinish();
                    break;
                default:
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, "unhandled call update type:" + updateType);
                    }
                    break;
            }

        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            onDialogDismiss(dialog);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            onDialogDismiss(dialog);
        }
    }
}
