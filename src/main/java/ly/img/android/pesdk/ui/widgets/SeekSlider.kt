/*
 * Draws a grey track over the full absolute range, a white bar from min to max, and a circle at
 * value, all mapped to pixels by xOf. Each touch event maps x back to a value, clamps it to
 * min..max and reports it. On ACTION_UP it reports the value again as the thumb's release.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A slider over the whole range set by [setAbsoluteMinMaxValue]; the thumb moves between [min] and [max].
 */
class SeekSlider(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    interface OnSeekBarChangeListener {
        fun onOnSeekBarValueChange(bar: SeekSlider, value: Float)

        fun onOnSeekBarThumbLeaved(bar: SeekSlider, value: Float)
    }

    var onSeekBarChangeListener: OnSeekBarChangeListener? = null
    var min = 0f
        set(value) {
            field = value
            invalidate()
        }
    var max = 1f
        set(value) {
            field = value
            invalidate()
        }
    var value = 0f
        set(value) {
            field = value
            invalidate()
        }
    private var absoluteMin = 0f
    private var absoluteMax = 1f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setAbsoluteMinMaxValue(min: Float, max: Float) {
        absoluteMin = min
        absoluteMax = max
        invalidate()
    }

    /**
     * With an absolute range of -1..1 and a width of 200, a value of 0.5 lands at x 150.
     */
    private fun xOf(value: Float) = (value - absoluteMin) / (absoluteMax - absoluteMin) * width

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        paint.color = Color.GRAY
        canvas.drawRect(0f, y - 2, width.toFloat(), y + 2, paint)
        paint.color = Color.WHITE
        canvas.drawRect(xOf(min), y - 4, xOf(max), y + 4, paint)
        // The thumb's radius is a quarter of the view's height.
        canvas.drawCircle(xOf(value), y, y / 2, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The inverse of xOf: x 150 of 200 over -1..1 gives 0.5, which is then clamped, so the
        // thumb never leaves min..max.
        value = (absoluteMin + event.x / width * (absoluteMax - absoluteMin)).coerceIn(min, max)
        onSeekBarChangeListener?.onOnSeekBarValueChange(this, value)
        if (event.action == MotionEvent.ACTION_UP) onSeekBarChangeListener?.onOnSeekBarThumbLeaved(this, value)
        return true
    }
}
