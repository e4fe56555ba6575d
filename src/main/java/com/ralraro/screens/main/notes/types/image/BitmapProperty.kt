/*
 * Exposes ImageNoteFragment's bitmap as a Kotlin mutable property reference bound to one fragment
 * instance. Both get and set cast the receiver back to the fragment and then read or write its
 * bitmap field.
 */
package com.ralraro.screens.main.notes.types.image

import android.graphics.Bitmap
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class BitmapProperty(fragment: ImageNoteFragment) : MutablePropertyReference0(fragment) {

    override fun get(): Any? {

        return (receiver as ImageNoteFragment).bitmap

    }

    /**
     * A null value fails the non-null Bitmap cast, so this setter cannot clear the field.
     */
    override fun set(value: Any?) {

        (receiver as ImageNoteFragment).bitmap = value as Bitmap

    }

    override val name: String get() = "bitmap"

    override fun getOwner(): KDeclarationContainer {

        return Reflection.getOrCreateKotlinClass(ImageNoteFragment::class.java)

    }

    override fun getSignature(): String {

        // JVM descriptor of the getter: it takes no parameters and returns
        // android.graphics.Bitmap.
        return "getBitmap()Landroid/graphics/Bitmap;"

    }

}
