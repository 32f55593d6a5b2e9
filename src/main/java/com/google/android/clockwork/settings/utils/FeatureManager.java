/*
 * Detects device features once through the package manager and caches the results as flags. The
 * shared INSTANCE builds a manager and initializes it with the application context on first use. A
 * manager made through the public constructor stays uninitialized until initialize is called, and
 * reading isLocalEditionDevice before that throws. initialize runs its feature checks only on the
 * first call, so any later context is ignored.
 */
package com.google.android.clockwork.settings.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.VisibleForTesting;

import com.google.android.clockwork.common.suppliers.LazyContextSupplier;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@TargetApi(Build.VERSION_CODES.M)
public class FeatureManager {
    @VisibleForTesting
    static final String FEATURE_CN_GOOGLE = "cn.google";
    @VisibleForTesting
    static final String FEATURE_SIDEWINDER = "com.google.sidewinder";
    @VisibleForTesting
    static final String FEATURE_UNIFIED_BUILD = "com.google.clockwork.unified";
    /**
     * Lazily created singleton whose creator calls initialize before returning, so a manager
     * obtained here can be queried at once.
     */
    public static final LazyContextSupplier<FeatureManager> INSTANCE;
    private boolean mInitialized;
    private boolean mLeMode;
    private final List<OnFeaturesChangedListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile boolean mIosMode = true;
    private boolean mUnifiedBuild;

    static {
        INSTANCE = new LazyContextSupplier<>(new LazyContextSupplier.InstanceCreator<FeatureManager>() {
            @Override
            public FeatureManager createNewInstance(Context appContext) {
                FeatureManager featureManager = new FeatureManager();
                featureManager.initialize(appContext);
                return featureManager;
            }
        }, "FeatureManager");
    }

    /** Told when the detected features change. */
    public interface OnFeaturesChangedListener {
    }

    @VisibleForTesting
    public FeatureManager() {
    }

    /**
     * Repeat calls return without re-reading features, so the first context passed decides the
     * cached values; mInitialized is set only after both flags are stored.
     */
    public void initialize(Context context) {
        if (!this.mInitialized) {
            this.mLeMode = isLocalEditionDevice(context);
            this.mUnifiedBuild = isUnifiedBuild(context);
            this.mInitialized = true;
        }
    }

    public boolean isLocalEditionDevice() {
        if (this.mInitialized) {
            return this.mLeMode;
        }
        throw new RuntimeException("FeatureManager used without being initialized.");
    }

    /**
     * Below API 21 this always reports false; from 21 on, either of the two feature flags is
     * enough to return true.
     */
    private static boolean isLocalEditionDevice(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PackageManager pm = context.getPackageManager();
            return pm.hasSystemFeature(FEATURE_SIDEWINDER) || pm.hasSystemFeature(FEATURE_CN_GOOGLE);
        } else {
            return false;
        }
    }

    private static boolean isUnifiedBuild(Context context) {
        return context.getPackageManager().hasSystemFeature(FEATURE_UNIFIED_BUILD);
    }
}
