/*
 * Opens MeetingDetailActivity while logged in as U1, for meetings held by a server replacement
 * shared across the class. Tests check the shown fields, the reminder and close actions, the
 * questionnaire that closing leads to, the missing-id case and the camera permission result. open
 * waits until the screen shows either its content or its reload view, so each test starts from a
 * settled state. Actions are confirmed through the latest alert dialog, and their effects are read
 * back from the server's meeting records by Meet_ID.
 */
package com.evmevik.ipimmeeting.ui.home

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.webkit.JsResult
import android.webkit.WebView
import android.widget.TextView
import com.evmevik.ipimmeeting.AppRun
import com.evmevik.ipimmeeting.AppRun.loginAs
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.ui.record.QuestionActivity
import com.evmevik.ipimmeeting.ui.scan.ScanQRCodeForMeetingActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import server.ServerReplacement

@RunWith(RobolectricTestRunner::class)
class MeetingDetailTest {
    companion object {
        private lateinit var server: ServerReplacement

        @BeforeClass @JvmStatic fun startServer() { server = AppRun.startServer() }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    @Before fun login() = loginAs(server, "U1")

    private fun open(meetId: String?): MeetingDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MeetingDetailActivity::class.java)
        // With a null id, the intent carries no meetId extra at all.
        if (meetId != null) intent.putExtra("meetId", meetId)
        val activity: MeetingDetailActivity = AppRun.launch(intent)
        // A meeting that fails to load still passes this wait by showing the reload view; the
        // assertion fails only if neither view appears.
        assertTrue(AppRun.waitUntil { shown(activity, R.id.svScrollView) || shown(activity, R.id.llReLoading) })
        return activity
    }

    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id).isShown
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    /**
     * first throws if no meeting has that id.
     */
    private fun meeting(id: String) = server.meetings.first { it["Meet_ID"] == id }
    private fun confirmLatestDialog() =
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    @Test
    fun waitingMeetingShowsItsDetailsAndRemindsOnce() {
        val a = open("E1")
        assertEquals("MT00001", text(a, R.id.tvMeetingNo))
        assertEquals(a.getString(R.string.meeting_status_waiting), text(a, R.id.tvMeetingStatus))
        assertEquals("Coastal Trading", text(a, R.id.tvCompanyName))
        assertEquals("Alice Chen", text(a, R.id.tvAppointment))
        assertFalse(shown(a, R.id.tvCloseMeeting))

        a.findViewById<View>(R.id.llWaring).performClick()
        confirmLatestDialog()
        assertTrue(AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == a.getString(R.string.warning_success) })
        // The server records the reminding member in the meeting's Reminded list.
        assertEquals(listOf("U1"), meeting("E1")["Reminded"])

        // The server said no more reminders: the second tap only explains, and sends nothing.
        a.findViewById<View>(R.id.llWaring).performClick()
        // On the second tap, the dialog carries the out_of_notifications message.
        assertEquals(a.getString(R.string.out_of_notifications),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun ongoingMeetingClosesAndTheAnsweredQuestionnaireReturnsOk() {
        val a = open("E3")
        // Checked with startsWith because more text follows the ongoing label.
        assertTrue(text(a, R.id.tvMeetingStatus).startsWith(a.getString(R.string.meeting_time_length_ongoing)))

        a.findViewById<View>(R.id.tvCloseMeeting).performClick()
        confirmLatestDialog()
        val question = AppRun.nextStarted()!!
        assertEquals(QuestionActivity::class.java.name, question.component!!.className)
        // Confirming the close sets the meeting's State to 1 on the server and opens the
        // questionnaire.
        assertEquals(1, meeting("E3")["State"])

        val q: QuestionActivity = AppRun.launch(question)
        val web = q.findViewById<WebView>(R.id.wvQuestion)
        // The questionnaire URL carries the meeting id, the member id and Language=3 on the
        // server's base address.
        assertEquals(server.base + "/web/Question?Meet_ID=E3&Member_ID=U1&Language=3", shadowOf(web).lastLoadedUrl)
        // The answered page raises an alert, which closes the questionnaire as answered.
        shadowOf(web).webChromeClient.onJsAlert(web, "", "Thank you", JsResult(JsResult.ResultReceiver { }))
        assertTrue(q.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(q).resultCode)

        // The result is handed back to the detail by hand. After it, the close action is hidden
        // and leaving the screen reports RESULT_OK to its caller.
        shadowOf(a).receiveResult(question, Activity.RESULT_OK, null)
        assertFalse(shown(a, R.id.tvCloseMeeting))
        a.findViewById<View>(R.id.ivBack).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
    }

    @Test
    fun missingMeetingIdShowsTheReloadView() {
        val a = open(null)
        assertTrue(shown(a, R.id.llReLoading))
        assertFalse(shown(a, R.id.svScrollView))
        // A missing id also shows the meeting_does_not_exist toast.
        assertEquals(a.getString(R.string.meeting_does_not_exist), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anInterruptedCameraRequestDecidesNothingAndAGrantOpensTheScanner() {
        val a = open("E1")
        // Android delivers an empty results array for an interrupted request, so nothing may
        // start. A grant then opens the scanner.
        a.onRequestPermissionsResult(100, arrayOf(Manifest.permission.CAMERA), IntArray(0))
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        a.onRequestPermissionsResult(100, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(ScanQRCodeForMeetingActivity::class.java.name, AppRun.nextStarted()!!.component!!.className)
    }
}
