/*
 * Follows Telecom's calls end to end. TelecomFixture feeds ParcelableCalls to the in-call service,
 * InCallActivity shows them as state fragments and cards, and clicks, keys and guardian messages
 * come back as the ordered command strings in requests. Each test adds calls with add, moves them
 * with update and opens the screen with openScreen. It reads views by call index through inState
 * and inCard, or reads the fragment through stateScreen. Effects outside the activity are read
 * from notifications by id, from Robolectric's started activities and dialogs, and from
 * AudioManager and TelecomManager.
 */
package com.google.android.clockwork.phone.incall;

import static com.google.android.clockwork.testing.WatchLists.assertTitleShowsAboveTheFirstRow;
import static com.google.android.clockwork.testing.WatchLists.shownRow;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.wearable.view.AcceptDenyDialog;
import android.support.wearable.view.WearableListView;
import android.telecom.Call;
import android.telecom.DisconnectCause;
import android.telecom.ParcelableCall;
import android.telecom.PhoneAccount;
import android.telecom.TelecomManager;
import android.view.KeyEvent;
import android.view.View;
import com.google.android.apps.wearable.phone.R;
import com.google.android.clockwork.phone.incall.fragments.ActiveCallFragment;
import com.google.android.clockwork.phone.incall.fragments.IncomingCallFragment;
import com.google.android.clockwork.phone.incall.fragments.OutgoingCallFragment;
import com.google.android.clockwork.phone.incall.views.PhoneControlsView;
import com.google.android.clockwork.views.TitledWearableListView;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Telecom's calls, from the in-call service to the screen and back. */
public class InCallServiceTest extends TelecomFixture {

