package com.evmevik.ipimmeeting

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ServerReplacement
import java.time.Duration

/** What the registration and profile tests share (the server, a session), and what the tests share on lists and dialogs. */
object RegSupport {
    /** The server replacement of the running test class (started and stopped by the class). */
    lateinit var server: ServerReplacement

    /** Stores [memberId]'s session as a login does. */
    fun login(memberId: String) = AppRun.loginAs(server, memberId)

    /** Runs the main looper, its clock included, until [done] holds. */
    fun settle(done: () -> Boolean) =
        check(AppRun.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done() }) { "timed out" }

    /** Runs what the main looper has due within the next half second. */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /** The row of [list] that shows [text] (the list laid out first). */
    fun row(list: RecyclerView, text: String): View {
        var found: View? = null
        settle {
            // Lays the list out on each pass, since rows the adapter adds after the last frame are
            // attached only by a layout.
            laidOut(list)
            // Only attached rows are searched, so a row below the 4000-pixel layout height is not
            // found.
            found = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row ->
                texts(row).contains(text)
            }
            found != null
        }
        // settle throws on timeout, so found is set when this line is reached.
        return found!!
    }

    /** Lays [list] out now, as a frame would, at its own width (the screen's before its first frame) and tall enough that all its rows are bound. */
    fun laidOut(list: RecyclerView): RecyclerView {
        val exactly = View.MeasureSpec.EXACTLY
        // The width is 0 before the first frame, so the display's width is used.
        val width = list.width.takeIf { it > 0 } ?: list.resources.displayMetrics.widthPixels
        // A fixed, exact height of 4000 pixels lets the list bind every row that fits, not only
        // one screen's worth.
        list.measure(View.MeasureSpec.makeMeasureSpec(width, exactly), View.MeasureSpec.makeMeasureSpec(4000, exactly))
        list.layout(list.left, list.top, list.left + width, list.top + 4000)
        return list
    }

    /** The dialog fragment [activity] shows under [tag], once its view is made. */
    @Suppress("UNCHECKED_CAST")
    fun <T : DialogFragment> dialog(activity: FragmentActivity, tag: String): T {
        var f: T? = null
        // Waits for the view as well as the fragment, because the tag finds the fragment before
        // its view is created.
        assertTrue(AppRun.waitUntil { f = activity.supportFragmentManager.findFragmentByTag(tag) as T?; f?.view != null })
        return f!!
    }

    /**
     * Every TextView counts here, shown or not, unlike AppRun.texts. Buttons and edit fields are
     * TextViews too.
     */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The next activity the app starts, launched; it must be a [T]. */
    inline fun <reified T : Activity> next(): Pair<T, Intent> {
        val intent = AppRun.nextStarted()
        assertNotNull("no activity started", intent)
        // The failure names the component that was started, so a wrong screen shows in the
        // message.
        check(intent!!.component!!.className == T::class.java.name) { "started ${intent.component}" }
        return AppRun.launch<T>(intent) to intent
    }

    /**
     * The latest toast shown in the test, or null when none was shown.
     */
    fun toast(): String? = org.robolectric.shadows.ShadowToast.getTextOfLatestToast()?.toString()

    fun string(id: Int): String = RuntimeEnvironment.getApplication().getString(id)
}
