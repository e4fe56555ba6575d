/*
 * Base activity that forwards its resume, pause and user-interaction events to a single listener
 * held in a static field. It finishes itself when a local broadcast with AppLockActivity's cancel
 * action arrives. The receiver is registered in onCreate and unregistered in onDestroy, so it
 * stays active while the activity is paused. The static methods set, clear and query the one
 * listener that all instances share.
 */
package com.ralraro.pincode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.ralraro.pincode.interfaces.LifeCycleInterface;
import com.ralraro.pincode.managers.AppLockActivity;

public class PinActivity extends AppCompatActivity {

    /**
     * Static, so one listener serves every instance; setting a new one replaces the previous one
     * for all of them.
     */
    private static LifeCycleInterface mLifeCycleListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter pinFilter = new IntentFilter(AppLockActivity.ACTION_CANCEL);
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPinCancelledReceiver, pinFilter);

    }

    /**
     * As a field initializer, this runs before onCreate, so the receiver exists when it is
     * registered.
     */
    private final BroadcastReceiver mPinCancelledReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onUserInteraction() {
        if (mLifeCycleListener != null)
            mLifeCycleListener.onActivityUserInteraction(this);
        super.onUserInteraction();
    }

    @Override
    protected void onResume() {
        // The listener is notified before the superclass handles the resume; onPause follows the
        // same order.
        if (mLifeCycleListener != null)
            mLifeCycleListener.onActivityResumed(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mLifeCycleListener != null)
            mLifeCycleListener.onActivityPaused(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the manager would keep referencing
        // the destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPinCancelledReceiver);
    }


    public static void setListener(LifeCycleInterface listener) {
        if (mLifeCycleListener != null)
            mLifeCycleListener = null;
        PinActivity.mLifeCycleListener = listener;
    }
	
	public static void clearListeners() {
        mLifeCycleListener = null;
    }

    public static boolean hasListeners() {
        return mLifeCycleListener != null;
    }
}
