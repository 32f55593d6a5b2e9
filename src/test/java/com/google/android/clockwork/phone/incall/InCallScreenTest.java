/*
 * Drives InCallActivity through calls that TelecomFixture feeds in and checks the screen rules
 * other behaviour rests on. It covers a launcher launch during a call, which call the drawer and
 * dialpad act on, which incoming buttons a call's extras allow, and what the guardian external UI
 * is told. It also covers where focus goes when a call ends, how the options drawer snaps, and how
 * cards survive a recreated activity. The screen is reached through the shared screen controller,
 * which the last test replaces after recreating the activity, and commands are checked as the
 * ordered strings in requests.
 */
package com.google.android.clockwork.phone.incall;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.wearable.activity.ConfirmationActivity;
import android.telecom.Call;
import android.telecom.DisconnectCause;
import android.telecom.ParcelableCall;
import android.telecom.TelecomManager;
import android.view.MotionEvent;
import android.view.View;
import com.google.android.apps.wearable.phone.R;
import com.google.android.clockwork.phone.dialer.DialerLauncherActivity;
import com.google.android.clockwork.phone.incall.fragments.ActiveCallFragment;
import com.google.android.clockwork.phone.incall.fragments.HoldingCallFragment;
import com.google.android.clockwork.phone.incall.views.PhoneControlsView;
import java.time.Duration;
import com.google.android.clockwork.telephony.views.DialView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The rules of the in-call screen that the jobs rest on. */
public class InCallScreenTest extends TelecomFixture {

