/*
 * Stores the pin as a hex digest in the default shared preferences and decides, each time an
 * activity resumes, whether the pin screen must open. The activity callbacks share one timestamp.
 * Pauses and user interactions move it forward while no lock is due, resumes compare it with the
 * lock delay, and a successful unlock in AppLockActivity also moves it forward.
 */
package com.ralraro.pincode.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralraro.pincode.PinActivity;
import com.ralraro.pincode.enums.Algorithm;
import com.ralraro.pincode.interfaces.LifeCycleInterface;
import com.ralraro.util.SharedPrefUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Locks every PinActivity that resumes once the lock delay has passed since the app was last in
 * use, by opening the pin screen over it.
 */
public class AppLockImpl extends AppLock implements LifeCycleInterface {

    private static final String PASSWORD_PREFERENCE_KEY = "PASSCODE";
    private static final String PASSWORD_ALGORITHM_PREFERENCE_KEY = "ALGORITHM";
    private static final String LAST_ACTIVE_MILLIS_PREFERENCE_KEY = "LAST_ACTIVE_MILLIS";

    private final Context mContext;
    private final SharedPreferences mSharedPreferences;
    private final Class<? extends AppLockActivity> mActivityClass;

    AppLockImpl(Context context, Class<? extends AppLockActivity> activityClass) {
        // Only the application context is kept, so the lock holds no single activity.
        mContext = context.getApplicationContext();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mActivityClass = activityClass;
    }

    @Override
    public void enable() {
        PinActivity.setListener(this);
    }

    @Override
    public void disable() {
        PinActivity.clearListeners();
    }

    @Override
    public void setPasscode(String passcode) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (passcode == null) {
            // Only the digest is removed; isPasscodeSet then reports false, which stops
            // shouldLockScreen from locking.
            editor.remove(PASSWORD_PREFERENCE_KEY);
        } else {
            // The algorithm name is stored beside the digest so that checkPasscode hashes a later
            // entry the same way.
            editor.putString(PASSWORD_ALGORITHM_PREFERENCE_KEY, Algorithm.SHA256.getValue());
            editor.putString(PASSWORD_PREFERENCE_KEY, hash(passcode, Algorithm.SHA256));
        }
        editor.apply();
    }

    @Override
    public boolean checkPasscode(String passcode) {
        Algorithm algorithm = Algorithm.getFromText(mSharedPreferences.getString(PASSWORD_ALGORITHM_PREFERENCE_KEY, ""));
        String stored = mSharedPreferences.getString(PASSWORD_PREFERENCE_KEY, null);
        // With no stored digest every pin fails; otherwise the entry matches only when its digest
        // string is identical.
        return stored != null && stored.equals(hash(passcode, algorithm));
    }

    @Override
    public boolean isPasscodeSet() {
        return mSharedPreferences.contains(PASSWORD_PREFERENCE_KEY);
    }

    @Override
    public void setLastActiveMillis() {
        mSharedPreferences.edit().putLong(LAST_ACTIVE_MILLIS_PREFERENCE_KEY, System.currentTimeMillis()).apply();
    }

    private boolean shouldLockScreen() {
        // A missing timestamp reads as 0, so with a pin set and no recorded activity the elapsed
        // time is the whole epoch count and the screen locks.
        long lastActive = mSharedPreferences.getLong(LAST_ACTIVE_MILLIS_PREFERENCE_KEY, 0);
        long timeout = SharedPrefUtil.getLockDelay(mContext);
        // Example: with a delay of 30000 and the app last active 45000 ms ago, 45000 >= 30000, so
        // the pin screen opens; at 20000 ms ago it does not.
        return isPasscodeSet() && System.currentTimeMillis() - lastActive >= timeout;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (shouldLockScreen()) {
            Intent intent = new Intent(activity.getApplicationContext(), mActivityClass);
            intent.putExtra(EXTRA_TYPE, UNLOCK_PIN);
            // The start goes through the Application context, which is not an activity, so Android
            // requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.getApplication().startActivity(intent);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // While a lock is due the timestamp stays as it is, so leaving and returning still shows
        // the pin screen.
        if (!shouldLockScreen()) {
            setLastActiveMillis();
        }
    }

    @Override
    public void onActivityUserInteraction(Activity activity) {
        // Each interaction counts as activity, so using the app keeps pushing the lock back.
        onActivityPaused(activity);
    }

    private static String hash(String text, Algorithm algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm == Algorithm.SHA256 ? "SHA-256" : "SHA-1");
            StringBuilder result = new StringBuilder();
            for (byte b : digest.digest(text.getBytes("UTF-8"))) {
                // Writes two lowercase hex digits per byte, so a SHA-256 digest becomes 64
                // characters.
                result.append(String.format("%02x", b));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
