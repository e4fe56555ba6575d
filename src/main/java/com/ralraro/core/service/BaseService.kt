/*
 * Gives the app's services one injection hook: onCreate calls injectDependencies, where a subclass
 * can reach the App's ApplicationComponent and a ServiceModule bound to itself.
 */
package com.ralraro.core.service

import android.app.Service
import com.ralraro.app.App
import com.ralraro.di.component.ApplicationComponent
import com.ralraro.di.module.ServiceModule

/**
 * Base for the app's services. Dependencies are injected in onCreate, before the subclass's own
 * work.
 */
abstract class BaseService : Service() {

    protected val applicationComponent: ApplicationComponent
        get() = (application as App).applicationComponent

    /**
     * A new module is built on every read.
     */
    protected val serviceModule: ServiceModule
        get() = ServiceModule(this)

    override fun onCreate() {
        super.onCreate()
        // A subclass that overrides onCreate and calls super first has its fields set before its
        // own code runs.
        injectDependencies()
    }

    protected abstract fun injectDependencies()
}
