/*
 * Lets the user draw freehand strokes by touch and keeps them on an off-screen bitmap, with undo
 * and redo. A gesture builds drawPath. When the finger lifts, the stroke is painted onto
 * drawCanvas and a copy is saved in actionsList. onDraw shows the bitmap with the unfinished
 * stroke on top. Undo and redo move the newest stroke between actionsList and redoActionsList,
 * then wipe the bitmap and replay every stroke left in actionsList. canvasBitmap and drawCanvas
 * stay null until onSizeChanged runs, so it must come before any draw, touch, clear, undo or redo.
 */
package com.ralraro.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class GesturePainterCanvas : View {

    /**
     * One finished stroke, holding its path and the paint it was drawn with, so that the bitmap
     * can be rebuilt later.
     */
    inner class DrawAction {
        var path: Path
        var paint: Paint

        constructor(path: Path, paint: Paint) {
            this.path = path
            this.paint = paint
        }
    }

    private var drawPath: Path? = null
    private lateinit var drawPaint: Paint
    private var canvasPaint:Paint? = null
    private var paintColor: Int = Color.BLACK
    private var drawCanvas: Canvas? = null
    private var canvasBitmap: Bitmap? = null
    var actionsList: MutableList<DrawAction> = mutableListOf()
    var redoActionsList: MutableList<DrawAction> = mutableListOf()

    /**
     * setDrawing runs here so that drawPaint exists before any touch, setColor or setSize call
     * reaches it.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setDrawing()
    }

    private fun setDrawing() {
        drawPath = Path()
        drawPaint = Paint()
        drawPaint.color = paintColor
        drawPaint.isAntiAlias = true
        drawPaint.strokeWidth = 10f
        drawPaint.style = Paint.Style.STROKE
        drawPaint.strokeJoin = Paint.Join.ROUND
        drawPaint.strokeCap = Paint.Cap.ROUND
        canvasPaint = Paint(Paint.DITHER_FLAG)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A new blank bitmap is made on every size change, and the strokes in actionsList are
        // drawn on it again.
        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        drawCanvas = Canvas(canvasBitmap!!)
        for (action in actionsList) drawCanvas!!.drawPath(action.path, action.paint)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawBitmap(canvasBitmap!!, 0f, 0f, canvasPaint)
        // The stroke in progress is drawn over the bitmap. After ACTION_UP it is reset, so a
        // finished stroke never shows twice.
        canvas.drawPath(drawPath!!, drawPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val touchX = event.x
        val touchY = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> drawPath!!.moveTo(touchX, touchY)
            MotionEvent.ACTION_MOVE -> drawPath!!.lineTo(touchX, touchY)
            MotionEvent.ACTION_UP -> {
                drawPath!!.lineTo(touchX, touchY)
                drawCanvas!!.drawPath(drawPath!!, drawPaint)
                // Path and Paint are copied because drawPath is reset next and drawPaint may later
                // change color or width. Clearing the redo list means a new stroke drops any
                // strokes that were undone.
                actionsList.add(DrawAction(Path(drawPath), Paint(drawPaint)))
                redoActionsList.clear()
                drawPath!!.reset()
            }
            else -> return false
        }
        invalidate()
        return true
    }

    fun setColor(color: Int) {
        invalidate()
        drawPaint.color = color
    }

    fun setSize(size: Int) {
        // Only strokes drawn from now on use the new width, because saved strokes keep their own
        // paint copies.
        drawPaint.strokeWidth = size.toFloat()
    }

    fun clearCanvas() {
        // Only the pixels are wiped. actionsList and redoActionsList are left as they are, so a
        // later undo or redo replays the saved strokes.
        drawCanvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        invalidate()
    }
    val bitmap: Bitmap? get() = canvasBitmap
    // undo
    fun undo() {
        if (actionsList.isNotEmpty()) {
            redoActionsList.add(actionsList.last())
            actionsList.remove(actionsList.last())
            //redraw
            clearCanvas()
            for (action in actionsList) {
                drawCanvas!!.drawPath(action.path, action.paint)
            }
        }
    }

    //redo
    fun redo() {
        if (redoActionsList.isNotEmpty()) {
            actionsList.add(redoActionsList.last())
            redoActionsList.remove(redoActionsList.last())
            //redraw
            clearCanvas()
            for (action in actionsList) {
                drawCanvas!!.drawPath(action.path, action.paint)
            }
        }
    }
}
