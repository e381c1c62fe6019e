/*
 * Drives the meeting QR scanner in Robolectric against one ServerReplacement that is started once
 * and shared by every test in the class. Each test logs in as a member and hands the camera
 * fragment a rendered frame of another member's QR code. It then works the picker dialogs that the
 * scan opens. The helpers build on each other: scan renders and delivers the frame, choose taps a
 * row and confirms, and the invitation helper combines both and waits for an open invitation plus
 * the wait dialog. The other member's answers are injected with server.act. Results are read from
 * started intents, shown dialogs and the server's invitation and meeting lists.
 */
package com.evmevik.ipimmeeting.ui.scan

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import app.home.ActivityPickerDialog
import app.home.CompanyPickerDialog
import app.home.MeetingDialogFragment
import app.net.socket.SocketClient
import app.util.LoadingDialogHelper
import app.util.QrCodeHelper
import camera.scan.CameraScanFragment
import com.evmevik.ipimmeeting.AppRun
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.RegSupport.dialog
import com.evmevik.ipimmeeting.RegSupport.laidOut
import com.evmevik.ipimmeeting.RegSupport.texts
import com.evmevik.ipimmeeting.ui.activity.JoinEventActivity
import com.evmevik.ipimmeeting.ui.home.MeetingDetailActivity
import com.evmevik.ipimmeeting.AppRun.loginAs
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.ServerReplacement
import java.time.Duration

