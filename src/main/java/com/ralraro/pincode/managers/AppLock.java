/*
 * Describes the lock that AppLockActivity drives through LockManager. setPasscode and
 * checkPasscode store and test the pin, setLastActiveMillis restarts the lock delay, and the logo
 * id only feeds the pin screen's image.
 */
package com.ralraro.pincode.managers;

/**
 * The app lock: the stored passcode, the delay after which the app locks again, and the pin
 * screen's logo.
 */
public abstract class AppLock {

    /**
     * Values of the pin screen's "type" extra.
     */
    public static final String EXTRA_TYPE = "type";
    public static final int ENABLE_PINLOCK = 0;
    public static final int DISABLE_PINLOCK = 1;
    /**
     * It is also the pin screen's choice when the intent carries no type extra.
     */
    public static final int UNLOCK_PIN = 4;

    private int mLogoId;

    public int getLogoId() {
        return mLogoId;
    }

    public void setLogoId(int logoId) {
        mLogoId = logoId;
    }

    public abstract void enable();

    public abstract void disable();

    /**
     * Stores the passcode hashed; null removes it.
     */
    public abstract void setPasscode(String passcode);

    public abstract boolean checkPasscode(String passcode);

    public abstract boolean isPasscodeSet();

    /**
     * Marks the app as in use now; the lock delay counts from here.
     */
    public abstract void setLastActiveMillis();
}
