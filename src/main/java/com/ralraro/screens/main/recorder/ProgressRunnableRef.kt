/*
 * Lets code treat RecorderFragment's progressRunnable as a mutable Kotlin property reference bound
 * to one fragment instance.
 */
package com.ralraro.screens.main.recorder

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ProgressRunnableRef(receiver: RecorderFragment) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as RecorderFragment).progressRunnable
    }

    /**
     * The cast throws for any value that is not a RecorderFragment.ProgressRunnable, including
     * null.
     */
    override fun set(value: Any?) {
        (receiver as RecorderFragment).progressRunnable = value as RecorderFragment.ProgressRunnable
    }

    override val name: String get() = "progressRunnable"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(RecorderFragment::class.java)
    }

    /**
     * JVM descriptor of the property's getter.
     */
    override fun getSignature(): String {
        return "getProgressRunnable()Lcom/ralraro/screens/main/recorder/RecorderFragment\$ProgressRunnable;"
    }
}
