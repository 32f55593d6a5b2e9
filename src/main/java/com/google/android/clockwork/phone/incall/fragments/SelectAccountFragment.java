/*
 * Lists the phone accounts offered for the current call so the user can pick one. The accounts
 * come from the call info, are filtered by Utils.filterPhoneAccounts, wrapped as PhoneAccountInfo
 * and sorted before the adapter gets them. A null choice ends the call with code 2. A disabled
 * account opens EnablePhoneAccountFragment for this call id, and an enabled account is set on the
 * call through the call provider.
 */
package com.google.android.clockwork.phone.incall.fragments;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.wearable.view.WearableListView;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.wearable.phone.R;
import com.google.android.clockwork.phone.Utils;
import com.google.android.clockwork.phone.incall.CallProvider;
import com.google.android.clockwork.phone.incall.views.DisambigAdapter;
import com.google.android.clockwork.phone.incall.views.PhoneAccountInfo;
import com.google.android.clockwork.telephony.fragments.EnablePhoneAccountFragment;
import com.google.android.clockwork.views.TitledWearableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Presents the user with an option to select a phone account.
 */
public class SelectAccountFragment extends CallStateFragment implements DisambigAdapter.DisambigListener {

   @Override
   @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated against the container without attaching it, so the root's layout params are
        // built for that parent.
        View v = inflater.inflate(R.layout.outgoing_disambig, container, false /* attach */);
        DisambigAdapter adapter = new DisambigAdapter();
        adapter.setItems(getPhoneAccountInfos());
        adapter.setListener(this);
        WearableListView wearableListView =
                ((TitledWearableListView) v.findViewById(R.id.options_list)).getListView();
        wearableListView.setAdapter(adapter);
        return v;
    }

    private ArrayList<PhoneAccountInfo> getPhoneAccountInfos() {
        ArrayList<PhoneAccountInfo> dest = new ArrayList<>();
        TelecomManager telecomManager =
                (TelecomManager) getActivity().getSystemService(Context.TELECOM_SERVICE);
        CallProvider.CallInfo callInfo = getCallInfo();
        // A call that ended while the screen was away offers no accounts.
        if (callInfo == null) {
            return dest;
        }
        List<PhoneAccountHandle> source =
                Utils.filterPhoneAccounts(callInfo.getAvailablePhoneAccounts());
        for (PhoneAccountHandle handle : source) {
            dest.add(new PhoneAccountInfo(getActivity(), telecomManager.getPhoneAccount(handle), null));
        }
        // The order comes from PhoneAccountInfo's own natural ordering.
        Collections.sort(dest);
        return dest;
    }

    @Override
    public void onItemChosen(PhoneAccountInfo item) {
        // A null item ends the call with code 2.
        if (item == null) {
            getCallProvider().updateCall(getCallId(), 2);
        } else if (!item.isEnabled()){
            EnablePhoneAccountFragment fragment = EnablePhoneAccountFragment.newInstance(
                    getContext(), item.account, getCallId());
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // The fragment is added with no container, tagged "enable_account", alongside this
            // fragment instead of replacing it.
            ft.add(fragment, "enable_account");
            ft.commit();
        } else {
            getCallProvider().setPhoneAccount(getCallId(), item.account.getAccountHandle());
        }
    }
}
