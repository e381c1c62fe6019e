package com.evmevik.ipimmeeting

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.JsonUtils
import app.util.PrefsStore
import com.evmevik.ipimmeeting.entity.ClsUser
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import server.ServerReplacement
import java.io.File

/**
 * Runs the app as its host would, for the start and the tests: the server replacement in-process with
 * the app's settings pointed at it, activities launched from the intents the app starts, and the main
 * looper driven while the network threads work.
 */
object AppRun {
    /** The passwords' AES key (16 bytes) that runs set and the server replacement decrypts with. */
    const val AES_KEY = "SVFAHZ7NQWA5wD7sAYixtK=="

    /** A server replacement with the seed's state, the app's settings pointed at it. */
    fun startServer(): ServerReplacement {
        // Set before the server starts, so the key is in place before the first request it serves.
        System.setProperty("ipim.aesKey", AES_KEY)
        val server = ServerReplacement().start()
        // The URL is known only once the server has started, so the API setting follows the start.
        System.setProperty("ipim.apiUrl", server.url)
        return server
    }

    /** Stores [memberId]'s session and the hosts GetBaseInfo hands out, as a login and the start leave them. */
    fun loginAs(server: ServerReplacement, memberId: String) {
        val session = server.session(memberId)
        // Fails the setup at once when the session does not convert to a ClsUser.
        PrefsStore.setKeeperUser(JsonUtils.convert(session, ClsUser::class.java)!!)
        PrefsStore.setUserToken(session["AccessToken"] as String)
        PrefsStore.setSocketFlag(server.base.replace("http", "ws") + "/socket")
        PrefsStore.setWebFlag(server.base + "/web")
        PrefsStore.setAdminFlag(server.base + "/img")
    }

    /** Drives the main looper until [done] holds; false when [timeoutMs] passes first. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // Runs what is already queued on the main looper, so results posted by network threads
            // are handled before the check. The clock is not moved.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            // Gives the background threads time to post instead of spinning.
            Thread.sleep(20)
        }
        return false
    }

    /** The alert dialog the app shows (waited for), or null when none shows within [timeoutMs]. */
    fun shownAlert(timeoutMs: Long = 10_000): AlertDialog? {
        var dialog: AlertDialog? = null
        // The latest dialog is read again on each pass, so one shown after an earlier dismissed
        // one is still found.
        waitUntil(timeoutMs) { dialog = ShadowAlertDialog.getLatestAlertDialog(); dialog?.isShowing == true }
        // A dialog found but no longer showing when time runs out counts as none.
        return dialog?.takeIf { it.isShowing }
    }

    /** Launches the activity [intent] names: created, started, resumed and visible. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> launch(intent: Intent): T {
        // The intent must name a component. Its class decides what is built, and T is only a cast.
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The launcher activity, found through the manifest. */
    fun <T : Activity> launchApp(): T {
        val app = RuntimeEnvironment.getApplication()
        return launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** The next intent the app starts an activity with, or null when none comes within [timeoutMs]. */
    fun nextStarted(timeoutMs: Long = 10_000): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        waitUntil(timeoutMs) { intent = app.nextStartedActivity; intent != null }
        return intent
    }

    /** The texts a person sees on [activity]'s screen, in layout order. */
    fun texts(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            // A hidden view is skipped with everything under it, so gone tabs add no texts.
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }

    /** Draws [activity]'s window into a PNG (needs @GraphicsMode(NATIVE)). */
    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        // A window not laid out yet has zero size, and createBitmap rejects zero, so the size is
        // at least 1x1.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        // PNG is lossless, so the quality argument has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
