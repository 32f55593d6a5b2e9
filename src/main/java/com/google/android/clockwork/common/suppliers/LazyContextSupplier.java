/*
 * Supplies one instance of a class per process. The instance is made on the first get, by the
 * InstanceCreator, from the application context of the context passed in; every later get returns
 * it, whatever context it is given.
 */
package com.google.android.clockwork.common.suppliers;

import android.content.Context;

public class LazyContextSupplier<T> {

    /** Makes the single instance from the application context. */
    public interface InstanceCreator<T> {
        T createNewInstance(Context appContext);
    }

    private final InstanceCreator<T> mCreator;
    private T mInstance;

    /** The name only labels the instance for a reader of the code. */
    public LazyContextSupplier(InstanceCreator<T> creator, String name) {
        mCreator = creator;
    }

    public synchronized T get(Context context) {
        if (mInstance == null) {
            mInstance = mCreator.createNewInstance(context.getApplicationContext());
        }
        return mInstance;
    }
}
