/*
 * Gives Mosby MVP fragments a fixed setup order and shared UI helpers. onCreate calls the
 * subclass's injectDependencies, which can draw on applicationComponent and fragmentModule, before
 * Mosby's own onCreate. onCreateView hands Mosby's view to the subclass's setContentView, which
 * returns the view actually shown. showLoading and closeLoading share the materialDialog field, so
 * a closeLoading call must follow a showLoading.
 */
package com.ralraro.core.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.ralraro.R
import com.ralraro.app.App
import com.ralraro.di.component.ApplicationComponent
import com.ralraro.di.module.FragmentModule
import com.hannesdorfmann.mosby3.mvp.MvpFragment
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import java.util.Objects

abstract class BaseFragment<V : MvpView, P : MvpPresenter<V>> : MvpFragment<V, P>(), BaseFragmentView {
    lateinit var materialDialog: MaterialDialog

    /**
     * Resolved from the host activity's App on each read; throws if the fragment has no activity,
     * or if App.onCreate has not yet set the component.
     */
    protected val applicationComponent: ApplicationComponent
        get() = (Objects.requireNonNull<FragmentActivity>(activity).application as App).applicationComponent

    /**
     * A new FragmentModule wrapping this fragment is built on every read.
     */
    protected val fragmentModule: FragmentModule
        get() = FragmentModule(this)

    override val activityContext: Context?
        get() = activity as Context?

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so that injected fields are set before Mosby's onCreate
        // handling runs.
        injectDependencies()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = super.onCreateView(inflater, container, savedInstanceState)
        return setContentView(v, inflater, container)
    }

    /**
     * Posts to the UI thread, so presenters may call it from background threads; the cast throws
     * if no activity is attached.
     */
    override fun showToast(message: String) {
        (activityContext as Activity).runOnUiThread {
            Toast
                    .makeText(this@BaseFragment.activity, message, Toast.LENGTH_SHORT)
                    .show()
        }
    }

    protected abstract fun injectDependencies()

    protected abstract fun setContentView(v: View?, inflater: LayoutInflater, container: ViewGroup?): View

    override fun showLoading() {
        materialDialog = MaterialDialog.Builder(requireContext())
                .title(getString(R.string.loading))
                .content(getString(R.string.please_wait))
                .progress(true, 0)
                .show()
    }

    /**
     * Throws if showLoading was never called, because materialDialog is lateinit; each showLoading
     * overwrites the field, so only the latest dialog is dismissed.
     */
    override fun closeLoading() {
        materialDialog.dismiss()
    }
}
