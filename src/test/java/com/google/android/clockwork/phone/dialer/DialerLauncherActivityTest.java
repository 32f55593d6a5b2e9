/*
 * Launches DialerLauncherActivity under Robolectric and checks which outcome each setup leads to:
 * a headset-client AcceptDenyDialog, a start of DialerActivity, or a service request to the
 * settings package. setUp clears CallProvider's static instance and turns the telephony feature
 * off, so every test begins with no call and no phone hardware. A test that turns the feature on
 * switches it back off before relying on the default. The helpers build the launcher intent, bring
 * the activity up to resumed, drain the main looper and read the latest dialog, and
 * offersHeadsetClient folds them into one yes-or-no check. Results are read back from
 * Robolectric's records of started activities, broadcasts and services.
 */
package com.google.android.clockwork.phone.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.wearable.view.AcceptDenyDialog;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import com.google.android.clockwork.testing.QueryOnlyProvider;
import com.google.android.clockwork.phone.incall.CallProvider;
import com.google.android.clockwork.settings.SettingsIntents;
import com.google.android.clockwork.settings.mobilesignaldetector.DetectorSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/**
 * A launch from the launcher, and the rules that choose what it opens; the launch during a
 * call is in InCallScreenTest, which plays Telecom.
 */
@RunWith(RobolectricTestRunner.class)
public class DialerLauncherActivityTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Accounts registered through this manager stay for the rest of the test unless cleared, as
     * the third test does before it moves on.
     */
    private final TelecomManager mTelecom = mApp.getSystemService(TelecomManager.class);

    @Before
    public void setUp() {
        // The app's call registry outlives a test: each test starts with no call, as a new process.
        ReflectionHelpers.setStaticField(CallProvider.class, "sInstance", null);
        // With the feature off, a plain launcher launch takes the path that shows the dialog; the
        // tests that need telephony switch it on themselves.
        shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
    }

    private static Intent fromLauncher() {
        // The third test drops the launcher category to show that a bare ACTION_MAIN skips the
        // dialog.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static DialerLauncherActivity launch(Intent intent) {
        // setup() runs the lifecycle through resume, so whatever onCreate or onResume shows or
        // starts is already recorded when this returns.
        return Robolectric.buildActivity(DialerLauncherActivity.class, intent).setup().get();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so any work a dialog click posts has happened
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AcceptDenyDialog dialog() {
        // Null when no dialog was shown since the last ShadowDialog.reset(); a dialog of another
        // class would fail the cast.
        return (AcceptDenyDialog) ShadowDialog.getLatestDialog();
    }

    private void register(String packageName, String id) {
        PhoneAccountHandle handle =
                new PhoneAccountHandle(new ComponentName(packageName, "Service"), id);
        mTelecom.registerPhoneAccount(PhoneAccount.builder(handle, id)
                .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build());
    }

    /** Launches, and tells whether the headset dialog came up instead of the dialer. */
    private static boolean offersHeadsetClient(Intent intent) {
        // Forgets dialogs from earlier launches in the same test, or dialog() would still return
        // an old one.
        ShadowDialog.reset();
        DialerLauncherActivity launcher = launch(intent);
        // Reading the next started activity also removes it from Robolectric's queue.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The two outcomes exclude each other: with a dialog nothing may start, and without one
        // DialerActivity must start and the launcher must finish. If neither happens, next is null
        // and the check below throws instead of returning false.
        if (dialog() != null) {
            assertNull(next);
            return true;
        }
        assertEquals(DialerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        return false;
    }

    @Test
    public void withoutPhoneServiceTheLaunchOffersTheHeadsetClientAndYesOpensTheDialer() {
        DialerLauncherActivity launcher = launch(fromLauncher());
        assertTrue(dialog().isShowing());
        // The launcher stays open behind the dialog until it is answered.
        assertFalse(launcher.isFinishing());

        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The first broadcast must enable the headset client, and both extras are read with a
        // default of false, so a missing extra fails the check.
        Intent broadcast = shadowOf(mApp).getBroadcastIntents().get(0);
        assertEquals(SettingsIntents.ACTION_ENABLE_HFP, broadcast.getAction());
        assertTrue(broadcast.getBooleanExtra(SettingsIntents.EXTRA_HFP_ENABLED, false));
        assertTrue(broadcast.getBooleanExtra(SettingsIntents.EXTRA_SET_BY_USER, false));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(DialerActivity.class.getName(), next.getComponent().getClassName());
        // With a default of true, the extra must be present and false.
        assertFalse(next.getBooleanExtra(DialerActivity.EXTRA_KEEP_DIALPAD, true));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void noOrDismissingTheHeadsetDialogOnlyCloses() {
        DialerLauncherActivity launcher = launch(fromLauncher());
        // The NEGATIVE button and cancel() take separate paths, so each gets its own launch.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(launcher.isFinishing());

        launcher = launch(fromLauncher());
        dialog().cancel();
        idle();
        assertTrue(launcher.isFinishing());

        // Read from the application, this covers both launches: neither one started an activity or
        // sent a broadcast.
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertTrue(shadowOf(mApp).getBroadcastIntents().isEmpty());
    }

    @Test
    public void telephonyAnAccountThatCallsTheHeadsetClientOrAnotherStartSkipTheDialog() {
        // The companion account brings the phone's calls but places none.
        register("com.google.android.wearable.app", "companion");
        // With only the companion account registered, the dialog still shows.
        assertTrue(offersHeadsetClient(fromLauncher()));

        register("com.example.carrier", "sim");
        // A second account from another package is enough to skip the dialog; the accounts are
        // cleared so the next case starts with none.
        assertFalse(offersHeadsetClient(fromLauncher()));
        shadowOf(mTelecom).clearAccounts();

        shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // Telephony hardware alone also skips the dialog, and the feature is turned back off for
        // the cases that follow.
        assertFalse(offersHeadsetClient(fromLauncher()));
        shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);

        // A launch without CATEGORY_LAUNCHER never offers the dialog.
        assertFalse(offersHeadsetClient(new Intent(Intent.ACTION_MAIN)));

        // Serves one row under the authority of BLUETOOTH_SETTINGS_URI, with key and value
        // columns, that sets KEY_HEADSET_CLIENT_ENABLED to "1"; with that row present, the launch
        // goes straight to the dialer.
        QueryOnlyProvider.serve(DialerLauncherActivity.BLUETOOTH_SETTINGS_URI.getAuthority(),
                new String[] {"key", "value"}, DialerLauncherActivity.KEY_HEADSET_CLIENT_ENABLED,
                "1");
        assertFalse(offersHeadsetClient(fromLauncher()));
    }

    @Test
    public void cellAutoStateIsRequestedOnlyWhileTheCellMediatorIsOff() {
        shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        launch(fromLauncher());
        // With telephony on, the launch asks the settings package's service to change the mobile
        // signal detector's auto state, with the extra set to true and the reason ON_PHONE_CALL.
        Intent service = shadowOf(mApp).getNextStartedService();
        assertEquals("com.google.android.clockwork.mobilesignaldetector.action.CHANGE_AUTO_STATE",
                service.getAction());
        assertEquals(SettingsIntents.SETTINGS_PACKAGE, service.getPackage());
        assertTrue(service.getBooleanExtra(
                "com.google.android.clockwork.mobilesignaldetector.extra.CHANGE_AUTO_STATE", false));
        assertEquals(DetectorSetting.Reason.ON_PHONE_CALL, service.getSerializableExtra(
                "com.google.android.clockwork.mobilesignaldetector.extra.CHANGE_AUTO_STATE_REASON"));

        // With config.enable_cellmediator set to "true", the same launch starts no service;
        // getNextStartedService already consumed the earlier request, so the null comes from this
        // launch alone.
        ShadowSystemProperties.override("config.enable_cellmediator", "true");
        launch(fromLauncher());
        assertNull(shadowOf(mApp).getNextStartedService());
    }
}
