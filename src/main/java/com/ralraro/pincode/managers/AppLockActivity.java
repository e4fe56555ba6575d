/*
 * Collects a pin from an on-screen keyboard and acts on it according to the type extra read in
 * onCreate. Each key press goes through onKeyboardClick, which grows or shrinks mPinCode and calls
 * onPinCodeInputed once the pin reaches getPinLength digits. That method checks or stores the pin
 * through LockManager's AppLock, so LockManager.enableAppLock must have run before this screen
 * opens. Subclasses supply the forgot dialog and the success and failure reactions, which receive
 * the running attempt count.
 */
package com.ralraro.pincode.managers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralraro.R;
import com.ralraro.pincode.enums.KeyboardButtonEnum;
import com.ralraro.pincode.interfaces.KeyboardButtonClickedListener;

/**
 * The pin screen. Its "type" extra says what the pin is for: AppLock.ENABLE_PINLOCK (entered and
 * confirmed, then stored), AppLock.DISABLE_PINLOCK (checked, then removed) or AppLock.UNLOCK_PIN
 * (checked to let the user back in).
 */
public abstract class AppLockActivity extends AppCompatActivity implements KeyboardButtonClickedListener {

    public static final String ACTION_CANCEL = "com.ralraro.pincode.ACTION_CANCEL";
    private static final int DEFAULT_PIN_LENGTH = 4;

    /**
     * Indexed by KeyboardButtonEnum ordinal in onCreate, so the ids follow the enum's order:
     * ordinal 10, BUTTON_CLEAR, maps to the clear button.
     */
    private static final int[] KEYBOARD_BUTTON_IDS = {
            R.id.pin_code_button_0, R.id.pin_code_button_1, R.id.pin_code_button_2, R.id.pin_code_button_3,
            R.id.pin_code_button_4, R.id.pin_code_button_5, R.id.pin_code_button_6, R.id.pin_code_button_7,
            R.id.pin_code_button_8, R.id.pin_code_button_9, R.id.pin_code_button_clear};

    protected LockManager mLockManager;
    /**
     * True while the pin screen stands in front of the app to unlock it: a new pin set after a
     * forgotten one then starts a fresh task.
     */
    protected boolean resetPassword;

