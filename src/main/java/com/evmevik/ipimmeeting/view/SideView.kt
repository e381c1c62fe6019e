/*
 * Shows the section letters in equal-height cells and reports the letter under the finger. Setting
 * letters redraws the bar. onDraw and onTouchEvent both divide the height by the letter count, so
 * drawing and hit testing use the same cells.
 */
package com.evmevik.ipimmeeting.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.evmevik.ipimmeeting.R

/**
 * The A–Z index bar beside the card list: draws the section letters top to bottom and reports the
 * letter under the finger.
 */
class SideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    var letters: List<String> = ('A'..'Z').map { it.toString() } + "#"
        set(value) {
            field = value
            invalidate()
        }

    var onLetterTouched: ((String) -> Unit)? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.app_color)
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    override fun onDraw(canvas: Canvas) {
        if (letters.isEmpty()) return
        // Worked example: height 270 with the default 27 letters gives cells 10 px high. The
        // baseline of letter i sits at 10i + (10 + textSize)/2, which roughly centres the text in
        // its cell.
        val cell = height.toFloat() / letters.size
        letters.forEachIndexed { i, letter ->
            canvas.drawText(letter, width / 2f, cell * i + (cell + paint.textSize) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (letters.isEmpty() || height == 0) return false
        // Example: y 135 of 270 with 27 letters gives 13.5, which truncates to 13, so "N" is
        // reported. coerceIn keeps touches that move above or below the view on the first or last
        // letter.
        val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        onLetterTouched?.invoke(letters[index])
        return true
    }
}
