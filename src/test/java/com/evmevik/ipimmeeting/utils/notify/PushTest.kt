/*
 * Checks how push messages from FCM and JPush reach the logged-in member U1. While a screen of the
 * app is in front, a push shows an AlertDialog. While the app is in the background, it posts a
 * notification to the meeting. With no screen alive, the notification opens VersionActivity and
 * carries the push fields. The fcm helper runs the push service through its lifecycle and idles
 * the main looper before the asserts look. Pushes for another member or of type 0 leave no trace,
 * a type 2 push is relayed as a local stop-meeting broadcast, and a new FCM token reaches the
 * server.
 */
package com.evmevik.ipimmeeting.utils.notify

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.util.LocaleUtil
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.service.JPushMessageReceiver
import com.evmevik.ipimmeeting.AppRun
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.ui.home.MeetingDetailActivity
import com.evmevik.ipimmeeting.AppRun.loginAs
import com.evmevik.ipimmeeting.ui.version.VersionActivity
import com.google.firebase.messaging.FirebaseMessagingService
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import server.ServerReplacement

@RunWith(RobolectricTestRunner::class)
class PushTest {
    companion object {
        private lateinit var server: ServerReplacement

        @BeforeClass @JvmStatic fun startServer() { server = AppRun.startServer() }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    /**
     * Getters, so every use reads the current application and the current notification list rather
     * than a value captured at construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Pushes are addressed by Member_ID, and only those for U1, the member logged in here, should
     * show.
     */
    @Before fun login() = loginAs(server, "U1")

    /** A screen of the app in front; pause().stop() sends the app to the background. */
    private fun screen() = Robolectric.buildActivity(Activity::class.java).setup()

    /** An FCM push as the push service delivers it, run to its end as the system would. */
    private fun fcm(member: String, type: String, meetId: String = "E1") {
        // The extras mirror what a push carries: member, message type, meeting id and text.
        val intent = Intent(app, FirebasePushService::class.java).setAction(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
            .putExtra("Member_ID", member).putExtra("MsgType", type).putExtra("Meet_ID", meetId).putExtra("Message", "Your meeting changed")
        // create, startCommand and destroy are chained so the push is handled completely before
        // the looper is idled.
        Robolectric.buildService(FirebasePushService::class.java, intent).create().startCommand(0, 1).destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun pushInFrontShowsADialogWhoseCheckOpensTheMeeting() {
        screen()
        fcm("U1", "1")

        // In front, the dialog is titled with the notification string and shows the push text, and
        // nothing is posted to the notification manager. Its positive button opens meeting E1.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.notification), shadowOf(dialog).title.toString())
        assertEquals("Your meeting changed", shadowOf(dialog).message.toString())
        assertTrue(notifications.isEmpty())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val detail = AppRun.nextStarted()!!
        assertEquals(MeetingDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("E1", detail.getStringExtra("meetId"))
    }

    @Test
    fun pushInTheBackgroundPostsANotificationToTheMeetingOrWithTheAppClosedToTheStart() {
        // pause().stop() keeps the activity alive but puts it in the background.
        val stopped = screen().pause().stop()
        fcm("U1", "1")
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // single() also checks that exactly one notification was posted.
        val notification = notifications.single()
        assertEquals("Your meeting changed", shadowOf(notification).contentText.toString())
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MeetingDetailActivity::class.java.name, opens.component!!.className)
        assertEquals("E1", opens.getStringExtra("meetId"))

        // Destroying the only screen leaves no activity alive. Earlier notifications are cancelled
        // so single() sees only the new one.
        stopped.destroy()
        app.getSystemService(NotificationManager::class.java)!!.cancelAll()
        fcm("U1", "1", "E3")
        // With no screen alive, the notification opens VersionActivity instead. The push fields
        // travel as extras, with MsgType read back as an int.
        val start = shadowOf(notifications.single().contentIntent).savedIntent
        assertEquals(VersionActivity::class.java.name, start.component!!.className)
        assertEquals("E3", start.getStringExtra("Meet_ID"))
        assertEquals(1, start.getIntExtra("MsgType", 0))
        assertEquals("U1", start.getStringExtra("Member_ID"))
    }

    /** JPush, through the broadcast the manifest names; its message may come without a title. */
    @Test
    fun jpushWithoutTitleInFrontShowsTheDialog() {
        screen()
        // The JPush message has no title. The category is the app package, and member, type and
        // meeting arrive as JSON in EXTRA_EXTRA, with MsgType as a number.
        val broadcast = Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE).addCategory(app.packageName)
            .putExtra(JPushInterface.EXTRA_MESSAGE, "Your meeting changed")
            .putExtra(JPushInterface.EXTRA_EXTRA, """{"Member_ID":"U1","MsgType":1,"Meet_ID":"E1"}""")
        app.sendBroadcast(broadcast)
        // Idling lets the receiver run and its dialog be posted before the check.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Your meeting changed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertTrue(notifications.isEmpty())
    }

    @Test
    fun pushesForAnotherMemberOrOfTypeZeroAreDropped() {
        screen()
        // One push for another member and one of type 0. Neither may leave a dialog or a
        // notification.
        fcm("U2", "1")
        fcm("U1", "0")
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertTrue(notifications.isEmpty())
    }

    @Test
    fun stopPushTellsTheOpenMeetingScreens() {
        val stopped = mutableListOf<String?>()
        // Collects the meetId of each stop-meeting broadcast sent through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { stopped += intent.getStringExtra("meetId") }
        }, IntentFilter(LocaleUtil.actionStopMeeting))
        val front = screen()
        // A type 2 push is sent once with the screen in front and once after it goes to the
        // background. Both must be relayed, giving two E3 entries in order.
        fcm("U1", "2", "E3")
        front.pause().stop()
        fcm("U1", "2", "E3")
        assertEquals(listOf("E3", "E3"), stopped)
    }

    @Test
    fun newTokenReachesTheServer() {
        // The new-token action with the token as an extra, as the token callback receives it.
        val intent = Intent(app, FirebasePushService::class.java).setAction(FirebaseMessagingService.ACTION_NEW_TOKEN)
            .putExtra("token", "fcm-token-1")
        Robolectric.buildService(FirebasePushService::class.java, intent).create().startCommand(0, 1).destroy()
        // Polls until the server stores the token under U1, the member logged in by @Before.
        assertTrue(AppRun.waitUntil { server.deviceTokens["U1"] == "fcm-token-1" })
    }
}
