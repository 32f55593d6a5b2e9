/*
 * Decides what a dialer launch shows: a dialog offering to enable the headset client, the in-call
 * screen, or the dialer. Callers set the three flags through the setters before calling
 * onViewReady, because that method reads them only once. The capabilities model answers telephony
 * and account questions, and the call provider supplies the active call count. Every outcome goes
 * through the View interface. The dialog's result comes back through onHfpAcceptDenyDialogClicked
 * and onHfpAcceptDenyDialogDismissed.
 */
package com.google.android.clockwork.phone.dialer;

import com.google.android.clockwork.phone.dialer.models.CallCapabilitiesModel;
import com.google.android.clockwork.phone.incall.CallProvider;
import com.google.android.clockwork.phone.incall.InCallActivity;

public class DialerLauncherPresenter {
    private final View mView;
    private final CallProvider mCallProvider;
    private final CallCapabilitiesModel mCapabilitiesModel;

    private boolean mIsHeadsetClientEnabled;
    private boolean mIsEmergencyCall;
    private boolean mIsFromLauncher;

    public DialerLauncherPresenter(
            View view,
            CallCapabilitiesModel capabilitiesModel,
            CallProvider callProvider) {
        this.mView = view;
        this.mCallProvider = callProvider;
        this.mCapabilitiesModel = capabilitiesModel;
    }

    public void setIsHeadsetClientEnabled(boolean isHeadsetClientEnabled) {
        this.mIsHeadsetClientEnabled = isHeadsetClientEnabled;
    }

    public void setIsEmergencyCall(boolean isEmergencyCall) {
        this.mIsEmergencyCall = isEmergencyCall;
    }

    public void setIsFromLauncher(boolean isFromLauncher) {
        this.mIsFromLauncher = isFromLauncher;
    }

    @SuppressWarnings("rawtypes")
    public void onViewReady() {
        // The dialog is offered only when all five checks pass: it is not an emergency call, the
        // launch came from the launcher, the headset client is off, the telephony feature is
        // absent and no call-capable account exists. The early return leaves the view open so that
        // the dialog callbacks can decide what happens next.
        if (!mIsEmergencyCall && mIsFromLauncher
                && !mIsHeadsetClientEnabled
                && !mCapabilitiesModel.hasTelephonyService()
                && !mCapabilitiesModel.isCallCapablePhoneAccountPresent()) {
            // If bluetooth is disabled and there's no sim, we give an option for user to enable it.
            mView.showHfpAcceptDenyDialog();
            return;
        }

        Class activityToStart;
        // Launch the inCall view if user in call else
        // show dialer view to start next outgoing call.
        if (mCallProvider.getActiveCallCount() > 0) {
            activityToStart = InCallActivity.class;
        } else {
            activityToStart = DialerActivity.class;
        }
        // Cell auto state is requested only when the cell mediator property is off. Both the
        // in-call path and the dialer path go through this step.
        if (!mCapabilitiesModel.isCellMediatorEnabled()) {
            mCapabilitiesModel.enableCellAutoState();
        }

        // The emergency flag is passed as both the startsForegroundActivity and the keepDialpad
        // argument. The launcher view is then finished.
        mView.startNext(activityToStart, mIsEmergencyCall, mIsEmergencyCall);
        mView.finish();
    }


    public void onHfpAcceptDenyDialogClicked(boolean wasPositive) {
        // A click that arrives after the view has begun finishing is ignored.
        if (mView.isFinishing()) {
            return;
        }

        // A negative answer does nothing here; the view is closed only by the dismissal callback,
        // which calls finish.
        if (wasPositive) {
            mCapabilitiesModel.setHfpEnabledStatus(true, true);
            mView.startNext(DialerActivity.class,
                    true /* startsForegroundActivity */,
                    false /* keepDialpad */);
        }

    }


    public void onHfpAcceptDenyDialogDismissed() {
        mView.finish();
    }

    public interface View {
        /**
         * Start the next activity.
         */
        public void startNext(Class activityToStart, boolean startsForegroundActivity,
                boolean keepDialpad);

        public void finish();

        public void showHfpAcceptDenyDialog();

        public boolean isFinishing();
    }
}
