/*
 * Finds the nearest ancestor of a view that has a given type.
 */
package com.google.android.clockwork.telephony;

import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.view.ViewParent;

public class Utils {
    @VisibleForTesting
    static final int CAPABILITY_EMERGENCY_CALLS_ONLY = 128;

    /**
     * Skips the view itself; subclasses match too, and null is returned once the parent chain runs
     * out.
     */
    public static <T> T getParentByType(View view, Class<T> classOfParentToFind) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (classOfParentToFind.isInstance(parent)) {
                return (T) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }
}
