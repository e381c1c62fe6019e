/*
 * Robolectric tests of the My QR code screen while another member acts on the replacement server.
 * Each test logs in as U1 first and disconnects the socket client afterwards. It opens the screen
 * through a kept ActivityController, then has U2 act through server.act, and the resulting
 * invitation shows on the screen as a dialog fragment whose buttons the test clicks. Outcomes are
 * read from the next started activity, from the server's meetings, invitations and member rows,
 * and from the messages the server sent to U2. The last test decodes the shown QR image with ZXing
 * to follow its renewal over time and across a stop and restart.
 */
package com.evmevik.ipimmeeting.ui.profile

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.invitation.dialog.InvitCardDialogFragment
import app.invitation.dialog.InvitationDialogFragment
import app.net.socket.SocketClient
import app.util.PrefsStore
import com.evmevik.ipimmeeting.AppRun
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.RegSupport.dialog
import com.evmevik.ipimmeeting.RegSupport.laidOut
import com.evmevik.ipimmeeting.RegSupport.texts
import com.evmevik.ipimmeeting.ui.home.MeetingDetailActivity
import com.evmevik.ipimmeeting.AppRun.loginAs
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import server.ServerReplacement
import java.time.Duration

/** Two members on one server: Bob (U2) invites Alice (U1), who has My QR code open. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MyQrCodeTest {
    companion object {
        private lateinit var server: ServerReplacement

        @BeforeClass @JvmStatic fun startServer() { server = AppRun.startServer() }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    /**
     * The controller is kept so the renewal test can pause, stop, restart and resume the same
     * activity.
     */
    private lateinit var controller: ActivityController<MyQrCodeActivity>

    @Before fun login() = loginAs(server, "U1")

    /**
     * SocketClient is reached through getInstance, so one connection is shared across tests; each
     * test closes it.
     */
    @After fun dropSocket() = SocketClient.getInstance().disconnect()

    /** Opens My QR code and waits for the socket session (the company list shows once it is verified). */
    private fun openQrCode(): MyQrCodeActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MyQrCodeActivity::class.java)
        // setup carries the activity through create, start and resume and makes it visible before
        // the wait below.
        controller = Robolectric.buildActivity(MyQrCodeActivity::class.java, intent).setup()
        val a = controller.get()
        assertTrue(AppRun.waitUntil { a.findViewById<View>(R.id.rvCompanies).isShown })
        return a
    }

    /**
     * Reads the member's current QR text from the server. Renewal changes it, so callers read it
     * again after each wait.
     */
    private fun qrCodeOf(memberId: String) = server.members.first { it["MemberID"] == memberId }["QRCode"] as String

    /** Bob scans Alice's code: 1 invites to a meeting, 3 asks to exchange cards. */
    private fun bobScansAlice(scanType: Int) = server.act("U2", "InviteToMeeting", "QRCode" to qrCodeOf("U1"),
        "Merchant_ID" to "M3", "Activitye_ID" to "A1", "ScanType" to scanType)

    /**
     * Collects the Json payloads of the messages the server sent to memberId, keeping only those
     * whose JsonResult has the given MsgType.
     */
    private fun answersTo(memberId: String, msgType: Int) = server.sent.filter { it.first == memberId }
        .map { it.second["JsonResult"] as Map<*, *> }.filter { it["MsgType"] == msgType }.map { it["Json"] as Map<*, *> }

    /** The text of the QR code the header shows, or null while none is drawn. */
    private fun decodeShownQrCode(a: MyQrCodeActivity): String? = runCatching {
        // The list is laid out first because the QR image sits in its header.
        laidOut(a.findViewById(R.id.rvCompanies))
        val bitmap = (a.findViewById<ImageView>(R.id.ivQrCode).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // ZXing reads the ARGB pixels as luminance and binarizes them before decoding. Any
        // failure, such as a missing or non-bitmap drawable or no code found, turns into null
        // through runCatching.
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }.getOrNull()

    @Test
    fun acceptedInvitationWithAChosenCompanyOpensTheMeetingAndAnswersTheInviter() {
        val a = openQrCode()
        bobScansAlice(1)
        val d: InvitationDialogFragment = dialog(a, InvitationDialogFragment.TAG)
        assertTrue(d.requireView().findViewById<TextView>(R.id.tvCompanyName).text.contains("Bob Lee"))

        // Alice has two companies: she picks Acme Foods (the first), then accepts.
        val rows = laidOut(d.requireView().findViewById(R.id.rvCompanies))
        // Tapping the first row chooses that company, which the server then records as Merchant2
        // of the meeting, M1.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        d.requireView().findViewById<View>(R.id.tvAccept).performClick()

        val detail = AppRun.nextStarted()!!
        assertEquals(MeetingDetailActivity::class.java.name, detail.component!!.className)
        // The meeting id passed to the detail screen must match a meeting on the server and the
        // Meet_ID in the last type-4 answer sent to U2.
        val meetId = detail.getStringExtra("meetId")
        val meeting = server.meetings.first { it["Meet_ID"] == meetId }
        assertEquals("M1", meeting["Merchant2"])
        assertEquals(meetId, answersTo("U2", 4).last()["Meet_ID"])
    }

    @Test
    fun companiesGivenToAnOpenInvitationAreTheOnesShownAndAccepted() {
        val a = openQrCode()
        bobScansAlice(1)
        val d: InvitationDialogFragment = dialog(a, InvitationDialogFragment.TAG)
        // Only Acme Foods is offered now; as the sole company it is chosen without a tap.
        d.setCompanies(ArrayList(PrefsStore.getKeeperUser()!!.merchants.take(1)))
        // The row texts are joined into one string, which also serves as the failure message.
        val shown = texts(laidOut(d.requireView().findViewById(R.id.rvCompanies))).toString()
        assertTrue(shown, "Acme Foods" in shown && "Bright Tech" !in shown)
        d.requireView().findViewById<View>(R.id.tvAccept).performClick()

        val meetId = AppRun.nextStarted()!!.getStringExtra("meetId")
        assertEquals("M1", server.meetings.first { it["Meet_ID"] == meetId }["Merchant2"])
    }

    @Test
    fun refusedInvitationOnlyAnswersTheInviter() {
        val a = openQrCode()
        bobScansAlice(1)
        val d: InvitationDialogFragment = dialog(a, InvitationDialogFragment.TAG)
        d.requireView().findViewById<View>(R.id.tvRefuse).performClick()

        assertTrue(AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == a.getString(R.string.refused) })
        // State 2 on the invitation and OperationType 2 in the answer both mark the refusal.
        assertEquals(2, server.invitations.last()["State"])
        assertEquals(2, answersTo("U2", 4).last()["OperationType"])
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun acceptedCardExchangeOpensTheCardAndItsMerchant() {
        val a = openQrCode()
        bobScansAlice(3)
        val d: InvitCardDialogFragment = dialog(a, InvitCardDialogFragment.TAG)
        assertTrue(d.requireView().findViewById<TextView>(R.id.tvAccountName).text.contains("Bob Lee"))
        d.requireView().findViewById<View>(R.id.tvAccept).performClick()

        val cardIntent = AppRun.nextStarted()!!
        assertEquals("U2", cardIntent.getStringExtra("cardId"))
        // Accepting adds U2 to U1's card list on the server.
        assertTrue("U2" in server.members.first { it["MemberID"] == "U1" }["Cards"] as List<*>)
        val card: BusinessCardDetailActivity = AppRun.launch(cardIntent)
        val list = card.findViewById<RecyclerView>(R.id.rvCompanies)
        // The card's company list fills in later. It must reach two rows, and the second row opens
        // its merchant below.
        assertTrue(AppRun.waitUntil { list.adapter!!.itemCount == 2 })
        laidOut(list)
        assertEquals("Bob Lee", card.findViewById<TextView>(R.id.tvCardName).text.toString())

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val merchant: MerchantDetailActivity = AppRun.launch(AppRun.nextStarted()!!)
        assertTrue(AppRun.waitUntil { merchant.findViewById<View>(R.id.svDetailContainer).isShown })
        assertEquals("Coastal Trading", merchant.findViewById<TextView>(R.id.tvCompanyNameEn).text.toString())
    }

    @Test
    fun cardRequestAcceptedElsewhereStillOpensTheCard() {
        val a = openQrCode()
        bobScansAlice(3)
        val d: InvitCardDialogFragment = dialog(a, InvitCardDialogFragment.TAG)
        // Accepted on another device first: the server answers "already exchanged" (95) with the card.
        server.act("U1", "AddVCardConfirmr", "Initiate_Add_VCard_ID" to server.invitations.last()["ID"]!!, "OperationType" to 1)
        d.requireView().findViewById<View>(R.id.tvAccept).performClick()

        assertEquals("U2", AppRun.nextStarted()!!.getStringExtra("cardId"))
    }

    @Test
    fun qrCodeRenewsAfterValidTimeAndAfterComingBack() {
        val a = openQrCode()
        val first = qrCodeOf("U1")
        assertTrue(AppRun.waitUntil { decodeShownQrCode(a) == first })

        // Moving the main looper 60 seconds on runs past the code's valid time. The server must
        // then hold a new code, and the screen must show it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertTrue(AppRun.waitUntil { qrCodeOf("U1") != first && decodeShownQrCode(a) == qrCodeOf("U1") })

        val second = qrCodeOf("U1")
        // Stopping and restarting the same activity must also bring a new code, different from
        // both earlier ones.
        controller.pause().stop()
        controller.restart().start().resume()
        assertTrue(AppRun.waitUntil { qrCodeOf("U1") != second && decodeShownQrCode(a) == qrCodeOf("U1") })
        assertNotEquals(first, qrCodeOf("U1"))
    }
}