/**
 * Two members on one server: Alice (U1: Acme Foods and Bright Tech) scans Carol (U3) or Bob (U2); Carol
 * (Delta Supplies, registered in two ongoing activities) scans Alice. The other side answers through the server.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanQRCodeForMeetingTest {
    /**
     * The server lives for the whole class, so invitations and meeting states changed by one test
     * remain for later ones. The helpers find invitations by sender, receiver and State rather
     * than assuming an empty list.
     */
    companion object {
        private lateinit var server: ServerReplacement

        @BeforeClass @JvmStatic fun startServer() { server = AppRun.startServer() }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    /**
     * Every scanner built by scan is recorded here so close can pause, stop and destroy it. Tests
     * with several rounds call close and clear this list between rounds.
     */
    private val controllers = mutableListOf<ActivityController<ScanQRCodeForMeetingActivity>>()

    /**
     * Runs after each test and is also called in the middle of tests. Besides destroying the
     * recorded activities, it disconnects the SocketClient singleton, which outlives any one
     * activity.
     */
    @After fun close() {
        controllers.forEach { it.pause().stop().destroy() }
        SocketClient.getInstance().disconnect()
    }

    /** Opens the scanner as [memberId] and shows it [memberToScan]'s QR code. */
    private fun scan(memberId: String, memberToScan: String): ScanQRCodeForMeetingActivity {
        // Login happens before the activity is built, so the scanner starts as this member.
        loginAs(server, memberId)
        val intent = Intent(RuntimeEnvironment.getApplication(), ScanQRCodeForMeetingActivity::class.java)
        // setup drives the activity through create, start and resume, so the camera fragment is
        // already in R.id.container when it is looked up.
        val controller = Robolectric.buildActivity(ScanQRCodeForMeetingActivity::class.java, intent).setup()
        controllers += controller
        val a = controller.get()
        val camera = a.supportFragmentManager.findFragmentById(R.id.container) as CameraScanFragment
        // The code comes from the server's own member record, so the scan matches whatever the
        // server holds for that member. first throws if the member id is absent.
        val code = server.members.first { it["MemberID"] == memberToScan }["QRCode"] as String
        // The printed code with a white margin around it, as the camera would see it.
        val qr = QrCodeHelper.instance.createQrCode(code, 300, 300, null)!!
        // A 400x400 white frame with the 300x300 code drawn at offset 50 leaves a 50-pixel white
        // margin on every side (50 + 300 + 50 = 400).
        val frame = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        Canvas(frame).apply { drawColor(Color.WHITE); drawBitmap(qr, 50f, 50f, null) }
        // The frame goes straight to the fragment's frame callback, so no real camera is involved.
        camera.onFrame(frame)
        return a
    }

    /** Taps the row of [list] (id [listId] in [d]) that shows [text], then the dialog's confirm. */
    private fun choose(d: DialogFragment, listId: Int, text: String) {
        // The list goes through laidOut before its children are read. first throws
        // NoSuchElementException if no child's texts contain the wanted text.
        val list = laidOut(d.requireView().findViewById(listId))
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { text in texts(it) }
        // The row is selected first, so the confirm button is pressed with that row chosen.
        row.performClick()
        d.requireView().findViewById<View>(R.id.tvConfirm).performClick()
    }

    /**
     * Only the most recent dialog is checked. It counts once it is showing and any text in its
     * window contains the given text, so an older dialog underneath never satisfies the wait.
     */
    private fun dialogShowing(text: String) = AppRun.waitUntil {
        val d: Dialog? = ShadowDialog.getLatestDialog()
        d != null && d.isShowing && texts(d.window!!.decorView).any { text in it }
    }

    /** Alice picks [company] to invite Carol from and waits; returns the open invitation. */
    private fun aliceInvitesCarolAs(company: String): Pair<ScanQRCodeForMeetingActivity, Map<String, Any?>> {
        // U1 scans U3's code, which opens the company picker. Choosing a company from it sends the
        // invitation.
        val a = scan("U1", "U3")
        choose(dialog(a, CompanyPickerDialog.tag), R.id.rvCompanies, company)
        var invitation: Map<String, Any?>? = null
        // Both conditions must hold together: an invitation from U1 to U3 with State 0 is on the
        // server, and the loading dialog is showing. lastOrNull returns the newest such
        // invitation, so one left open by an earlier round is not returned.
        assertTrue(AppRun.waitUntil {
            invitation = server.invitations.lastOrNull { it["From"] == "U1" && it["To"] == "U3" && it["State"] == 0 }
            invitation != null && LoadingDialogHelper.currentDialog?.isShowing == true
        })
        // Beyond any loading dialog, the latest dialog must carry the send-and-wait text.
        assertTrue(dialogShowing(a.getString(R.string.send_invitation_and_waiting)))
        return a to invitation!!
    }

    @Test
    fun invitationFromAChosenCompanyOpensTheMeetingWhenAccepted() {
        // The picked company and the activity appear on the invitation as FromMerchant M1 and
        // Activitye_ID A1.
        val (a, invitation) = aliceInvitesCarolAs("Acme Foods")
        assertEquals("M1", invitation["FromMerchant"])
        assertEquals("A1", invitation["Activitye_ID"])

        // The server answers as U3 from merchant M4 with OperationType 1. The scanner must then
        // open the meeting detail for the Meet_ID the server stored on that invitation, and must
        // finish itself.
        server.act("U3", "MeetConfirmr", "Initiate_Meet_ID" to invitation["ID"]!!, "Merchant_ID" to "M4", "OperationType" to 1)

        val detail = AppRun.nextStarted()!!
        assertEquals(MeetingDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(server.invitations.first { it["ID"] == invitation["ID"] }["Meet_ID"], detail.getStringExtra("meetId"))
        assertTrue(a.isFinishing)
    }

    @Test
    fun refusedCancelledAndUnansweredInvitationsEndTheWait() {
        // Refused: the refusal is shown and nothing opens.
        val (_, refused) = aliceInvitesCarolAs("Acme Foods")
        // The same answer with OperationType 2 must show the refusal text and start no activity.
        server.act("U3", "MeetConfirmr", "Initiate_Meet_ID" to refused["ID"]!!, "Merchant_ID" to "M4", "OperationType" to 2)
        val refusal = RuntimeEnvironment.getApplication().getString(R.string.meet_member_refuse_your_invitation)
        assertTrue(dialogShowing(refusal))
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        // Ends this round's scanner and socket early. The list is emptied so @After does not
        // destroy these controllers a second time.
        close(); controllers.clear()

        // Cancelled: the wait dialog's cancel withdraws the invitation on the server.
        val (cancelling, cancelled) = aliceInvitesCarolAs("Acme Foods")
        // Pressing cancel on the loading dialog is expected to produce the success toast, set the
        // invitation's State on the server to 3, and finish the scanner.
        LoadingDialogHelper.currentDialog!!.findViewById<View>(R.id.tvCancel).performClick()
        assertTrue(AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == cancelling.getString(R.string.success_cancel) })
        assertEquals(3, server.invitations.first { it["ID"] == cancelled["ID"] }["State"])
        assertTrue(cancelling.isFinishing)
        close(); controllers.clear()

        // Unanswered: after the countdown the wait ends with the timeout message.
        val (waiting, _) = aliceInvitesCarolAs("Acme Foods")
        // Moves the main looper's clock 61 seconds forward, so any countdown of 60 seconds or less
        // runs out without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(dialogShowing(waiting.getString(R.string.invitation_meeting_overtime)))
    }

    @Test
    fun companyNotInTheActivityIsOfferedTheJoinForm() {
        // The same scan, but choosing the other company, which must bring up the question about
        // joining the activity.
        val a = scan("U1", "U3")
        choose(dialog(a, CompanyPickerDialog.tag), R.id.rvCompanies, "Bright Tech")
        assertTrue(dialogShowing(a.getString(R.string.are_you_in_join_activity)))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The positive answer must start JoinEventActivity with merchant M2 and activity A1 as
        // extras.
        val join = AppRun.nextStarted()!!
        assertEquals(JoinEventActivity::class.java.name, join.component!!.className)
        assertEquals("M2", join.getStringExtra("para_merchant_id"))
        assertEquals("A1", join.getStringExtra("activityId"))
    }

    @Test
    fun appointmentMeetingWithTheScannedMemberIsStarted() {
        // Scanning U2 opens the meeting picker rather than the company picker. Picking MT00001
        // must start meeting E1 and leave that meeting with State 4 on the server.
        val a = scan("U1", "U2")
        choose(dialog(a, MeetingDialogFragment.TAG), R.id.rvMeetings, "MT00001")

        val detail = AppRun.nextStarted()!!
        assertEquals(MeetingDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("E1", detail.getStringExtra("meetId"))
        assertEquals(4, server.meetings.first { it["Meet_ID"] == "E1" }["State"])
    }

    @Test
    fun severalOngoingActivitiesAskWhichOneAndOneCompanyInvitesAtOnce() {
        // U3 scanning U1 opens the activity picker. Its rows sit in a list with the same id,
        // R.id.rvCompanies, that the company picker uses.
        val a = scan("U3", "U1")
        val d: DialogFragment = dialog(a, ActivityPickerDialog.tag)
        val shown = texts(d.requireView())
        // The shown texts are passed as the failure message, so a failing run prints what was
        // actually on screen.
        assertTrue(shown.toString(), "International Trade Expo" in shown.toString() && "Green Tech Fair" in shown.toString())
        choose(d, R.id.rvCompanies, "International Trade Expo")

        // Carol has one company: no company picker, the invitation goes out once from it.
        assertTrue(AppRun.waitUntil { server.invitations.any { it["From"] == "U3" } })
        shadowOf(Looper.getMainLooper()).idle()
        val sent = server.invitations.filter { it["From"] == "U3" }
        assertEquals(1, sent.size)
        assertEquals("A1", sent[0]["Activitye_ID"])
        assertEquals("M4", sent[0]["FromMerchant"])
    }

    @Test
    fun aListGivenToAnOpenPickerIsTheOneShown() {
        // Joins the row texts of a picker's list into one string, used both for contains checks
        // and as the failure message.
        fun shown(d: DialogFragment, listId: Int) = texts(laidOut(d.requireView().findViewById(listId))).toString()
        // Each round opens a picker, replaces its list while it is showing, and checks that only
        // the new rows are displayed.
        val activities: ActivityPickerDialog = dialog(scan("U3", "U1"), ActivityPickerDialog.tag)
        // takeLast(1) keeps only the last activity, so the first activity must vanish from the
        // rows.
        activities.setActivities(ArrayList(activities.activities.takeLast(1)))
        val activityRows = shown(activities, R.id.rvCompanies)
        assertTrue(activityRows, "Green Tech Fair" in activityRows && "International Trade Expo" !in activityRows)
        close(); controllers.clear()

        val companies: CompanyPickerDialog = dialog(scan("U1", "U3"), CompanyPickerDialog.tag)
        companies.setCompanies(ArrayList(companies.companies.takeLast(1)))
        val companyRows = shown(companies, R.id.rvCompanies)
        assertTrue(companyRows, "Bright Tech" in companyRows && "Acme Foods" !in companyRows)
        close(); controllers.clear()

        val meetings: MeetingDialogFragment = dialog(scan("U1", "U2"), MeetingDialogFragment.TAG)
        // An empty list must remove the meeting row entirely.
        meetings.setMeetings(ArrayList())
        assertTrue("MT00001" !in shown(meetings, R.id.rvMeetings))
    }
}
