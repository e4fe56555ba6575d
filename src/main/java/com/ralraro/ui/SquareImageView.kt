/*
 * Makes an image view square, its height taken from the width it is given.
 */
package com.ralraro.ui

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * An ImageView as tall as it is wide.
 */
class SquareImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec stands in for the height, so the height spec is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
