package com.evmevik.ipimmeeting

import android.app.Activity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (not a test): `mvn test -Dtest=AppStart`. Starts the server replacement, launches the
 * launcher activity and follows the app to the screen it lands on, writing a PNG of each screen to
 * target/screens/ and printing its texts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val server = AppRun.startServer()
        var activity: Activity? = AppRun.launchApp()
        var n = 1
        while (activity != null) {
            // The next intent is awaited before the screenshot, so each screen is drawn as it
            // stood when the app moved on or the wait ended. Null ends the walk.
            val next = AppRun.nextStarted()
            show(activity, n++)
            activity = next?.let { AppRun.launch(it) }
        }
        server.shutdown()
    }

    private fun show(activity: Activity, n: Int) {
        // Two digits keep the files in visit order when sorted, e.g. "03-LoginActivity.png".
        val file = File("target/screens/%02d-%s.png".format(n, activity.javaClass.simpleName))
        AppRun.screenshot(activity, file)
        println("== screen $n: ${activity.javaClass.name} -> $file")
        AppRun.texts(activity).forEach { println("   $it") }
    }
}
