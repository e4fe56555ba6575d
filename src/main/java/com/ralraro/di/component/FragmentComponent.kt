/*
 * Per-fragment Dagger component that exposes the Fragment bound by FragmentModule and can use the
 * bindings ApplicationComponent exports.
 */
package com.ralraro.di.component

import android.support.v4.app.Fragment
import com.ralraro.di.module.FragmentModule
import com.ralraro.di.scope.PerFragment
import dagger.Component

@PerFragment
@Component(dependencies = arrayOf(ApplicationComponent::class),
        modules = arrayOf(FragmentModule::class))
interface FragmentComponent {

    fun fragment(): Fragment

}
