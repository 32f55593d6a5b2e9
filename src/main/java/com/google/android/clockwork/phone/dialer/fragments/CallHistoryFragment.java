/*
 * Shows the call history list inside the dialer. Creating the view shows a spinner and restarts
 * the history loader. The loader's result fills the adapter, hides the spinner, and shows an
 * empty-state message when there are no items. When a row is chosen, the adapter calls back here
 * and the number is handed to the hosting DialerActivity. The adapter is destroyed together with
 * the view.
 */
package com.google.android.clockwork.phone.dialer.fragments;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.apps.wearable.phone.R;
import com.google.android.clockwork.phone.dialer.CallHistoryAdapter;
import com.google.android.clockwork.phone.dialer.CallHistoryItem;
import com.google.android.clockwork.phone.dialer.CallHistoryLoader;
import com.google.android.clockwork.phone.dialer.DialerActivity;
import com.google.android.clockwork.views.TitledWearableListView;

import java.util.ArrayList;

public class CallHistoryFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<ArrayList<CallHistoryItem>>,
        CallHistoryAdapter.CallHistoryListener {
    private CallHistoryAdapter mAdapter;
    private TitledWearableListView mTitledListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.call_history, null);
        mTitledListView = view.findViewById(R.id.call_history_list);
        // The spinner stays visible until onLoadFinished hides it.
        mTitledListView.setSpinnerVisibility(true);
        // restartLoader with id 0 drops any earlier loader for that id, so every view creation
        // reloads the history through onCreateLoader.
        getLoaderManager().restartLoader(0, null, this);
        mAdapter = new CallHistoryAdapter(view.getContext(), this);
        mTitledListView.getListView().setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The adapter is released before the view hierarchy is torn down.
        mAdapter.destroy();
        super.onDestroyView();
    }

    @Override
    public Loader<ArrayList<CallHistoryItem>> onCreateLoader(int id, Bundle args) {
        return new CallHistoryLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<CallHistoryItem>> loader,
                               ArrayList<CallHistoryItem> data) {
        mTitledListView.setSpinnerVisibility(false);
        mAdapter.setItems(data);
        // A null message clears the text when the list has items. Otherwise the no-history string
        // is shown.
        mTitledListView.setMessage(mAdapter.getItemCount() > 0 ? null
                : getResources().getString(R.string.message_no_call_history));
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<CallHistoryItem>> loader) {
    }

    @Override
    public void onNumberChosen(String number) {
        // The cast assumes the host is a DialerActivity; any other host would throw
        // ClassCastException.
        ((DialerActivity) getActivity()).dial(number);
    }
}
