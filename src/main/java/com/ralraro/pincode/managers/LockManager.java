/*
 * Keeps one LockManager and one AppLock for the process; getAppLock returns null until
 * enableAppLock has run.
 */
package com.ralraro.pincode.managers;

import android.content.Context;

/**
 * Holds the one AppLock of the application.
 */
public class LockManager {

    private static LockManager mInstance;
    private static AppLock mAppLocker;

    public static LockManager getInstance() {
        // Creation happens under the class lock, so concurrent first calls share one instance.
        synchronized (LockManager.class) {
            if (mInstance == null) {
                mInstance = new LockManager();
            }
        }
        return mInstance;
    }

    /**
     * Replaces any earlier lock; the given activity is the pin screen it shows.
     */
    public void enableAppLock(Context context, Class<? extends AppLockActivity> activityClass) {
        if (mAppLocker != null) {
            // The old lock is disabled first, so its listeners are cleared before the new lock
            // registers.
            mAppLocker.disable();
        }
        mAppLocker = new AppLockImpl(context, activityClass);
        mAppLocker.enable();
    }

    public AppLock getAppLock() {
        return mAppLocker;
    }
}
