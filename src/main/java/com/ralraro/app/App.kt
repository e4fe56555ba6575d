/*
 * Sets up app-wide state when the process starts. It installs a VM StrictMode policy built with no
 * options, and enables the PIN app lock with CustomPinActivity as the lock screen and a lock logo.
 * Finally it builds the Dagger ApplicationComponent that activities and fragments read through
 * applicationComponent.
 */
package com.ralraro.app

import android.app.Application
import android.os.StrictMode
import com.ralraro.R
import com.ralraro.di.component.ApplicationComponent
import com.ralraro.di.component.DaggerApplicationComponent
import com.ralraro.di.module.ApplicationModule
import com.ralraro.pincode.managers.LockManager
import com.ralraro.screens.pincode.CustomPinActivity

/**
 * Main application class
 */
class App : Application() {
    /**
     * Assigned only by initializeInjector during onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var applicationComponent: ApplicationComponent

    override fun onCreate() {
        super.onCreate()

        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

        val lockManager = LockManager.getInstance()
        lockManager.enableAppLock(this, CustomPinActivity::class.java)
        val appLock = lockManager.appLock
        appLock.logoId = R.drawable.security_lock

        initializeInjector()
    }

    private fun initializeInjector() {
        this.applicationComponent = DaggerApplicationComponent.builder()
            .applicationModule(ApplicationModule(this))
            .build()
    }
}
