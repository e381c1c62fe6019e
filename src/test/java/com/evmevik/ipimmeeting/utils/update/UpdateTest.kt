/*
 * Follows an accepted optional update from the launcher's dialog to the install prompt. The
 * positive button starts UpdateIntentService, which the test builds from the recorded intent and
 * runs until it stops itself. The downloaded package must then be in the app's external Downloads
 * directory at the expected size. An ACTION_VIEW install intent must reach it through the app's
 * FileProvider, and notification 1 must report the finished download.
 */
package com.evmevik.ipimmeeting.utils.update

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.provider.OpenableColumns
import com.evmevik.ipimmeeting.AppRun
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.ui.version.VersionActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ServerReplacement
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    companion object {
        private lateinit var server: ServerReplacement

        @BeforeClass @JvmStatic fun startServer() { server = AppRun.startServer() }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    @Test
    fun agreedUpdateDownloadsThePackageAndStartsTheInstall() {
        val app = RuntimeEnvironment.getApplication()
        // Version 1.1 on the server brings up the update dialog, and its positive button accepts
        // the update.
        server.app["Version"] = "1.1"
        AppRun.launchApp<VersionActivity>()
        AppRun.shownAlert()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idles the main looper so that the service start caused by the click is recorded before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(app).nextStartedService
        assertEquals(UpdateIntentService::class.java.name, started.component!!.className)
        // Robolectric only records started services, so the service is built from the recorded
        // intent and started by hand.
        val service = Robolectric.buildService(UpdateIntentService::class.java, started).create().startCommand(0, 1)
        // The service stops itself once onHandleIntent returns; the system then destroys it.
        assertTrue(AppRun.waitUntil(20_000) { shadowOf(service.get()).isStoppedBySelf })
        service.destroy()

        // The file name and the 32768-byte length are what the server's package download is
        // expected to produce.
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "ipimmeeting.apk")
        assertEquals(32768L, file.length())
        val install = AppRun.nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The data uri names the FileProvider authority rather than a plain file path.
        assertEquals("com.evmevik.ipimmeeting.fileprovider", install.data!!.authority)
        // The installer reads the package through the FileProvider: the uri resolves to the downloaded file.
        app.contentResolver.query(install.data!!, null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals("ipimmeeting.apk", it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)))
            assertEquals(file.length(), it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE)))
        }
        // Notification id 1 is the one expected to carry the finished-download title.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1)
        assertEquals(app.getString(R.string.update_soft_down_success), shadowOf(notification).contentTitle.toString())
    }
}
