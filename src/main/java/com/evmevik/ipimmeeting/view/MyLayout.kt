package com.evmevik.ipimmeeting.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/**
 * A LinearLayout that, when asked, keeps every touch from reaching its children (a read-only form).
 */
class MyLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var childViewsCanTouch = true

    fun setChildViewsCanTouch(canTouch: Boolean) {
        childViewsCanTouch = canTouch
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        !childViewsCanTouch || super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean =
        !childViewsCanTouch || super.onTouchEvent(event)
}
