/*
 * Function object that creates a Handler bound to the main looper on every call.
 */
package com.evmevik.ipimmeeting.ui.scan

import android.os.Handler
import android.os.Looper

object MainHandlerProvider : () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
