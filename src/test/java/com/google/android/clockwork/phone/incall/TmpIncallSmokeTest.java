package com.google.android.clockwork.phone.incall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.wearable.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.shadows.ShadowCall;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class TmpIncallSmokeTest {
    @Test
    public void smoke() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        TelecomManager tm = app.getSystemService(TelecomManager.class);
        PhoneAccountHandle h = new PhoneAccountHandle(
                new ComponentName("com.google.android.apps.wearable.bluetooth", "x.Svc"), "hfp");
        tm.registerPhoneAccount(PhoneAccount.builder(h, "HFP")
                .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());
        InCallServiceImpl svc = Robolectric.buildService(InCallServiceImpl.class).create().get();
        svc.onBind(new Intent("android.telecom.InCallService"));

        Call call = ReflectionHelpers.callConstructor(Call.class,
                ClassParameter.from(android.telecom.Phone.class, null),
                ClassParameter.from(String.class, "c1"),
                ClassParameter.from(android.telecom.InCallAdapter.class, null),
                ClassParameter.from(String.class, "pkg"),
                ClassParameter.from(int.class, 35));
        ShadowCall sc = shadowOf(call);
        Call.Details d = CallDetailsBuilder.newBuilder().setState(Call.STATE_RINGING)
                .setHandle(Uri.parse("tel:5551234")).setAccountHandle(h).build();
        ReflectionHelpers.setField(d, "mHandlePresentation", 1);
        sc.setDetails(d);
        sc.setState(Call.STATE_RINGING);
        svc.onCallAdded(call);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        ActivityController<InCallActivity> ac = Robolectric.buildActivity(InCallActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        InCallActivity a = ac.get();
        View root = a.getWindow().getDecorView();
        TextView title = root.findViewById(R.id.call_title);
        System.out.println("TITLE " + title.getText() + " vis " + title.getVisibility());
        System.out.println("accept " + root.findViewById(R.id.accept).getVisibility()
                + " reject " + root.findViewById(R.id.reject).getVisibility()
                + " replies " + root.findViewById(R.id.reply_picker).getVisibility()
                + " reply w " + root.findViewById(R.id.reply_picker).getWidth()
                + " h " + root.findViewById(R.id.reply_picker).getHeight()
                + " children " + ((android.view.ViewGroup) root.findViewById(R.id.reply_picker)).getChildCount()
                + " accept w " + root.findViewById(R.id.accept).getWidth()
                + " reject w " + root.findViewById(R.id.reject).getWidth()
                + " avatar w " + root.findViewById(R.id.avatar).getWidth()
                + " root " + root.getWidth() + "x" + root.getHeight());
        for (View v = root.findViewById(R.id.reply_picker); v != null && v != root; v = (View) v.getParent()) {
            System.out.println("  chain " + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis " + v.getVisibility() + " ty " + v.getTranslationY() + " top " + v.getTop());
        }
        sc.setState(Call.STATE_ACTIVE);
        sc.triggerStateChanged(Call.STATE_ACTIVE);
        shadowOf(Looper.getMainLooper()).idle();
        View pa = root.findViewById(R.id.primary_action);
        System.out.println("primary " + pa + " w " + (pa == null ? 0 : pa.getWidth()));
        View dp = root.findViewById(R.id.dialpad_container);
        System.out.println("dialpad container " + dp.getWidth() + "x" + dp.getHeight() + " mute title " + ((TextView) root.findViewById(R.id.mute_title)).getText());
        dp.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("dialpad frag " + a.getFragmentManager().findFragmentByTag("dialpad"));
        System.out.println("indicator " + root.findViewById(R.id.page_indicator).getVisibility());
        a.getFragmentManager().popBackStackImmediate();
        a.getFragmentManager().beginTransaction().remove(a.getFragmentManager().findFragmentByTag("dialpad")).commitNow();
        sc.setState(Call.STATE_HOLDING);
        sc.triggerStateChanged(Call.STATE_HOLDING);
        shadowOf(Looper.getMainLooper()).idle();
        View resume = root.findViewById(R.id.resume);
        System.out.println("resume " + resume.getWidth() + "x" + resume.getHeight() + " primary " + root.findViewById(R.id.primary_action).getWidth());
        System.out.println("notifs " + shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications().size());

        Call call2 = ReflectionHelpers.callConstructor(Call.class,
                ClassParameter.from(android.telecom.Phone.class, null),
                ClassParameter.from(String.class, "c2"),
                ClassParameter.from(android.telecom.InCallAdapter.class, null),
                ClassParameter.from(String.class, "pkg"),
                ClassParameter.from(int.class, 35));
        PhoneAccountHandle h2 = new PhoneAccountHandle(new ComponentName("com.example.sip", "x.Svc"), "sip");
        tm.registerPhoneAccount(PhoneAccount.builder(h2, "Sip").setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());
        android.os.Bundle ie = new android.os.Bundle();
        java.util.ArrayList<PhoneAccountHandle> list = new java.util.ArrayList<>();
        list.add(h); list.add(h2);
        ie.putParcelableArrayList("selectPhoneAccountAccounts", list);
        Call.Details d2 = CallDetailsBuilder.newBuilder().setState(Call.STATE_SELECT_PHONE_ACCOUNT)
                .setHandle(Uri.parse("tel:5559999")).build();
        ReflectionHelpers.setField(d2, "mIntentExtras", ie);
        shadowOf(call2).setDetails(d2);
        shadowOf(call2).setState(Call.STATE_SELECT_PHONE_ACCOUNT);
        System.out.println("capable " + tm.getCallCapablePhoneAccounts());
        svc.onCallAdded(call2);
        System.out.println("count " + CallProvider.getInstance(app).getActiveCallCount());
        shadowOf(Looper.getMainLooper()).idle();
        View ol = null;
        android.view.ViewGroup pager = root.findViewById(R.id.calls_container);
        System.out.println("pages " + pager.getChildCount() + " indicator " + root.findViewById(R.id.page_indicator).getVisibility());
        for (int i = 0; i < pager.getChildCount(); i++) { View o = pager.getChildAt(i).findViewById(R.id.options_list); if (o != null) ol = o; }
        System.out.println("options " + ol);
        if (ol != null) {
            android.support.wearable.view.WearableListView lv = ((com.google.android.clockwork.views.TitledWearableListView) ol).getListView();
            System.out.println("list " + lv.getWidth() + "x" + lv.getHeight() + " children " + lv.getChildCount());
            for (int i = 0; i < lv.getChildCount(); i++) System.out.println("  item " + ((TextView) lv.getChildAt(i).findViewById(R.id.title)).getText());
        }
    }
}
