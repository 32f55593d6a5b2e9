/*
 * The dialer: a pager with the dialpad, the call history and the contacts. Each of them dials
 * through dial(), which places the call through Telecom; the in-call screen then takes over. A DIAL
 * intent with a tel: number prefills the dialpad. Started with keep_dialpad, as the launcher does
 * for an emergency launch, it shows only the dialpad, in emergency mode.
 */
package com.google.android.clockwork.phone.dialer;

import android.app.Activity;
import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telecom.PhoneAccount;
import android.telecom.TelecomManager;

import com.google.android.apps.wearable.phone.R;
import com.google.android.clockwork.phone.dialer.fragments.CallHistoryFragment;
import com.google.android.clockwork.telephony.DialpadHost;
import com.google.android.clockwork.telephony.fragments.DialpadFragment;
import com.google.android.wearable.libs.contactpicker.model.ContactData;
import com.google.android.wearable.libs.contactpicker.view.ContactListFragment;

public class DialerActivity extends Activity implements DialpadHost {
    /** Set by the launcher from DialerLauncherPresenter.View.startNext's keepDialpad flag. */
    public static final String EXTRA_KEEP_DIALPAD = "keep_dialpad";

    private boolean mKeepDialpad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mKeepDialpad = getIntent().getBooleanExtra(EXTRA_KEEP_DIALPAD, false);
        setContentView(R.layout.dialer_activity);
        ViewPager pager = findViewById(R.id.dialer_pager);
        pager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return createDialpad();
                    case 1:
                        return new CallHistoryFragment();
                    default:
                        return new ContactListFragment.Builder()
                                .withContactsLoaderProvider("phone")
                                .withContactMethodPresenter("call_phone")
                                .build();
                }
            }

            @Override
            public int getCount() {
                return mKeepDialpad ? 1 : 3;
            }
        });
    }

    private Fragment createDialpad() {
        Bundle arguments = new Bundle();
        arguments.putBoolean("extra_emergency", mKeepDialpad);
        Uri data = getIntent().getData();
        if (data != null && PhoneAccount.SCHEME_TEL.equals(data.getScheme())) {
            arguments.putParcelable("extra_call_uri", data);
        }
        DialpadFragment fragment = new DialpadFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Also reached by a contact list that the fragment manager restores.
        if (fragment instanceof ContactListFragment) {
            final ContactListFragment contacts = (ContactListFragment) fragment;
            contacts.setOnCompleteListener(new ContactListFragment.OnCompleteListener() {
                @Override
                public void onComplete() {
                    ContactData[] selections = contacts.getSelections();
                    if (selections.length > 0) {
                        dial(selections[0].getString(Phone.NUMBER));
                    }
                }
            });
        }
    }

    public void dial(String number) {
        TelecomManager telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);
        telecomManager.placeCall(Uri.fromParts(PhoneAccount.SCHEME_TEL, number, null), null);
    }

    @Override
    public void onDialPadEnd(int callId, String digits) {
        dial(digits);
    }

    @Override
    public void playDTMF(int callId, char key) {
        // The dialer's dialpad is never in in-call mode, so no key is sent as a tone.
    }
}
