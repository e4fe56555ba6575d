/*
 * Hand-built Kotlin property reference to RecorderFragment's popupWindow, bound to one fragment.
 * get and set go through the receiver cast back to RecorderFragment, while name, owner and the
 * getter's JVM signature identify the property to Kotlin reflection.
 */
package com.ralraro.screens.main.recorder

import android.widget.PopupWindow
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to the fragment's single popupWindow property; set accepts only a PopupWindow or
 * null, otherwise the cast throws.
 */
internal class PopupWindowRef(receiver: RecorderFragment) : MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as RecorderFragment).popupWindow
    }

    override fun set(value: Any?) {
        (receiver as RecorderFragment).popupWindow = value as PopupWindow?
    }

    override val name: String get() = "popupWindow"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(RecorderFragment::class.java)
    }

    override fun getSignature(): String {
        return "getPopupWindow()Landroid/widget/PopupWindow;"
    }
}
