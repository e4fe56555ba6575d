package com.ralraro.core.view

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.annotation.CallSuper
import android.support.annotation.LayoutRes
import android.util.Log
import android.view.View
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.ralraro.R
import com.ralraro.app.App
import com.ralraro.di.component.ApplicationComponent
import com.ralraro.di.module.ActivityModule
import com.hannesdorfmann.mosby3.mvp.MvpActivity
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Base for MVP activities. Subclasses inject dependencies and set content, both before Mosby's
 * onCreate runs.
 */
abstract class BaseActivity<V : MvpView, P : MvpPresenter<V>> : MvpActivity<V, P>(), BaseActivityView {

    private var applicationComponent: ApplicationComponent? = null
    protected lateinit var materialDialog: MaterialDialog

    /**
     * The logging tag.
     */
    private val TAG = BaseActivity::class.qualifiedName

    /**
     * Stores an application component on this activity
     * @param applicationComponent application component added
     */
    protected fun setApplicationComponent(applicationComponent: ApplicationComponent?) {
        this.applicationComponent = applicationComponent
    }

    /**
     * Get [ApplicationComponent] created in [App] class
     * @return application component used for dependency injections
     */
    protected fun getApplicationComponent(): ApplicationComponent? {
        return (application as App).applicationComponent
    }

    /**
     * Get [ActivityModule] for child activity injections
     * @return activity module used for dependency injections
     */
    protected fun getActivityModule(): ActivityModule {
        // A new module is created on every call.
        return ActivityModule(this)
    }

    /**
     * Called when activity first time is created. Dependencies are injected
     * and content is set before the parent onCreate runs
     */
    @CallSuper
    protected override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate")

        // lay the content out behind the status bar
        window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // Mosby creates the presenter in super.onCreate, so injection must come before it.
        injectDependencies()
        // Content is also set before super.onCreate, so views exist when Mosby sets up the
        // presenter.
        setContent()
        super.onCreate(savedInstanceState)
    }

    override fun setContentView(@LayoutRes layoutResID: Int) {
        // The layout goes through the AppCompat delegate.
        delegate.setContentView(layoutResID)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * Called when activity content changed. Locks the activity to portrait orientation
     */
    override fun onContentChanged() {
        super.onContentChanged()
        // Applied after every content change, so it overrides any orientation a subclass set in
        // setContent.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Should be implemented in subclasses. Should contain all necessary dependency
     * injection.
     */
    protected abstract fun injectDependencies()

    /**
     * Here should be added final content
     */
    protected abstract fun setContent()

    override fun showLoading() {
        // Each call replaces the stored dialog, so closeLoading can only dismiss the latest one.
        materialDialog = MaterialDialog.Builder(this)
                .title(getString(R.string.loading))
                .content(getString(R.string.please_wait))
                .progress(true, 0)
                .show()
    }

    override fun closeLoading() {
        // Call showLoading first; until then the lateinit dialog is unset and this throws.
        materialDialog.dismiss()

    }
}
