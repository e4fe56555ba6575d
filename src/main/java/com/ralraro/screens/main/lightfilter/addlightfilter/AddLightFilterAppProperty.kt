/*
 * Gives bound, reflective access to the fragment's app property: get and set go straight to the
 * receiver fragment, while owner and signature describe the InstalledApp getter.
 */
package com.ralraro.screens.main.lightfilter.addlightfilter

import com.ralraro.model.InstalledApp

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class AddLightFilterAppProperty internal constructor(fragment: AddLightFilterFragment) : MutablePropertyReference0(fragment) {

    override val name: String get() = "app"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(AddLightFilterFragment::class.java)
    }

    override fun getSignature(): String {
        return "getApp()Lcom/ralraro/model/InstalledApp;"
    }

    override fun get(): Any? {
        return (receiver as AddLightFilterFragment).app
    }


    /**
     * The cast fails with an exception on null or any other type, so this reference never leaves
     * app set to null.
     */
    override fun set(value: Any?) {
        (receiver as AddLightFilterFragment).app = value as InstalledApp
    }
}
