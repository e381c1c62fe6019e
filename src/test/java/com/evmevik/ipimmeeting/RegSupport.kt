package com.evmevik.ipimmeeting

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertNotNull
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ServerReplacement
import java.time.Duration

/** What the registration and profile tests share: the server, a session, waiting, rows. */
object RegSupport {
    /** The server replacement of the running test class (started and stopped by the class). */
    lateinit var server: ServerReplacement

    /** Stores [memberId]'s session as a login does. */
    fun login(memberId: String) = AppRun.loginAs(server, memberId)

    /** Runs the main looper, its clock included, until [done] holds. */
    fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** Runs what the main looper has due within the next half second. */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /** The row of [list] that shows [text] (the list laid out first). */
    fun row(list: RecyclerView, text: String): View {
        var found: View? = null
        settle {
            val exactly = View.MeasureSpec.EXACTLY
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(4000, exactly))
            list.layout(0, 0, 1080, 4000)
            found = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { row ->
                texts(row).contains(text)
            }
            found != null
        }
        return found!!
    }

    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The next activity the app starts, launched; it must be a [T]. */
    inline fun <reified T : Activity> next(): Pair<T, Intent> {
        val intent = AppRun.nextStarted()
        assertNotNull("no activity started", intent)
        check(intent!!.component!!.className == T::class.java.name) { "started ${intent.component}" }
        return AppRun.launch<T>(intent) to intent
    }

    fun toast(): String? = org.robolectric.shadows.ShadowToast.getTextOfLatestToast()?.toString()

    fun string(id: Int): String = RuntimeEnvironment.getApplication().getString(id)
}
