/*
 * Covers the launcher, VersionActivity, against a ServerReplacement shared by the class. Launching
 * checks the version, stores base information in the local database and preferences, and then
 * starts either the login or the main screen. Tests change the server's Version, MinVersion and
 * failing list to reach the update dialogs and the reload view. restore resets those after every
 * test so the next launch sees a working server with no update pending. started returns null when
 * nothing opened within its wait, which is how tests show that the launch stopped.
 */
package com.evmevik.ipimmeeting.ui.version

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import app.db.ActivityDao
import app.db.AreaCodeDao
import app.util.PrefsStore
import com.evmevik.ipimmeeting.AppRun
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.ui.MainActivity
import com.evmevik.ipimmeeting.ui.login.LoginActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import server.ServerReplacement

/** The launcher: version check, base-info sync, then the login or the main screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        private lateinit var server: ServerReplacement

        @BeforeClass @JvmStatic fun startServer() { server = AppRun.startServer() }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    /**
     * Read when each test instance is built, which happens after startServer has run.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * restore writes this value back into both Version and MinVersion.
     */
    private val version = server.app["Version"]

    @After fun restore() {
        server.app["Version"] = version
        server.app["MinVersion"] = version
        server.failing.clear()
    }

    /**
     * Waits with a 3_000 limit for the next started activity and returns its class name, or null
     * if none started.
     */
    private fun started() = AppRun.nextStarted(3_000)?.component?.className

    /**
     * True once tvReloading becomes visible.
     */
    private fun reloadShown(a: VersionActivity) =
        AppRun.waitUntil { a.findViewById<View>(R.id.tvReloading).visibility == View.VISIBLE }

    @Test
    fun firstRunSyncsTheBaseInfoAndLandsOnLoginThenASessionLandsOnMain() {
        AppRun.launchApp<VersionActivity>()
        assertEquals(LoginActivity::class.java.name, started())
        // Long-term activities are stored but not listed.
        assertEquals(setOf("A1", "A2", "A4", "A5"), ActivityDao(app).getAllActivities().map { it.ID }.toSet())
        assertEquals(setOf("86", "852", "853"), AreaCodeDao(app).getAllAreaCodes().map { it.code }.toSet())
        assertEquals(server.base + "/img", PrefsStore.getAdminFlag())
        assertEquals(server.base + "/web", PrefsStore.getWebFlag())
        assertTrue(PrefsStore.getSocketFlag().startsWith("ws://"))

        // A stored token is enough for the second launch to go straight to the main screen.
        PrefsStore.setUserToken("a stored session")
        AppRun.launchApp<VersionActivity>()
        assertEquals(MainActivity::class.java.name, started())
    }

    @Test
    fun aFailingOrUnreachableServerShowsTheReloadViewAndReloadRetries() {
        // With the base-info call failing, the launch must stop at the reload view. Clicking
        // reloadView after the failure is cleared retries and reaches the login.
        server.failing += "GetBaseInfo"
        val a = AppRun.launchApp<VersionActivity>()
        assertTrue(reloadShown(a))
        assertNull(started())
        server.failing.clear()
        a.findViewById<View>(R.id.reloadView).performClick()
        assertEquals(LoginActivity::class.java.name, started())

        // With the server down, the same reload view appears. A new server is then started and
        // stored in the shared field, so stopServer shuts down that one.
        server.shutdown()
        val down = AppRun.launchApp<VersionActivity>()
        assertTrue(reloadShown(down))
        assertNull(started())
        server = AppRun.startServer()
    }

    @Test
    fun anOptionalUpdateCanBeSkippedByItsButtonAndAForcedOneCannot() {
        // Raising the server's Version to 1.1 brings up the optional update text.
        server.app["Version"] = "1.1"
        AppRun.launchApp<VersionActivity>()
        var dialog = AppRun.shownAlert()
        assertEquals(app.getString(R.string.update_dialog_has_update_content), shadowOf(dialog).message.toString())
        // Back leaves the dialog up; only its buttons answer it.
        dialog!!.onBackPressed()
        assertTrue(dialog.isShowing)
        // The negative button skips the update, and the launch carries on to the login.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals(LoginActivity::class.java.name, started())

        // Setting MinVersion to 1.1 as well makes the update forced. The dialog shows the
        // must-update text with its negative button gone, and nothing starts.
        server.app["MinVersion"] = "1.1"
        AppRun.launchApp<VersionActivity>()
        // Waits for a different alert, because the latest alert would otherwise still be the
        // optional one from the first launch.
        assertTrue(AppRun.waitUntil { ShadowAlertDialog.getLatestAlertDialog() != dialog })
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.update_dialog_must_update_content), shadowOf(dialog).message.toString())
        assertEquals(View.GONE, dialog!!.getButton(AlertDialog.BUTTON_NEGATIVE).visibility)
        assertNull(started())
    }

    @Test
    fun aLauncherStartOverTheRunningAppClosesAtOnce() {
        // Launcher action and category, with the activity marked as not the task root, is how a
        // second launcher start looks while the app is running. create alone must finish it.
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, VersionActivity::class.java)
        val controller = Robolectric.buildActivity(VersionActivity::class.java, launcher)
        shadowOf(controller.get()).setIsTaskRoot(false)
        controller.create()
        assertTrue(controller.get().isFinishing)
        controller.destroy()
    }
}
