package com.ralraro.screens.pincode

import android.content.Intent
import android.os.Bundle

import com.ralraro.pincode.managers.AppLock
import com.ralraro.pincode.managers.AppLockActivity
import com.ralraro.screens.main.MainActivity
import com.ralraro.screens.pincode.secretword.EnterSecretWordDialogFragment
import com.ralraro.screens.pincode.secretword.SetSecretWordDialogFragment
import com.ralraro.util.SharedPrefUtil

/**
 * Lock screen that sets up or turns off the pin depending on the "type" extra, and lets the user
 * recover through the secret word.
 */
class CustomPinActivity : AppLockActivity() {

    // ENABLE_PINLOCK sets up a new pin, DISABLE_PINLOCK turns the pin lock off, -1 means no
    // pending action
    private var action = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing EXTRA_TYPE leaves -1, so onPinSuccess then does nothing.
        if (action != AppLock.ENABLE_PINLOCK)
            action = intent.getIntExtra(AppLock.EXTRA_TYPE, -1)
    }

    override fun getPinLength(): Int {
        return super.getPinLength()
    }

    override fun showForgotDialog() {
        val password = SharedPrefUtil.getSecretWord(this)
        val enterSecretWordDialogFragment = EnterSecretWordDialogFragment()
        val bundle = Bundle()
        bundle.putString(EnterSecretWordDialogFragment.PASSWORD, password)

        enterSecretWordDialogFragment.apply {
            setOnPasswordEnteredListener(object : EnterSecretWordDialogFragment.OnPasswordEnteredListener {
                override fun onPasswordEntered(success: Boolean) {
                    // The passcode is cleared and the lock marked off first, so settings show it
                    // disabled until a new pin and secret word are confirmed.
                    mLockManager.appLock.setPasscode(null)
                    setPasswordState(false)

                    // DISABLE_PINLOCK was turning the lock off, so clearing is enough; otherwise a
                    // new instance opens with ENABLE_PINLOCK to set a pin.
                    if (action != AppLock.DISABLE_PINLOCK) {
                        // Restart this screen so a new pin can be set up
                        val intent = Intent(this@CustomPinActivity, CustomPinActivity::class.java)
                        // These flags start a fresh task, dropping the current back stack.
                        if (resetPassword) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        }
                        intent.putExtra(AppLock.EXTRA_TYPE, AppLock.ENABLE_PINLOCK)
                        this@CustomPinActivity.startActivityForResult(intent, 11)
                    }
                    // Runs in both branches; this instance is never reused after recovery.
                    finish()
                }
            })

            arguments = bundle

            show(supportFragmentManager, EnterSecretWordDialogFragment.TAG)
        }
    }

    override fun onPinFailure(attempts: Int) {

    }

    override fun onPinSuccess(attempts: Int) {

        when (action) {
            AppLock.ENABLE_PINLOCK -> {
                // Reset before the dialog opens, so another pin success here cannot open a second
                // secret-word dialog.
                action = -1
                val setSecretWordDialogFragment = SetSecretWordDialogFragment()
                setSecretWordDialogFragment.apply {
                    // Not cancelable, so a new pin cannot be left without a secret word for
                    // recovery.
                    isCancelable = false
                    setOnPasswordSetListener(object : SetSecretWordDialogFragment.OnPasswordSetListener {
                        override fun onPasswordSet(password: String) {
                            resetPassword = false
                            SharedPrefUtil.setSecretWord(this@CustomPinActivity, password)
                            setPasswordState(true)
                            // The lock delay counts from now, so the app opens without the pin
                            // screen.
                            mLockManager.appLock.setLastActiveMillis()
                            // CLEAR_TOP returns to an existing MainActivity instead of stacking a
                            // new one.
                            this@CustomPinActivity.startActivity(MainActivity.getStartIntent(this@CustomPinActivity)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                            finish()
                        }

                    })

                    show(supportFragmentManager, SetSecretWordDialogFragment.TAG)
                }
            }

            AppLock.DISABLE_PINLOCK -> {
                resetPassword = false
                setPasswordState(false)
            }
        }
    }


    /**
     * Read, change, write: only passwordEnabled changes in the stored recorder settings.
     */
    fun setPasswordState(checked: Boolean) {
        val recorderSettings = SharedPrefUtil.getRecorderSettings(this)
        recorderSettings.passwordEnabled = checked
        SharedPrefUtil.saveRecorderSettings(this, recorderSettings)
    }
}
