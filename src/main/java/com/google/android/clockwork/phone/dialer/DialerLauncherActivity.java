/*
 * The dialer's entry from the launcher and from the emergency-dial action. It shows no screen of
 * its own: it hands the launch intent and the headset-client setting to a DialerLauncherPresenter,
 * which starts the in-call screen or the dialer, or asks through a dialog whether to turn the
 * headset client on. startNext's keepDialpad flag travels to the next activity as an extra.
 */
package com.google.android.clockwork.phone.dialer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.wearable.view.AcceptDenyDialog;
import android.telecom.TelecomManager;

import com.google.android.apps.wearable.phone.R;
import com.google.android.clockwork.phone.dialer.models.CallCapabilitiesModel;
import com.google.android.clockwork.phone.incall.CallProvider;
import com.google.android.clockwork.settings.DefaultSettingsContentResolver;

public class DialerLauncherActivity extends Activity implements DialerLauncherPresenter.View {
    /** Wear settings provider path of the Bluetooth settings; "1" under the key means on. */
    static final Uri BLUETOOTH_SETTINGS_URI =
            Uri.parse("content://com.google.android.wearable.settings/bluetooth");
    static final String KEY_HEADSET_CLIENT_ENABLED = "headset_client_enabled";

    private DialerLauncherPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new DialerLauncherPresenter(this,
                new CallCapabilitiesModel(this, getPackageManager(),
                        (TelecomManager) getSystemService(TELECOM_SERVICE)),
                CallProvider.getInstance(this));
        Intent intent = getIntent();
        mPresenter.setIsEmergencyCall(Utils.isEmergencyCall(intent));
        mPresenter.setIsFromLauncher(Utils.isFromLauncher(intent));
        mPresenter.setIsHeadsetClientEnabled("1".equals(
                new DefaultSettingsContentResolver(getContentResolver()).getStringValueForKey(
                        BLUETOOTH_SETTINGS_URI, KEY_HEADSET_CLIENT_ENABLED, "0")));
        mPresenter.onViewReady();
    }

    @Override
    public void startNext(Class activityToStart, boolean startsForegroundActivity,
            boolean keepDialpad) {
        startActivity(new Intent(this, activityToStart)
                .putExtra(DialerActivity.EXTRA_KEEP_DIALPAD, keepDialpad));
    }

    @Override
    public void showHfpAcceptDenyDialog() {
        AcceptDenyDialog dialog = new AcceptDenyDialog(this);
        dialog.setMessage(getString(R.string.dialog_enable_headset_client_message));
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPresenter.onHfpAcceptDenyDialogClicked(which == DialogInterface.BUTTON_POSITIVE);
            }
        };
        dialog.setPositiveButton(listener);
        dialog.setNegativeButton(listener);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mPresenter.onHfpAcceptDenyDialogDismissed();
            }
        });
        dialog.show();
    }
}