    @Test
    public void incomingCallShowsCallerAndIsAnsweredOrDeclined() throws Exception {
        // The served contact name must reach both the title and the ringing notification.
        serveContact("Ada Lovelace");
        ParcelableCall.ParcelableCallBuilder c1 = call("c1", Call.STATE_RINGING, PHONE);
        add(c1);
        openScreen();

        assertTrue(stateScreen(0) instanceof IncomingCallFragment);
        assertEquals("Ada Lovelace", text(inState(0, R.id.call_title)));
        assertEquals(app.getString(R.string.call_person_source_phone),
                text(inState(0, R.id.source_title)));
        // Notification 1024 carries the caller's name and, while the call rings, lacks
        // FLAG_ONGOING_EVENT.
        Notification ringing = notification(1024);
        assertEquals("Ada Lovelace",
                ringing.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(0, ringing.flags & Notification.FLAG_ONGOING_EVENT);

        // Reject is clicked before accept, so requests lists rejectCall with no text ahead of
        // answerCall.
        inState(0, R.id.reject).performClick();
        inState(0, R.id.accept).performClick();
        assertEquals(asList("rejectCall[c1, false, null]", "answerCall[c1, 0]"), requests);

        // Once active, the same call switches to ActiveCallFragment and its notification becomes
        // ongoing.
        update(c1.setState(Call.STATE_ACTIVE));
        assertTrue(stateScreen(0) instanceof ActiveCallFragment);
        assertTrue((notification(1024).flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void quickReplyAsksForSmsPermissionThenRejectsWithText() throws Exception {
        add(call("c1", Call.STATE_RINGING, PHONE));
        openScreen();
        IncomingCallFragment incoming = (IncomingCallFragment) stateScreen(0);
        // Without SEND_SMS, the drawer opens on a request for that permission and the reply list
        // is hidden.
        assertTrue(((PhoneControlsView) incoming.getView()).isDrawerEnabled());
        assertEquals(View.VISIBLE, inState(0, R.id.permissions_content).getVisibility());
        WearableListView replies = (WearableListView) inState(0, R.id.reply_picker);
        assertEquals(View.GONE, replies.getVisibility());

        inState(0, R.id.request_permission).performClick();
        // The request is started for a result and names SEND_SMS alone.
        Intent request = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        String[] names =
                request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(asList(Manifest.permission.SEND_SMS), asList(names));
        // The grant is recorded on the app before the result arrives; result 0 is
        // PackageManager.PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        shadowOf(screen.get()).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {0}));
        // Granting hides the request and shows the replies.
        assertEquals(View.GONE, inState(0, R.id.permissions_content).getVisibility());
        assertEquals(View.VISIBLE, replies.getVisibility());

        // Row 1 is the second entry of incoming_call_text_quick_replies, and picking it rejects c1
        // with that text.
        shownRow(replies, 1).performClick();
        String reply = app.getResources().getStringArray(R.array.incoming_call_text_quick_replies)[1];
        assertEquals(asList("rejectCall[c1, true, " + reply + "]"), requests);
    }

    /** The options drawer's other controls are in InCallScreenTest. */
    @Test
    public void outgoingThenActiveCallShowsTimeAndIconsUnmutesAndEnds() throws Exception {
        ParcelableCall.ParcelableCallBuilder c1 = call("c1", Call.STATE_DIALING, WATCH);
        add(c1);
        InCallActivity activity = openScreen();
        assertTrue(stateScreen(0) instanceof OutgoingCallFragment);

        // Connected 75000 ms ago, the timer shows 75 s as one minute and fifteen seconds.
        update(c1.setState(Call.STATE_ACTIVE).setProperties(Call.Details.PROPERTY_HIGH_DEF_AUDIO)
                .setConnectTimeMillis(System.currentTimeMillis() - 75_000));
        View elapsed = inCard(0, R.id.elapsed_time);
        // Waits for the timer's first text, since it starts out empty.
        idleUntil(() -> text(elapsed).length() > 0);
        assertEquals("01:15", text(elapsed));
        assertEquals(View.VISIBLE, inCard(0, R.id.hd_voice_icon).getVisibility());
        // HD audio shows the HD icon beside the source icon.
        assertEquals(View.VISIBLE, inCard(0, R.id.source_icon).getVisibility());

        // Muting from the drawer turns the primary action into unmute.
        activity.findViewById(R.id.mute_call_container).performClick();
        idle();
        View end = inState(0, R.id.primary_action);
        assertEquals(app.getString(R.string.option_unmute_call), end.getContentDescription());
        // The first click unmutes and the label goes back to ending the call; the second click
        // ends it, giving mute true, mute false, then disconnect.
        end.performClick();
        idle();
        assertEquals(app.getString(R.string.end_call_description), end.getContentDescription());
        end.performClick();
        assertEquals(asList("mute[true]", "mute[false]", "disconnectCall[c1]"), requests);
    }

    /** A call may forbid ending it while held. */
    @Test
    public void heldCallResumesAndEndsUnlessItsExtrasForbid() throws Exception {
        add(call("c1", Call.STATE_HOLDING, WATCH));
        openScreen();
        // Resume unholds c1, and the primary action then ends it.
        inState(0, R.id.resume).performClick();
        inState(0, R.id.primary_action).performClick();
        assertEquals(asList("unholdCall[c1]", "disconnectCall[c1]"), requests);

        add(call("c2", Call.STATE_HOLDING, WATCH).setExtras(extras("no_end_when_active", true)));
        // no_end_when_active hides the primary action of the held c2.
        assertEquals(View.GONE, inState(1, R.id.primary_action).getVisibility());
        // This update sends no command, so requests still holds only the two from c1.
        provider().updateCall(1, 2);
        assertEquals(2, requests.size());
    }

    @Test
    public void callWaitingForAccountListsAccountsPhoneAndWatchFirst() throws Exception {
        register(PHONE, 0, true);
        // PHONE is registered, WATCH is registered as a SIM subscription, and VOIP is registered
        // with its last flag false.
        register(WATCH, PhoneAccount.CAPABILITY_SIM_SUBSCRIPTION, true);
        register(VOIP, 0, false);
        Bundle offered = new Bundle();
        // Telecom offers the four accounts in the order VOIP, WATCH, COMPANION, PHONE.
        offered.putParcelableArrayList("selectPhoneAccountAccounts",
                new ArrayList<>(asList(VOIP, WATCH, COMPANION, PHONE)));
        add(call("c1", Call.STATE_SELECT_PHONE_ACCOUNT, null).setIntentExtras(offered));
        openScreen();

        TitledWearableListView options = (TitledWearableListView) inState(0, R.id.options_list);
        assertTitleShowsAboveTheFirstRow(options, app.getString(R.string.disambig_prompt_title));
        WearableListView list = options.getListView();
        // The list shows four rows under the prompt title, with the phone option first despite
        // that order.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.disambig_prompt_option_phone),
                text(shownRow(list, 0).findViewById(R.id.title)));
        // Row 1 selects WATCH for c1, and row 3 ends c1.
        shownRow(list, 1).performClick();
        shownRow(list, 3).performClick();
        assertEquals(asList("phoneAccountSelected[c1, " + WATCH + ", false]",
                "disconnectCall[c1]"), requests);

        // Row 2 opens the enable_account dialog, and accepting it makes VOIP call-capable in
        // TelecomManager.
        shownRow(list, 2).performClick();
        // Lets the dialog fragment be added before it is looked up.
        idle();
        DialogFragment enable = (DialogFragment)
                stateScreen(0).getFragmentManager().findFragmentByTag("enable_account");
        ((AcceptDenyDialog) enable.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        assertTrue(app.getSystemService(TelecomManager.class).getCallCapablePhoneAccounts()
                .contains(VOIP));
    }

    @Test
    public void severalCallsGetPagesAndAShownActiveCallHoldsOtherAccounts() throws Exception {
        add(call("c1", Call.STATE_ACTIVE, WATCH));
        InCallActivity activity = openScreen();
        ParcelableCall.ParcelableCallBuilder c2 = call("c2", Call.STATE_ACTIVE, PHONE);
        // A second active call on another account adds a page and takes focus at index 1.
        add(c2);
        ViewPager pager = activity.findViewById(R.id.calls_container);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(Integer.valueOf(1), PresentationManager.getInstance(app).getFocusedCall());

        // visibility 0 removes c2's page and sends no command.
        update(c2.setExtras(extras("visibility", 0)));
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(requests.isEmpty());
        // visibility 1 brings the page back as the current item and holds c1, which is on a
        // different account.
        update(c2.setExtras(extras("visibility", 1)));
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(asList("holdCall[c1]"), requests);

        // Moving back to page 0 returns focus to c1.
        pager.setCurrentItem(0);
        idle();
        assertEquals(Integer.valueOf(0), PresentationManager.getInstance(app).getFocusedCall());
    }

    /** The in-call notification goes with the last call. */
    @Test
    public void callEndingWithErrorShowsItUntilDismissedThenScreenCloses() throws Exception {
        ParcelableCall.ParcelableCallBuilder c1 = call("c1", Call.STATE_ACTIVE, WATCH);
        add(c1);
        InCallActivity activity = openScreen();
        assertNotNull(notification(1024));

        // An ERROR cause with a label and a description ends the call. The dialog shows the
        // description, the screen stays open and notification 1024 is removed.
        update(c1.setState(Call.STATE_DISCONNECTED).setDisconnectCause(
                new DisconnectCause(DisconnectCause.ERROR, "Failed", "Network lost", null)));
        AcceptDenyDialog dialog = (AcceptDenyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog.getWindow().getDecorView()).innerText().contains("Network lost"));
        assertFalse(activity.isFinishing());
        assertNull(notification(1024));

        // Only dismissing the dialog finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    /** The screen was swiped away, so the warning comes with a new one. */
    @Test
    public void thermalWarningOffersToEndCallsAndMaxPostsNotice() throws Exception {
        add(call("c1", Call.STATE_ACTIVE, WATCH));
        // Clears earlier activity starts before thermal(1).
        shadowOf(app).clearNextStartedActivities();
        thermal(1);
        InCallActivity activity = openScreen();
        // The warning is a dialog fragment tagged thermal, and its yes button ends c1.
        DialogFragment warning =
                (DialogFragment) activity.getFragmentManager().findFragmentByTag("thermal");
        ((AcceptDenyDialog) warning.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        assertEquals(asList("disconnectCall[c1]"), requests);

        // thermal(2) posts notification 1025 with the max-reached instruction as its title.
        thermal(2);
        assertEquals(app.getString(R.string.instruction_thermal_max_reached),
                notification(1025).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /** The states that bind the external UI are in InCallScreenTest. */
    @Test
    public void guardianModeHandsRingingCallToExternalUiAndLeavingEndsCalls() throws Exception {
        // Started before the call, the guardian receives both a state message and a caller message
        // when the ringing call arrives.
        Guardian guardian = startGuardian();
        add(call("c1", Call.STATE_RINGING, WATCH).setExtras(extras("display_name", "Grace")));
        InCallActivity activity = openScreen();
        // The second message joins the display_name extra and NUMBER with a slash.
        assertEquals(asList("1:2", "3:Grace/" + NUMBER), guardian.received);

        // Messages 4 and then 5 from the guardian answer c1 and then reject it.
        guardian.send(4);
        guardian.send(5);
        assertEquals(asList("answerCall[c1, 0]", "rejectCall[c1, false, null]"), requests);

        // Pausing the screen sends the guardian "2:0", adds one more command and finishes the
        // screen.
        screen.pause();
        idle();
        assertEquals("2:0", guardian.received.get(2));
        assertEquals(3, requests.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ambientModeDimsTheCardAndVolumeKeysChangeCallVolume() throws Exception {
        add(call("c1", Call.STATE_ACTIVE, WATCH));
        InCallActivity activity = openScreen();
        PhoneControlsView controls = activity.findViewById(R.id.content_container);

        // Ambient mode replaces the card's content with the ambient icon and disables the drawer;
        // leaving ambient restores both.
        activity.onEnterAmbient(null);
        assertEquals(View.VISIBLE, inCard(0, R.id.ambient_icon).getVisibility());
        assertEquals(View.GONE, inCard(0, R.id.fragment_container).getVisibility());
        assertFalse(controls.isDrawerEnabled());
        activity.onExitAmbient();
        assertEquals(View.GONE, inCard(0, R.id.ambient_icon).getVisibility());
        assertTrue(controls.isDrawerEnabled());

        AudioManager audio = app.getSystemService(AudioManager.class);
        // From voice-call volume 5, STEM_1 raises it one step to 6, and two STEM_2 presses lower
        // it to 4.
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 5, 0);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STEM_1));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STEM_2));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STEM_2));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
    }

    @Test
    public void localEditionShowsCarrierOfCallerNumber() throws Exception {
        // The cn.google feature selects the local edition.
        shadowOf(app.getPackageManager()).setSystemFeature("cn.google", true);
        // For this number in international form, the source title shows the carrier name the test
        // expects, along with its icon.
        add(call("c1", Call.STATE_RINGING, WATCH)
                .setHandle(Uri.fromParts("tel", "+8613800138000", null)));
        openScreen();
        assertEquals("China Mobile", text(inState(0, R.id.source_title)));
        assertEquals(View.VISIBLE, inState(0, R.id.source_icon).getVisibility());
    }
}
