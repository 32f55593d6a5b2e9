/*
 * Checks how CallProvider accepts the calls Telecom hands it and what its CallInfo reports. Each
 * test builds ParcelableCalls with call(id, state, account) and feeds them in through
 * TelecomFixture's add and update. It then reads the provider's call count, its CallInfo by index
 * in order of arrival, or requests, the ordered strings that name each command sent back for a
 * call.
 */
package com.google.android.clockwork.phone.incall;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.telecom.Call;
import android.telecom.GatewayInfo;
import android.telecom.ParcelableCall;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import com.google.android.apps.wearable.phone.R;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The rules by which CallProvider takes Telecom's calls and reads them. */
public class CallProviderTest extends TelecomFixture {

    @Test
    public void callsThatPlaceNothingAreDroppedAndANewPendingCallEndsTheOthers() throws Exception {
        // Before any account is registered, neither an active call on the companion account nor a
        // dialing call with no account is counted.
        add(call("c1", Call.STATE_ACTIVE, COMPANION));
        add(call("c2", Call.STATE_DIALING, null));
        assertEquals(0, provider().getActiveCallCount());

        add(call("c3", Call.STATE_RINGING, COMPANION));
        // Once WATCH is registered, the count reaches three after c3, c4 and c5 arrive.
        register(WATCH, 0, true);
        add(call("c4", Call.STATE_SELECT_PHONE_ACCOUNT, null));
        add(call("c5", Call.STATE_SELECT_PHONE_ACCOUNT, null));
        assertEquals(3, provider().getActiveCallCount());
        // Of two calls waiting for an account, the newer one, c5, leads to the only command:
        // ending c4.
        assertEquals(asList("disconnectCall[c4]"), requests);
    }

    @Test
    public void theOnlyAccountThatPlacesCallsIsChosenWithoutAsking() throws Exception {
        register(WATCH, 0, true);
        register(COMPANION, 0, true);
        ParcelableCall.ParcelableCallBuilder c1 = call("c1", Call.STATE_CONNECTING, null);
        add(c1);
        List<Integer> updates = new ArrayList<>();
        // The callback is registered after c1 is added, so only the state change below could
        // report an update.
        provider().registerCallback(new SimpleCallProviderCallback() {
            @Override
            public void onCallUpdated(int id, CallProvider.CallInfo info, int updateType) {
                updates.add(updateType);
            }
        });
        update(c1.setState(Call.STATE_SELECT_PHONE_ACCOUNT));
        // The provider picks WATCH by itself and sends no other command. No update is reported, so
        // nothing asks for a choice.
        assertEquals(asList("phoneAccountSelected[c1, " + WATCH + ", false]"), requests);
        assertTrue(updates.isEmpty());
    }

    @Test
    public void callInfoTakesTheGatewaysNumberTheCompanionAsPhoneAndDeclineOnlyV2First()
            throws Exception {
        // GatewayInfo takes the gateway address tel:999 first and the original address second;
        // getNumber must return the original 6505550000.
        add(call("c1", Call.STATE_RINGING, PHONE).setGatewayInfo(new GatewayInfo("gw",
                Uri.parse("tel:999"), Uri.fromParts("tel", "6505550000", null))));
        // Both keys are set with opposite values, and decline_only_v2 false must override
        // decline_only true.
        Bundle v2Wins = extras("decline_only_v2", false);
        v2Wins.putBoolean("decline_only", true);
        add(call("c2", Call.STATE_RINGING, COMPANION).setExtras(v2Wins));

        assertEquals("6505550000", provider().getCallInfo(0).getNumber());
        // A call on the companion account reports source type 1.
        assertEquals(1, provider().getCallInfo(1).getSourceType());
        assertFalse(provider().getCallInfo(1).canDeclineOnly());
    }

    @Test
    public void quickReplyNeedsFirstPartyOrSmsAndAShownNumber() throws Exception {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // With SMS off, none of the three calls offers quick reply: c1 on WATCH, c2 on PHONE with
        // a restricted number, and c3 on PHONE with no_quick_reply.
        shadowOf(telephony).setIsSmsCapable(false);
        add(call("c1", Call.STATE_RINGING, WATCH));
        add(call("c2", Call.STATE_RINGING, PHONE)
                .setHandlePresentation(TelecomManager.PRESENTATION_RESTRICTED));
        add(call("c3", Call.STATE_RINGING, PHONE).setExtras(extras("no_quick_reply", true)));
        List<Boolean> offered = new ArrayList<>();
        for (int id = 0; id < 3; id++) {
            offered.add(provider().getCallInfo(id).isQuickReplyAvailable(app));
        }
        assertEquals(asList(false, false, false), offered);

        shadowOf(telephony).setIsSmsCapable(true);
        // Turning SMS on is enough for c1 on WATCH.
        assertTrue(provider().getCallInfo(0).isQuickReplyAvailable(app));
    }

    @Test
    public void thermalEventsActOnlyOnCallsWhileTheServiceIsBound() throws Exception {
        // With no call, the thermal event starts nothing.
        thermal(1);
        assertNull(shadowOf(app).getNextStartedActivity());

        add(call("c1", Call.STATE_ACTIVE, WATCH));
        // Clears what adding the call started, so only the result of the thermal event is checked.
        shadowOf(app).clearNextStartedActivities();
        thermal(0);
        assertNull(shadowOf(app).getNextStartedActivity());

        // After unbinding, the event posts no notification 1025, the one the thermal test in
        // InCallServiceTest reads.
        service.unbind();
        thermal(2);
        assertNull(notification(1025));
    }

    @Test
    public void dtmfToneStopsAfterItsLength() throws Exception {
        add(call("c1", Call.STATE_ACTIVE, WATCH));
        provider().playDTMF(0, '7');
        // Drops the play command, so only what follows the delay is seen.
        requests.clear();
        int length = app.getResources().getInteger(R.integer.dtmf_tone_length_ms);
        // One millisecond short of dtmf_tone_length_ms nothing is sent, and the next millisecond
        // sends stopDtmfTone, so the stop is posted with exactly that delay.
        ShadowLooper.idleMainLooper(length - 1, TimeUnit.MILLISECONDS);
        assertTrue(requests.isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(asList("stopDtmfTone[c1]"), requests);
    }
}