    /** A launch during a call: here, not in DialerLauncherActivityTest, as Telecom gives the call. */
    @Test
    public void aLaunchDuringACallOpensTheInCallScreen() throws Exception {
        register(WATCH, 0, true);
        add(call("c1", Call.STATE_ACTIVE, WATCH));
        // Drops the activities started so far, so the next one read after the launch is the
        // launcher's own.
        shadowOf(app).clearNextStartedActivities();
        DialerLauncherActivity launcher = Robolectric.buildActivity(DialerLauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // With a call in progress, the launcher opens InCallActivity instead of the dialer and
        // finishes.
        assertEquals(InCallActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void optionsDrawerAndDialpadActOnTheFocusedCall() throws Exception {
        add(call("c1", Call.STATE_HOLDING, WATCH));
        InCallActivity activity = openScreen();
        View pause = activity.findViewById(R.id.pause_call_container);
        // A held call labels the pause option as resume, and the click sends unholdCall for c1.
        assertEquals(app.getString(R.string.option_resume_call),
                text(activity.findViewById(R.id.pause_title)));
        pause.performClick();

        add(call("c2", Call.STATE_ACTIVE, WATCH));
        // Adding the active c2 moves focus to it, so the same option now reads pause and the click
        // holds c2.
        assertEquals(app.getString(R.string.option_pause_call),
                text(activity.findViewById(R.id.pause_title)));
        pause.performClick();
        activity.findViewById(R.id.dialpad_container).performClick();
        // Lets the dialpad open before its keys are clicked.
        idle();
        activity.findViewById(com.google.android.clockwork.telephony.R.id.button_5).performClick();
        ((DialView) activity.findViewById(com.google.android.clockwork.telephony.R.id.dial_view))
                .onActionClicked();
        // Key 5 first stops any tone and then plays 5 on c2, and the dial view's action ends c2;
        // after the first command, every command goes to the focused c2.
        assertEquals(asList("unholdCall[c1]", "holdCall[c2]", "stopDtmfTone[c2]",
                "playDtmfTone[c2, 5]", "disconnectCall[c2]"), requests);
    }

    @Test
    public void incomingButtonsFollowTheCallsExtrasAndLegacyAcceptOpensOnPhone()
            throws Exception {
        TelecomManager telecomManager = app.getSystemService(TelecomManager.class);
        // Puts Telecom into a ringing state, so the effect of the silence button can be read from
        // isRinging.
        telecomManager.addNewIncomingCall(WATCH, new Bundle());
        add(call("c1", Call.STATE_RINGING, WATCH).setExtras(extras("silence_only", true)));
        openScreen();
        // silence_only leaves only silence; accept is merely not visible, while reject is GONE.
        assertEquals(View.VISIBLE, inState(0, R.id.silence).getVisibility());
        assertNotEquals(View.VISIBLE, inState(0, R.id.accept).getVisibility());
        assertEquals(View.GONE, inState(0, R.id.reject).getVisibility());
        inState(0, R.id.silence).performClick();
        assertFalse(telecomManager.isRinging());

        add(call("c2", Call.STATE_RINGING, WATCH).setExtras(extras("decline_only", true)));
        // decline_only leaves only reject.
        assertNotEquals(View.VISIBLE, inState(1, R.id.accept).getVisibility());
        assertNotEquals(View.VISIBLE, inState(1, R.id.silence).getVisibility());
        assertEquals(View.VISIBLE, inState(1, R.id.reject).getVisibility());

        ParcelableCall.ParcelableCallBuilder c3 = call("c3", Call.STATE_RINGING, COMPANION);
        add(c3);
        shadowOf(app).clearNextStartedActivities();
        // The view is kept so that the later tap hits this same button after c3 ends.
        View accept = inState(2, R.id.accept);
        accept.performClick();
        // Accepting a call on the companion account answers it and opens ConfirmationActivity.
        assertEquals(asList("answerCall[c3, 0]"), requests);
        assertEquals(ConfirmationActivity.class.getName(), shadowOf(app).getNextStartedActivity()
                .getComponent().getClassName());

        // A tap that comes as the call goes away asks nothing and opens nothing.
        update(c3.setState(Call.STATE_DISCONNECTED));
        accept.performClick();
        assertEquals(asList("answerCall[c3, 0]"), requests);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void guardianTakesStates0234AndLeavesTheOthersToBuiltInScreens() throws Exception {
        // The guardian starts before the call exists, so it receives every message from the first
        // state on.
        Guardian guardian = startGuardian();
        ParcelableCall.ParcelableCallBuilder c1 = call("c1", Call.STATE_CONNECTING, WATCH);
        add(c1);
        openScreen();
        update(c1.setState(Call.STATE_DIALING));
        update(c1.setState(Call.STATE_ACTIVE));
        update(c1.setState(Call.STATE_HOLDING));
        // After four state changes, the holding call still gets the built-in HoldingCallFragment.
        assertTrue(stateScreen(0) instanceof HoldingCallFragment);

        List<String> states = new ArrayList<>();
        // Keeps only messages with the prefix "1:", in the order they were received.
        for (String message : guardian.received) {
            if (message.startsWith("1:")) {
                states.add(message);
            }
        }
        // Four states were walked but only three "1:" messages arrived, and the last message of
        // all must be "2:0".
        assertEquals(asList("1:0", "1:3", "1:4"), states);
        assertEquals("2:0", guardian.received.get(guardian.received.size() - 1));
    }

    @Test
    public void removedCallMovesFocusAndOnlyADescribedErrorShowsADialog() throws Exception {
        ParcelableCall.ParcelableCallBuilder c1 = call("c1", Call.STATE_ACTIVE, WATCH);
        ParcelableCall.ParcelableCallBuilder c2 = call("c2", Call.STATE_ACTIVE, WATCH);
        add(c1);
        InCallActivity activity = openScreen();
        add(c2);
        // The newest call, index 1, takes focus.
        assertEquals(Integer.valueOf(1), PresentationManager.getInstance(app).getFocusedCall());

        // An ERROR cause with no description ends c2 quietly: focus returns to c1 at index 0 and
        // the screen stays open.
        update(c2.setState(Call.STATE_DISCONNECTED)
                .setDisconnectCause(new DisconnectCause(DisconnectCause.ERROR)));
        assertEquals(Integer.valueOf(0), PresentationManager.getInstance(app).getFocusedCall());
        assertFalse(activity.isFinishing());

        // A LOCAL cause with a description also shows no dialog, and ending the last call finishes
        // the screen; no dialog appeared for either call.
        update(c1.setState(Call.STATE_DISCONNECTED)
                .setDisconnectCause(new DisconnectCause(DisconnectCause.LOCAL, null, "Hung up", null)));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCancelledDragStillSnapsTheOptionsDrawer() throws Exception {
        add(call("c1", Call.STATE_ACTIVE, WATCH));
        PhoneControlsView controls = openScreen().findViewById(R.id.content_container);
        // The options drawer is the last child of the controls view.
        View drawer = controls.getChildAt(controls.getChildCount() - 1);
        float height = controls.getHeight();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_CANCEL}) {
            // The drag starts one pixel above the bottom edge and moves to a quarter of the
            // height, so a height of 400 gives y 399 and then 100. It ends with ACTION_CANCEL, not
            // ACTION_UP.
            float y = action == MotionEvent.ACTION_DOWN ? height - 1 : height / 4;
            // obtain takes the down time, event time, action, x, y and meta state.
            controls.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second of animation, the drawer rests at drawer height minus view height, within
        // half a pixel, even though the drag was cancelled.
        assertEquals(controls.getDrawerHeight() - height, drawer.getTranslationY(), 0.5f);
    }

    @Test
    public void theCardsFollowTheirCallsThroughAnEndedCallAndARecreatedScreen() throws Exception {
        register(PHONE, 0, true);
        register(WATCH, 0, true);
        ParcelableCall.ParcelableCallBuilder c1 = call("c1", Call.STATE_ACTIVE, WATCH);
        add(c1);
        InCallActivity activity = openScreen();
        Bundle offered = new Bundle();
        // c2 waits for a choice between PHONE and WATCH.
        offered.putParcelableArrayList("selectPhoneAccountAccounts",
                new ArrayList<>(asList(PHONE, WATCH)));
        ParcelableCall.ParcelableCallBuilder c2 =
                call("c2", Call.STATE_SELECT_PHONE_ACCOUNT, null).setIntentExtras(offered);
        add(c2);
        update(c1.setState(Call.STATE_DISCONNECTED)
                .setDisconnectCause(new DisconnectCause(DisconnectCause.LOCAL)));
        add(call("c3", Call.STATE_ACTIVE, WATCH));
        // After c1 ends and c3 arrives, cards 1 and 2 both draw the ambient icon.
        activity.onEnterAmbient(null);
        assertEquals(View.VISIBLE, inCard(1, R.id.ambient_icon).getVisibility());
        assertEquals(View.VISIBLE, inCard(2, R.id.ambient_icon).getVisibility());
        activity.onExitAmbient();

        // The system recreates the screen; the pending call that its stop ended is gone by then.
        Bundle saved = new Bundle();
        // The old screen is saved and destroyed before c2 ends, so the bundle it leaves still
        // holds c2.
        screen.pause().stop().saveInstanceState(saved).destroy();
        update(c2.setState(Call.STATE_DISCONNECTED)
                .setDisconnectCause(new DisconnectCause(DisconnectCause.LOCAL)));
        // Rebuilds the activity from the same intent and saved bundle and replaces the shared
        // controller that the helpers read.
        screen = Robolectric.buildActivity(InCallActivity.class, activity.getIntent()).setup(saved);
        idle();
        // In the recreated screen, card 2 holds the active call's fragment.
        assertTrue(stateScreen(2) instanceof ActiveCallFragment);
    }
}