    private int mType = AppLock.UNLOCK_PIN;
    /**
     * Starts at 1 and grows after each wrong pin, so the first failure reports 1 and a success
     * after two failures reports 3.
     */
    private int mAttempts = 1;
    private String mPinCode = "";
    /**
     * Holds the first entry while a new pin awaits confirmation; empty means the next full pin is
     * the first entry.
     */
    private String mOldPinCode = "";
    private TextView mStepTextView;
    private TextView mPinCodeTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_code);
        mLockManager = LockManager.getInstance();
        mType = getIntent().getIntExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN);
        resetPassword = mType == AppLock.UNLOCK_PIN;

        mStepTextView = findViewById(R.id.pin_code_step_textview);
        mPinCodeTextView = findViewById(R.id.pin_code_dots_textview);
        ((ImageView) findViewById(R.id.pin_code_logo_imageview)).setImageResource(mLockManager.getAppLock().getLogoId());
        // values() runs in ordinal order, and each listener captures its own button.
        for (final KeyboardButtonEnum button : KeyboardButtonEnum.values()) {
            findViewById(KEYBOARD_BUTTON_IDS[button.ordinal()]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKeyboardClick(button);
                }
            });
        }
        findViewById(R.id.pin_code_forgot_textview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotDialog();
            }
        });
        // A new pin has nothing to forget, so the link is hidden while one is being set.
        findViewById(R.id.pin_code_forgot_textview).setVisibility(mType == AppLock.ENABLE_PINLOCK ? View.GONE : View.VISIBLE);
        setStepText();
    }

    private void setStepText() {
        if (mType == AppLock.ENABLE_PINLOCK) {
            mStepTextView.setText(mOldPinCode.isEmpty() ? R.string.pin_code_step_create : R.string.pin_code_step_enable_confirm);
        } else if (mType == AppLock.DISABLE_PINLOCK) {
            mStepTextView.setText(R.string.pin_code_step_disable);
        } else {
            mStepTextView.setText(R.string.pin_code_step_unlock);
        }
    }

    private void setPinCode(String pinCode) {
        mPinCode = pinCode;
        StringBuilder dots = new StringBuilder();
        // Adds one mark per typed digit, so the digits themselves are never shown.
        for (int i = 0; i < pinCode.length(); i++) {
            dots.append('\u25CF');
        }
        mPinCodeTextView.setText(dots);
    }

    @Override
    public void onKeyboardClick(KeyboardButtonEnum keyboardButtonEnum) {
        // Clear removes the last digit and returns before the append below, so its value of -1 is
        // never added to the pin.
        if (keyboardButtonEnum == KeyboardButtonEnum.BUTTON_CLEAR) {
            if (!mPinCode.isEmpty()) {
                setPinCode(mPinCode.substring(0, mPinCode.length() - 1));
            }
            return;
        }
        if (mPinCode.length() < getPinLength()) {
            setPinCode(mPinCode + keyboardButtonEnum.getButtonValue());
        }
        // Checked after the append so that the fourth digit submits at once; onPinCodeInputed
        // empties mPinCode, so the next key starts a new entry.
        if (mPinCode.length() == getPinLength()) {
            onPinCodeInputed();
        }
    }

    @Override
    public void onRippleAnimationEnd(int keyIndex) {
    }

    /**
     * Runs once the pin has its full length.
     */
    protected void onPinCodeInputed() {
        String pinCode = mPinCode;
        // The input is cleared before dispatch, so an error or the confirm step always shows empty
        // dots.
        setPinCode("");
        switch (mType) {
            case AppLock.ENABLE_PINLOCK:
                // Example: typing 1234 stores it here and switches the step text to confirm.
                // Typing 1234 again stores the hashed pin and restarts the lock delay, while
                // typing 1243 drops the first entry and starts over.
                if (mOldPinCode.isEmpty()) {
                    mOldPinCode = pinCode;
                    setStepText();
                } else if (mOldPinCode.equals(pinCode)) {
                    mLockManager.getAppLock().setPasscode(pinCode);
                    // Without a fresh timestamp, an old or missing one could make the next resumed
                    // screen ask for the pin just set.
                    mLockManager.getAppLock().setLastActiveMillis();
                    onPinSuccess(mAttempts);
                } else {
                    // The error stays shown until the next pin is typed.
                    mOldPinCode = "";
                    onPinCodeError();
                }
                break;
            default:
                // The current pin either turns the lock off or lets the user back in.
                if (mLockManager.getAppLock().checkPasscode(pinCode)) {
                    if (mType == AppLock.DISABLE_PINLOCK) {
                        mLockManager.getAppLock().setPasscode(null);
                    } else {
                        mLockManager.getAppLock().setLastActiveMillis();
                    }
                    onPinSuccess(mAttempts);
                    // Success closes the screen in both modes; a wrong pin keeps it open for
                    // another try.
                    finish();
                } else {
                    onPinCodeError();
                }
                break;
        }
    }

    private void onPinCodeError() {
        // Reports the current count, then increments it for the next failure.
        onPinFailure(mAttempts++);
        mStepTextView.setText(R.string.pin_code_wrong);
    }

    /**
     * Back on the unlock screen leaves the app: every PinActivity closes on ACTION_CANCEL.
     */
    @Override
    public void onBackPressed() {
        if (mType == AppLock.UNLOCK_PIN) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_CANCEL));
        }
        super.onBackPressed();
    }

    public int getPinLength() {
        return DEFAULT_PIN_LENGTH;
    }

    public abstract void showForgotDialog();

    public abstract void onPinFailure(int attempts);

    public abstract void onPinSuccess(int attempts);
}
