package com.cyterix.appbase.ui.ruler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Horizontal ruler dragged under a fixed centre indicator. It has one line per step and a long,
 * labelled line every tick steps; the value at step index n is min + n * step. Until
 * setMinMaxValue it runs from 0 to 100 in steps of 1.
 */
class RulerValuePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private var minValue = 0
    private var maxValue = 100
    private var stepValue = 1f
    private var tickCount = 5
    /** Step index under the indicator; fractional while dragging. */
    private var position = 0f
    private var lastTouchX = 0f
    private var lastNotifiedCount = -1
    private var listener: RulerValuePickerListener? = null

    private val density = resources.displayMetrics.density
    private val lineSpacing = 12 * density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        strokeWidth = density
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
    }
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(0xE5, 0x39, 0x35)
        strokeWidth = 3 * density
    }

    fun setValuePickerListener(listener: RulerValuePickerListener) {
        this.listener = listener
    }

    fun setMinMaxValue(min: Int, max: Int, step: Float, tick: Int, default: Int) {
        minValue = min
        maxValue = max
        stepValue = step
        tickCount = tick
        position = default.coerceIn(0, maxCount()).toFloat()
        invalidate()
    }

    /**
     * Moves the indicator to the step index and reports it as stopped. Posted, so the listener in
     * place when it runs gets the value.
     */
    fun selectValue(absoluteCount: Int) {
        post {
            position = absoluteCount.coerceIn(0, maxCount()).toFloat()
            invalidate()
            notifyValue(true)
        }
    }

    private fun maxCount(): Int = ((maxValue - minValue) / stepValue).toInt()

    private fun notifyValue(isStopped: Boolean) {
        val count = position.roundToInt()
        if (!isStopped && count == lastNotifiedCount) return
        lastNotifiedCount = count
        listener?.onValueChange(count, minValue + count * stepValue, isStopped)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((56 * density).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centre = width / 2f
        val first = floor(position - centre / lineSpacing).toInt().coerceAtLeast(0)
        val last = ceil(position + centre / lineSpacing).toInt().coerceAtMost(maxCount())
        for (i in first..last) {
            val x = centre + (i - position) * lineSpacing
            val isTick = tickCount > 0 && i % tickCount == 0
            canvas.drawLine(x, 0f, x, height * (if (isTick) 0.5f else 0.3f), linePaint)
            if (isTick) {
                val value = minValue + i * stepValue
                val label = if (value % 1f == 0f) value.toInt().toString() else value.toString()
                canvas.drawText(label, x, height - linePaint.descent(), linePaint)
            }
        }
        canvas.drawLine(centre, 0f, centre, height * 0.65f, indicatorPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Dragging left moves the ruler left, bringing higher values under the indicator.
                position = (position - (event.x - lastTouchX) / lineSpacing).coerceIn(0f, maxCount().toFloat())
                lastTouchX = event.x
                invalidate()
                notifyValue(false)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                position = position.roundToInt().toFloat()
                invalidate()
                notifyValue(true)
            }
        }
        return true
    }
}
