/*
 * Wraps one fingerprint session. startListening begins it with a fresh CancellationSignal, and the
 * framework then calls back into this class. Each outcome is written to the text view, and success
 * and errors are also passed to the Callback. stopListening ends the session. Instances come from
 * FingerprintUiHelperBuilder, which holds the FingerprintManager.
 */
package com.ralraro.pincode.managers;

import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralraro.R;

/**
 * Listens for a fingerprint and shows the outcome in the given text; the icon stays as the layout
 * draws it.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

    private final FingerprintManager mFingerprintManager;
    private final TextView mErrorTextView;
    private final Callback mCallback;
    /**
     * Set by startListening and cleared by stopListening.
     */
    private CancellationSignal mCancellationSignal;

    private FingerprintUiHelper(FingerprintManager fingerprintManager, ImageView icon, TextView errorTextView, Callback callback) {
        mFingerprintManager = fingerprintManager;
        mErrorTextView = errorTextView;
        mCallback = callback;
    }

    /**
     * True when the device has a fingerprint reader with at least one fingerprint enrolled.
     */
    public boolean isFingerprintAuthAvailable() {
        return mFingerprintManager.isHardwareDetected() && mFingerprintManager.hasEnrolledFingerprints();
    }

    public void startListening() {
        // Without a reader or an enrolled fingerprint, nothing starts and the text is left
        // unchanged.
        if (!isFingerprintAuthAvailable()) {
            return;
        }
        mCancellationSignal = new CancellationSignal();
        // No crypto object and no flags are passed, so the result only says whether the finger
        // matched.
        mFingerprintManager.authenticate(null, mCancellationSignal, 0, this, null);
        mErrorTextView.setText(R.string.pin_code_fingerprint_text);
    }

    public void stopListening() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            // Cleared so that a second stop does nothing.
            mCancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        mErrorTextView.setText(errString);
        // The framework sends no more results after an error, so the Callback is told.
        mCallback.onError();
    }

    @Override
    public void onAuthenticationFailed() {
        // A finger that does not match only changes the text; the session keeps listening and the
        // Callback is not called.
        mErrorTextView.setText(R.string.pin_code_fingerprint_not_recognized);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        mErrorTextView.setText(R.string.pin_code_fingerprint_success);
        mCallback.onAuthenticated();
    }

    public interface Callback {
        void onAuthenticated();

        void onError();
    }

    public static class FingerprintUiHelperBuilder {
        private final FingerprintManager mFingerprintManager;

        public FingerprintUiHelperBuilder(FingerprintManager fingerprintManager) {
            mFingerprintManager = fingerprintManager;
        }

        public FingerprintUiHelper build(ImageView icon, TextView errorTextView, Callback callback) {
            return new FingerprintUiHelper(mFingerprintManager, icon, errorTextView, callback);
        }
    }
}
