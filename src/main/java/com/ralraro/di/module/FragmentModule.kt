/*
 * Dagger module binding the Fragment passed to its constructor, scoped per fragment.
 */
package com.ralraro.di.module

import android.support.v4.app.Fragment
import com.ralraro.di.scope.PerFragment
import dagger.Module
import dagger.Provides

@Module
class FragmentModule(private val fragment: Fragment) {

    @PerFragment
    @Provides
    internal fun fragment(): Fragment = fragment

}
