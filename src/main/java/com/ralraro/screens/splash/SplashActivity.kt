/*
 * Shows a splash layout and then opens MainActivity: at once in onCreate when MainActivity reports
 * it is already running, otherwise after a delay posted on every resume. onPause clears that
 * delay, so a splash the user leaves early does not launch anything.
 */
package com.ralraro.screens.splash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity

import com.ralraro.R
import com.ralraro.screens.main.MainActivity

class SplashActivity : AppCompatActivity() {

    /**
     * Created with no looper argument, so it posts to the thread that constructs the activity,
     * which is the main thread.
     */
    private val handler = Handler()

    companion object {
        @JvmStatic
        fun getStartIntent(context: Context): Intent {
            return Intent(context, SplashActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        if (MainActivity.isRunning) {
            startActivity(MainActivity.getStartIntent(this))
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume posts a new 1200 ms delay before opening MainActivity and closing the
        // splash; a pause drops it.
        handler.postDelayed(object: Runnable {
            override fun run() {
                startActivity(MainActivity.getStartIntent(this@SplashActivity))
                finish()
            }
        }, 1200L)
    }

    override fun onPause() {
        super.onPause()
        // Passing null removes every pending callback and message on this handler, which cancels
        // the launch posted in onResume.
        handler.removeCallbacksAndMessages(null)
    }
}
