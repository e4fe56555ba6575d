/*
 * Runs a drawing screen where the user sketches on a GesturePainterCanvas with a chosen color and
 * stroke size, then saves the drawing as a PNG and passes its path to MainActivity. onCreate
 * inflates the layout, then initCanvas sets a starting color and size and marks the matching
 * selection backgrounds, and only then does setListeners wire the swatches, size buttons and
 * toolbar actions. Color and size picks work the same way: the clicked view supplies the value
 * handed to the canvas, and one of six background views is shown as the selection marker. Choosing
 * a color also recolors the size buttons so they preview the current ink.
 */
package com.ralraro.screens.main.notes.types.gesture.gesturepainter

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.widget.ImageViewCompat
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView

import com.ralraro.R
import com.ralraro.screens.main.MainActivity
import com.ralraro.ui.GesturePainterCanvas
import com.ralraro.util.FileUtil

import kotlinx.android.synthetic.main.activity_gesture_painter.*

import java.util.UUID

class GesturePainterActivity : AppCompatActivity() {

    /**
     * Shared by all six color swatches. The color is read from the clicked swatch's image tint
     * list, so each swatch needs a tint set in the layout, or the non-null assertion throws before
     * the canvas is touched.
     */
    private val onColorSelectClickListener = View.OnClickListener {

        val color = ImageViewCompat.getImageTintList(it as ImageView)!!.defaultColor
        canvas.setColor(color)
        // Keeps the size buttons in step with the ink, so the stroke previews always show the
        // color that will be drawn.
        setSizesColor(color)

        // Each branch shows the background behind the clicked swatch and hides the other five.
        // INVISIBLE keeps the hidden views' layout space, so the swatch row does not change size
        // when the selection moves.
        when(it.id) {

            R.id.selectColorImageView1 -> {

                selectColorBackgroundImageView1.visibility = View.VISIBLE
                selectColorBackgroundImageView2.visibility = View.INVISIBLE
                selectColorBackgroundImageView3.visibility = View.INVISIBLE
                selectColorBackgroundImageView4.visibility = View.INVISIBLE
                selectColorBackgroundImageView5.visibility = View.INVISIBLE
                selectColorBackgroundImageView6.visibility = View.INVISIBLE
            }

            R.id.selectColorImageView2 -> {

                selectColorBackgroundImageView1.visibility = View.INVISIBLE
                selectColorBackgroundImageView2.visibility = View.VISIBLE
                selectColorBackgroundImageView3.visibility = View.INVISIBLE
                selectColorBackgroundImageView4.visibility = View.INVISIBLE
                selectColorBackgroundImageView5.visibility = View.INVISIBLE
                selectColorBackgroundImageView6.visibility = View.INVISIBLE
            }

            R.id.selectColorImageView3 -> {

                selectColorBackgroundImageView1.visibility = View.INVISIBLE
                selectColorBackgroundImageView2.visibility = View.INVISIBLE
                selectColorBackgroundImageView3.visibility = View.VISIBLE
                selectColorBackgroundImageView4.visibility = View.INVISIBLE
                selectColorBackgroundImageView5.visibility = View.INVISIBLE
                selectColorBackgroundImageView6.visibility = View.INVISIBLE
            }

            R.id.selectColorImageView4 -> {

                selectColorBackgroundImageView1.visibility = View.INVISIBLE
                selectColorBackgroundImageView2.visibility = View.INVISIBLE
                selectColorBackgroundImageView3.visibility = View.INVISIBLE
                selectColorBackgroundImageView4.visibility = View.VISIBLE
                selectColorBackgroundImageView5.visibility = View.INVISIBLE
                selectColorBackgroundImageView6.visibility = View.INVISIBLE
            }

            R.id.selectColorImageView5 -> {

                selectColorBackgroundImageView1.visibility = View.INVISIBLE
                selectColorBackgroundImageView2.visibility = View.INVISIBLE
                selectColorBackgroundImageView3.visibility = View.INVISIBLE
                selectColorBackgroundImageView4.visibility = View.INVISIBLE
                selectColorBackgroundImageView5.visibility = View.VISIBLE
                selectColorBackgroundImageView6.visibility = View.INVISIBLE
            }

            R.id.selectColorImageView6 -> {

                selectColorBackgroundImageView1.visibility = View.INVISIBLE
                selectColorBackgroundImageView2.visibility = View.INVISIBLE
                selectColorBackgroundImageView3.visibility = View.INVISIBLE
                selectColorBackgroundImageView4.visibility = View.INVISIBLE
                selectColorBackgroundImageView5.visibility = View.INVISIBLE
                selectColorBackgroundImageView6.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The stroke size is the clicked button's measured height in pixels. A button measured at 48
     * px sets size 48, so the available sizes come from how the layout sizes these six buttons,
     * not from constants in code.
     */
    private val onSizeSelectClickListener = View.OnClickListener {

        canvas.setSize((it as ImageView).measuredHeight)

        // Same one-of-six pattern as the color markers: only the clicked size's background stays
        // visible.
        when(it.id) {

            R.id.selectSizeImageView1 -> {

                selectSizeBackgroundImageView1.visibility = View.VISIBLE
                selectSizeBackgroundImageView2.visibility = View.INVISIBLE
                selectSizeBackgroundImageView3.visibility = View.INVISIBLE
                selectSizeBackgroundImageView4.visibility = View.INVISIBLE
                selectSizeBackgroundImageView5.visibility = View.INVISIBLE
                selectSizeBackgroundImageView6.visibility = View.INVISIBLE
            }

            R.id.selectSizeImageView2 -> {

                selectSizeBackgroundImageView1.visibility = View.INVISIBLE
                selectSizeBackgroundImageView2.visibility = View.VISIBLE
                selectSizeBackgroundImageView3.visibility = View.INVISIBLE
                selectSizeBackgroundImageView4.visibility = View.INVISIBLE
                selectSizeBackgroundImageView5.visibility = View.INVISIBLE
                selectSizeBackgroundImageView6.visibility = View.INVISIBLE
            }

            R.id.selectSizeImageView3 -> {

                selectSizeBackgroundImageView1.visibility = View.INVISIBLE
                selectSizeBackgroundImageView2.visibility = View.INVISIBLE
                selectSizeBackgroundImageView3.visibility = View.VISIBLE
                selectSizeBackgroundImageView4.visibility = View.INVISIBLE
                selectSizeBackgroundImageView5.visibility = View.INVISIBLE
                selectSizeBackgroundImageView6.visibility = View.INVISIBLE
            }

            R.id.selectSizeImageView4 -> {

                selectSizeBackgroundImageView1.visibility = View.INVISIBLE
                selectSizeBackgroundImageView2.visibility = View.INVISIBLE
                selectSizeBackgroundImageView3.visibility = View.INVISIBLE
                selectSizeBackgroundImageView4.visibility = View.VISIBLE
                selectSizeBackgroundImageView5.visibility = View.INVISIBLE
                selectSizeBackgroundImageView6.visibility = View.INVISIBLE
            }

            R.id.selectSizeImageView5 -> {

                selectSizeBackgroundImageView1.visibility = View.INVISIBLE
                selectSizeBackgroundImageView2.visibility = View.INVISIBLE
                selectSizeBackgroundImageView3.visibility = View.INVISIBLE
                selectSizeBackgroundImageView4.visibility = View.INVISIBLE
                selectSizeBackgroundImageView5.visibility = View.VISIBLE
                selectSizeBackgroundImageView6.visibility = View.INVISIBLE
            }

            R.id.selectSizeImageView6 -> {

                selectSizeBackgroundImageView1.visibility = View.INVISIBLE
                selectSizeBackgroundImageView2.visibility = View.INVISIBLE
                selectSizeBackgroundImageView3.visibility = View.INVISIBLE
                selectSizeBackgroundImageView4.visibility = View.INVISIBLE
                selectSizeBackgroundImageView5.visibility = View.INVISIBLE
                selectSizeBackgroundImageView6.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view references used by initCanvas and setListeners resolve against this
        // content view, so the layout must be set before either call.
        setContentView(R.layout.activity_gesture_painter)

        initCanvas()
        setListeners()
    }

    private fun initCanvas() {
        // The default ink is always the first swatch's tint. The size buttons are not recolored
        // here, so they keep their layout appearance until the first color click.
        canvas.setColor(ImageViewCompat.getImageTintList(selectColorImageView1 as ImageView)!!.defaultColor)
        selectColorBackgroundImageView1.visibility = View.VISIBLE
        selectColorBackgroundImageView2.visibility = View.INVISIBLE
        selectColorBackgroundImageView3.visibility = View.INVISIBLE
        selectColorBackgroundImageView4.visibility = View.INVISIBLE
        selectColorBackgroundImageView5.visibility = View.INVISIBLE
        selectColorBackgroundImageView6.visibility = View.INVISIBLE


        // getDimension returns pixels as a float, and toInt truncates, so 12.6 px becomes 12. The
        // third size marker is shown as selected regardless of this value.
        canvas.setSize(resources.getDimension(R.dimen.default_canvas_size).toInt())
        selectSizeBackgroundImageView1.visibility = View.INVISIBLE
        selectSizeBackgroundImageView2.visibility = View.INVISIBLE
        selectSizeBackgroundImageView3.visibility = View.VISIBLE
        selectSizeBackgroundImageView4.visibility = View.INVISIBLE
        selectSizeBackgroundImageView5.visibility = View.INVISIBLE
        selectSizeBackgroundImageView6.visibility = View.INVISIBLE
    }

    /**
     * Every color swatch shares one listener instance, and every size button shares another. Which
     * branch runs depends only on the clicked view's id.
     */
    private fun setListeners() {
        // Back closes the screen without saving, so any unsaved drawing is discarded.
        backImageView.setOnClickListener { finish() }
        selectColorImageView1.setOnClickListener(onColorSelectClickListener)
        selectColorImageView2.setOnClickListener(onColorSelectClickListener)
        selectColorImageView3.setOnClickListener(onColorSelectClickListener)
        selectColorImageView4.setOnClickListener(onColorSelectClickListener)
        selectColorImageView5.setOnClickListener(onColorSelectClickListener)
        selectColorImageView6.setOnClickListener(onColorSelectClickListener)
        selectSizeImageView1.setOnClickListener(onSizeSelectClickListener)
        selectSizeImageView2.setOnClickListener(onSizeSelectClickListener)
        selectSizeImageView3.setOnClickListener(onSizeSelectClickListener)
        selectSizeImageView4.setOnClickListener(onSizeSelectClickListener)
        selectSizeImageView5.setOnClickListener(onSizeSelectClickListener)
        selectSizeImageView6.setOnClickListener(onSizeSelectClickListener)
        saveTextView.setOnClickListener {
            // Save does nothing while the canvas has no bitmap. The activity stays open and no
            // file is written.
            if (canvas.bitmap != null) {

                // A random UUID name gives each save its own file instead of overwriting an
                // earlier drawing.
                val fileName = UUID.randomUUID().toString() + ".png"
                // Writes the bitmap as a PNG-named file under the "ralraro_gesture_note" location
                // in internal storage. The returned path is what MainActivity receives.
                val filePath = FileUtil.saveImageToInternalStorage(
                    canvas.bitmap!!,
                    "ralraro_gesture_note",
                    fileName, this
                )

                // Opens MainActivity with the saved path, then finishes this screen, so pressing
                // back from MainActivity does not return to the finished drawing.
                startActivity(MainActivity.getStartIntent(this, filePath))
                finish()
            }
        }
        // Clear, undo and redo are handled entirely by the canvas. This activity keeps no drawing
        // history of its own.
        clearImageView.setOnClickListener { canvas.clearCanvas() }
        undoImageView.setOnClickListener { canvas.undo() }
        redoImageView.setOnClickListener { canvas.redo() }
    }

    /**
     * SRC_IN keeps each icon's shape from its own alpha and replaces its visible pixels with the
     * color, so the size icons show the ink without changing their outlines.
     */
    private fun setSizesColor(color: Int) {
        selectSizeImageView1.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        selectSizeImageView2.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        selectSizeImageView3.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        selectSizeImageView4.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        selectSizeImageView5.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        selectSizeImageView6.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    companion object {

        /**
         * JvmStatic lets Java callers use GesturePainterActivity.getStartIntent(context) directly.
         * The intent carries no extras, so every launch starts with a blank canvas and the default
         * color and size.
         */
        @JvmStatic
        fun getStartIntent(context: Context): Intent {
            return Intent(context, GesturePainterActivity::class.java)
        }
    }
}
