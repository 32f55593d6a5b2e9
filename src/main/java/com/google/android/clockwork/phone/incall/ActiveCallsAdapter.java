/*
 * Pages one CallFragment per active call id, in the order held by mActiveCalls. addCall,
 * removeCall and setCalls edit that list, then call notifyDataSetChanged. The pager then asks
 * getItemPosition, which maps each fragment back through its extra_call_id argument to its new
 * index, or drops the fragment. getItem records each fragment it creates by call id in
 * mFragmentMappings and destroyItem removes it, so getActiveFragments returns only instantiated
 * fragments.
 */
package com.google.android.clockwork.phone.incall;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.google.android.clockwork.phone.incall.fragments.CallFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ActiveCallsAdapter extends FragmentPagerAdapter {
    private List<Integer> mActiveCalls = new ArrayList<>();
    private String mGuardianModePackage;
    /**
     * Keyed by call id, so an entry stays with its fragment when calls shift position.
     */
    private SparseArray<CallFragment> mFragmentMappings = new SparseArray<>();

    public ActiveCallsAdapter(FragmentManager fm, String guardianModePackage) {
        super(fm);
        mGuardianModePackage = guardianModePackage;
    }

    @Override
    public Fragment getItem(int position) {
        CallFragment fragment = new CallFragment(mGuardianModePackage);
        Bundle args = new Bundle();
        // The call id is stored in the arguments so getItemPosition can locate this fragment's
        // call after the list changes.
        args.putInt("extra_call_id", mActiveCalls.get(position));
        fragment.setArguments(args);
        mFragmentMappings.put(mActiveCalls.get(position), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        mFragmentMappings.remove(((Fragment) object).getArguments().getInt("extra_call_id"));
    }

    public ArrayList<CallFragment> getActiveFragments() {
        ArrayList<CallFragment> fragments = new ArrayList<>();
        // Walks from the highest call id down, so fragments come back in reverse call id order.
        for (int i = mFragmentMappings.size() - 1; i >= 0; i--) {
            fragments.add(mFragmentMappings.valueAt(i));
        }
        return fragments;
    }

    public int getCallIndex(int callId) {
        // Returns -1 when the id is not active.
        return mActiveCalls.indexOf(callId);
    }

    /**
     * Returns the current index of the fragment's call, or POSITION_NONE so that fragments
     * whose call is no longer active get destroyed on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        if (object instanceof CallFragment) {
            CallFragment fragment = (CallFragment) object;
            Bundle args = fragment.getArguments();
            if (args != null && args.containsKey("extra_call_id")) {
                int callId = args.getInt("extra_call_id");
                if (mActiveCalls.contains(callId)) {
                    return mActiveCalls.indexOf(callId);
                }
            }
        }
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mActiveCalls.size();
    }

    public void addCall(int callId) {
        // Ignores duplicates, so each id appears at most once.
        if (!mActiveCalls.contains(callId)) {
            mActiveCalls.add(callId);
            notifyDataSetChanged();
        }
    }

    /**
     * Synchronizes the current list of calls with a new given list of calls: calls missing
     * from the given set are removed and new ones are appended.
     */
    public void setCalls(Collection<Integer> callIds) {
        ArrayList<Integer> newCalls = new ArrayList<>();
        newCalls.addAll(callIds);
        boolean dataSetChanged = false;
        Iterator<Integer> iterator = mActiveCalls.iterator();
        while (iterator.hasNext()) {
            Integer currentCall = iterator.next();
            // Removes each matched entry from newCalls, so only new ids remain afterwards. For
            // example, current [3,5] and given {5,7}: 3 is dropped, 5 stays and 7 is appended,
            // giving [5,7].
            if (newCalls.contains(currentCall)) {
                // Possible for the callIds to be sent in a different order.
                newCalls.remove(newCalls.indexOf(currentCall));
            } else {
                iterator.remove();
                dataSetChanged = true;
            }
        }

        if (!newCalls.isEmpty()) {
            mActiveCalls.addAll(newCalls);
            dataSetChanged = true;
        }

        // Notifies only when an id was removed or added; a reordered but otherwise equal set
        // causes no refresh.
        if (dataSetChanged) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Intentionally does not set a primary item.
    }

    @Override
    public long getItemId(int position) {
        // Returns the call id rather than the position, so FragmentPagerAdapter's fragment tag
        // follows the call.
        return getCallId(position);
    }

    public Integer getCallId(int position) {
        return mActiveCalls.get(position);
    }

    public void removeCall(int callId) {
        if (mActiveCalls.contains(callId)) {
            // Removes by index; passing callId directly would select the remove(int index)
            // overload.
            mActiveCalls.remove(mActiveCalls.indexOf(callId));
            notifyDataSetChanged();
        }
    }
}
