/*
 * Bound mutable property reference to the recorder field of one RecorderFragment, reading and
 * writing it through get and set.
 */
package com.ralraro.screens.main.recorder

import com.ralraro.recorder.Recorder
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class RecorderRef(receiver: RecorderFragment) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as RecorderFragment).recorder
    }

    /**
     * Casting null or a non-Recorder value throws rather than storing it.
     */
    override fun set(value: Any?) {
        (receiver as RecorderFragment).recorder = value as Recorder
    }

    override val name: String get() = "recorder"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(RecorderFragment::class.java)
    }

    /**
     * The getter's JVM descriptor.
     */
    override fun getSignature(): String {
        return "getRecorder()Lcom/ralraro/recorder/Recorder;"
    }
}
