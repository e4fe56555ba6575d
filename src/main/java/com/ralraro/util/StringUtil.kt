/*
 * Wraps text in a SpannableString that colours the characters from start up to end with one
 * foreground colour.
 */
package com.ralraro.util

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

class StringUtil private constructor() {

    // utility class, must not be instantiated
    init {
        throw AssertionError()
    }

    companion object {

        fun setStyleSpan(text: String, color: Int, start: Int, end: Int): SpannableString {
            val spannableString = SpannableString(text)
            // EXCLUSIVE_EXCLUSIVE keeps the colour from spreading onto text later inserted at
            // either boundary.
            spannableString.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return spannableString
        }
    }

}
