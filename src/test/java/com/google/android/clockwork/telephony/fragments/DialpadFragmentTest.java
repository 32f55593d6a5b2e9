/*
 * Drives DialerActivity's dialpad by clicking its key views and reads what it did from
 * ShadowTelecomManager's outgoing-call records, started intents and the latest dialog. Each test
 * opens the dialer with an intent, types, presses the action button and checks the address of the
 * last placed call. setUp clears state that other tests leave in static fields and makes AsyncTask
 * work run at once.
 */
package com.google.android.clockwork.telephony.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.android.clockwork.phone.dialer.DialerActivity;
import com.google.android.clockwork.phone.dialer.DialerLauncherActivity;
import com.google.android.clockwork.phone.incall.CallProvider;
import com.google.android.clockwork.telephony.R;
import com.google.android.clockwork.testing.WatchLists;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.util.ReflectionHelpers;

/** The dialpad of DialerActivity, driven through its keys. */
@RunWith(RobolectricTestRunner.class)
public class DialpadFragmentTest {
    /**
     * Indexed by digit value, so '7' - '0' = 7 gives button_7.
     */
    private static final int[] DIGITS = {R.id.button_0, R.id.button_1, R.id.button_2,
            R.id.button_3, R.id.button_4, R.id.button_5, R.id.button_6, R.id.button_7,
            R.id.button_8, R.id.button_9};

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * The shadow records each outgoing call and sets what handleMmi returns.
     */
    private final ShadowTelecomManager mTelecom =
            shadowOf(mApp.getSystemService(TelecomManager.class));
    private DialerActivity mDialer;

    @Before
    public void setUp() {
        // No call left over from another test class: the launcher then opens the dialer.
        ReflectionHelpers.setStaticField(CallProvider.class, "sInstance", null);
        // Nor another test's later animation time, which Robolectric keeps in AnimationUtils: it
        // would make the dialpad's first scroll to its keys an animation that never ends here.
        ((ThreadLocal<?>) ReflectionHelpers.getStaticField(AnimationUtils.class, "sAnimationState"))
                .remove();
        // The call history page beside the dialpad loads at once, on no thread of its own.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void open(Intent intent) {
        // Builds the activity through resume with the intent; a second open in one test replaces
        // mDialer with a new activity.
        mDialer = Robolectric.buildActivity(DialerActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int id) {
        mDialer.findViewById(id).performClick();
    }

    /** Types digits, and '*' and '#' through the symbols key. */
    private void type(String keys) {
        // '*' and '#' sit behind the symbols key, which is pressed again afterwards so later
        // digits go to the digit keys; any character other than a digit, '*' or '#' gives an index
        // outside DIGITS.
        for (char key : keys.toCharArray()) {
            if (key == '*' || key == '#') {
                press(R.id.button_symbols);
                press(key == '*' ? R.id.button_star : R.id.button_pound);
                press(R.id.button_symbols);
            } else {
                press(DIGITS[key - '0']);
            }
        }
    }

    private void call() {
        press(R.id.action_button);
        idle();
    }

    private String placed() {
        List<ShadowTelecomManager.OutgoingCallRecord> calls = mTelecom.getAllOutgoingCalls();
        // The number part of the last call's address, so "tel:5550123" gives "5550123"; null if
        // nothing was placed.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1).address.getSchemeSpecificPart();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = shadowOf(dialog.getWindow().getDecorView()).innerText();
        // The dialog is dismissed so that the next error dialog becomes the latest one.
        dialog.dismiss();
        idle();
        return text;
    }

    @Test
    public void keysTypeTheNumberAndTheActionPlacesTheCall() {
        open(new Intent());
        // The long press on 0 types '+'; then "12*#9" makes "+12*#9", and the backspace removes
        // the 9, giving "+12*#".
        mDialer.findViewById(R.id.button_0).performLongClick();
        type("12*#9");
        press(R.id.button_backspace);
        call();
        assertEquals("+12*#", placed());
    }

    @Test
    public void aLongNumberShrinksToFitBetweenTheInsetsOfItsSpace() {
        open(new Intent());
        TextView number = (TextView) mDialer.findViewById(R.id.number_view);
        // With glyphs half as wide as the text is tall, the 15 digits are too wide at a large
        // size, so the view must shrink its text to pass.
        WatchLists.scaleGlyphsWithTextSize(number);
        type("123456789012345");
        idle();
        String text = number.getText().toString();
        assertTrue(number.getPaint().measureText(text)
                <= number.getWidth() - number.getTotalPaddingLeft() - number.getTotalPaddingRight());
    }

    @Test
    public void aTelNumberTheDialerIsOpenedWithIsPrefilled() {
        // A tel URI in a dial intent fills the number, so the action button places it without
        // typing.
        open(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550123")));
        call();
        assertEquals("5550123", placed());
    }

    @Test
    public void pinCodesGoToHandleMmiAndOtherNumbersAreDialled() {
        // handleMmi accepts the code, so "**05*1234#" is not placed; without the trailing '#' the
        // same digits are placed as a call.
        mTelecom.setHandleMmiValue(true);
        open(new Intent());
        type("**05*1234#");
        call();
        assertNull(placed());

        open(new Intent());
        type("**05*1234");
        call();
        assertEquals("**05*1234", placed());
    }

    @Test
    public void longPressOnOneCallsVoicemailOnlyWhenNothingIsTyped() {
        // With nothing typed, the long press on 1 starts an ACTION_CALL to the voicemail URI;
        // after typing 2 it types a 1 instead, giving "21".
        shadowOf(mApp.getSystemService(TelephonyManager.class)).setVoiceMailNumber("5550100");
        open(new Intent());
        mDialer.findViewById(R.id.button_1).performLongClick();
        Intent voicemail = shadowOf(mDialer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, voicemail.getAction());
        assertEquals(Uri.fromParts("voicemail", "5550100", null), voicemail.getData());

        type("2");
        mDialer.findViewById(R.id.button_1).performLongClick();
        assertNull(shadowOf(mDialer).getNextStartedActivity());
        call();
        assertEquals("21", placed());
    }

    @Test
    public void theEmergencyLaunchDialsOnlyEmergencyNumbers() {
        // Without the telephony feature the launcher still opens the dialer for the emergency
        // action, with a single page and the emergency notice shown.
        shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        DialerLauncherActivity launcher = Robolectric.buildActivity(DialerLauncherActivity.class,
                new Intent("com.google.android.clockwork.phone.dialer.ACTION_EMERGENCY_DIAL"))
                .setup().get();
        open(shadowOf(launcher).getNextStartedActivity());
        ViewPager pager = (ViewPager) mDialer.findViewById(
                com.google.android.apps.wearable.phone.R.id.dialer_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, mDialer.findViewById(R.id.emergency_text).getVisibility());

        // Pressing call with an empty number shows the no-emergency-number dialog.
        call();
        assertTrue(dialogText().contains(mApp.getString(
                R.string.dialog_error_message_no_emergency_number)));
        // "123" is refused with a dialog that names it, and the field is then empty.
        type("123");
        call();
        assertTrue(dialogText().contains(mApp.getString(
                R.string.dialog_error_message_non_emergency_number, "123")));
        assertEquals("", ((TextView) mDialer.findViewById(R.id.number_view)).getText().toString());
        // No voicemail in the emergency dialpad: the long press types a 1.
        shadowOf(mApp.getSystemService(TelephonyManager.class)).setVoiceMailNumber("5550100");
        // The long press types 1, then "12" follows, giving "112".
        mDialer.findViewById(R.id.button_1).performLongClick();
        type("12");
        call();
        assertEquals("112", placed());
    }
}
