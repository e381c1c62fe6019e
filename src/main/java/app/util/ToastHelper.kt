/*
 * Shows a toast from a string resource or a text; the duration flag defaults to short, and
 * @JvmOverloads gives Java callers the two-argument forms too.
 */
package app.util

import android.content.Context
import android.widget.Toast

/**
 * [Toast 帮助类]
 */
object ToastHelper {
    @JvmField val instance = this

    @JvmOverloads
    fun showToast(context: Context, resId: Int, shortDuration: Boolean = true) {
        Toast.makeText(context, resId, if (shortDuration) Toast.LENGTH_SHORT else Toast.LENGTH_LONG).show()
    }

    @JvmOverloads
    fun showToastText(context: Context, text: String, shortDuration: Boolean = true) {
        Toast.makeText(context, text, if (shortDuration) Toast.LENGTH_SHORT else Toast.LENGTH_LONG).show()
    }
}
