package app.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image button whose placeholder carries its word, so a user can tell what it does: the view's
 * content description is drawn centred on the image, in android:textColor (white by default) at
 * android:textSize (12sp by default), and the view is widened where the word needs it.
 */
class LabeledImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.textSize, android.R.attr.textColor))
        // The default of 12sp is scaled by the font size setting, for example 36 px at a
        // scaledDensity of 3.
        paint.textSize = a.getDimension(0, 12 * resources.displayMetrics.scaledDensity)
        paint.color = a.getColor(1, Color.WHITE)
        a.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Width needed is the text width plus horizontal padding; an empty description needs only
        // the padding.
        val needed = paint.measureText(contentDescription?.toString() ?: "") + paddingLeft + paddingRight
        // The +1 covers the fraction cut by toInt, so a width of 100.4 becomes 101.
        if (needed > measuredWidth) setMeasuredDimension(needed.toInt() + 1, measuredHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val word = contentDescription ?: return
        // ascent is negative, so this baseline centres the text vertically. For example, height
        // 100, ascent -30 and descent 8 give 61.
        canvas.drawText(word.toString(), width / 2f, (height - paint.ascent() - paint.descent()) / 2, paint)
    }
}
