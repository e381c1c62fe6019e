/*
 * Exercises the API layer against an in-process server replacement that starts once for the class
 * and shuts down after it. The first test checks how apiCall maps a timeout, a refused connection
 * and any other exception to status 9999 with its own code and message. The second checks that a
 * correctly signed request is accepted and one sent with a token other than the signed one is
 * refused. The third logs two socket clients in and checks that an invitation reaches only the
 * invited member. loginAs and PrefsStore carry the session and hosts that each call reads.
 */
package app.network.api

import app.net.socket.SocketClient
import app.util.PrefsStore
import app.util.RequestSigner
import com.evmevik.ipimmeeting.AppRun
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.network.ApiResponse
import com.evmevik.ipimmeeting.AppRun.loginAs
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.ServerReplacement
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException

/** The API layer against the server replacement: apiCall's error mapping, signed requests, the socket. */
@RunWith(RobolectricTestRunner::class)
class ApiLayerTest {
    companion object {
        private lateinit var server: ServerReplacement

        @BeforeClass @JvmStatic fun startServer() { server = AppRun.startServer() }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs the block through apiCall and reduces the result to status, errorCode and errorMsg, so
     * each case compares one list.
     */
    private fun failure(block: suspend () -> ApiResponse) = runBlocking { ApiMethods.apiCall(block) }
        .let { listOf(it.status, it.errorCode, it.errorMsg) }

    @Test
    fun transportFailuresMapToTheirCodesAndMessages() {
        assertEquals(listOf("9999", "7777", app.getString(R.string.connection_timeout)),
            failure { throw SocketTimeoutException("timeout") })
        // use closes the socket, so nothing listens on that port any more and the connection in
        // the next block fails.
        val closedPort = ServerSocket(0).use { it.localPort }
        assertEquals(listOf("9999", "1000", app.getString(R.string.connection_fail)),
            failure { Socket("127.0.0.1", closedPort); ApiResponse() })
        assertEquals(listOf("9999", "9999", app.getString(R.string.sys_error)),
            failure { throw IllegalStateException("broken body") })
    }

    @Test
    fun signedRequestIsAcceptedAndTamperedOneRefused() {
        // Stores U1's session, so getAccountInfo signs with U1's id and token.
        loginAs(server, "U1")
        val info = runBlocking { ApiMethods.getAccountInfo() }
        assertEquals("1", info.status)
        assertEquals("Alice Chen", (info.jsonResult as Map<*, *>)["MemberName"])

        // Signed for U1's own token, sent with another: the signature no longer covers what is sent.
        val token = PrefsStore.getUserToken()
        // The signature covers the sorted id and token. Appending "x" to the token sent means the
        // server sees values the signature does not match, and it answers "0" with errorCode
        // "1001".
        val signature = RequestSigner.sign(sortedMapOf("Member_ID" to "U1", "Member_Token" to token))
        val tampered = runBlocking { ApiClient.instance.apiService.getMemberInfo("U1", token + "x", signature) }
        assertEquals(listOf("0", "1001"), listOf(tampered.status, tampered.errorCode))
    }

    /** Connects [client] (to the stored socket URL), logs [memberId] in over it and collects what it receives. */
    private fun socketLogin(client: SocketClient, memberId: String, token: String): MutableList<JSONObject> {
        val got = mutableListOf<JSONObject>()
        var open = false
        // The listeners run the test's own code: one records when the connection opens, and the
        // other collects every message.
        client.connect(connectListener = { open = it }, messageListener = { got += it })
        assertTrue(AppRun.waitUntil { open })
        val login = JSONObject().put("Member_ID", memberId).put("MsgType", 1).put("Member_Token", token)
        assertTrue(client.send(login.toString().toByteArray()))
        // MsgType 5 marks the login reply. single then asserts it is the only message received so
        // far and that its Status is "1".
        assertTrue(AppRun.waitUntil { got.any { it.getJSONObject("JsonResult").getInt("MsgType") == 5 } })
        assertEquals("1", got.single().getString("Status"))
        return got
    }

    @Test
    fun socketLoginAndAnInvitationReachOnlyTheInvitedMember() {
        val base = runBlocking { ApiMethods.syncData("") }.jsonResult as Map<*, *>
        // The socket URL handed out by the sync data is stored before loginAs writes the session.
        PrefsStore.socketFlag = base["SocketInfo"].toString()
        loginAs(server, "U1")
        // The singleton and a fresh instance give two separate connections, one per member.
        val alice = SocketClient.getInstance()
        val carol = SocketClient()
        try {
            val toAlice = socketLogin(alice, "U1", PrefsStore.getUserToken())
            val toCarol = socketLogin(carol, "U3", server.session("U3")["AccessToken"] as String)

            // Bob scans Alice's code and invites her to a meeting.
            val invite = server.act("U2", "InviteToMeeting", "QRCode" to "QR-U1", "Merchant_ID" to "M3",
                "Activitye_ID" to "A1", "ScanType" to 1)
            assertEquals("1", invite["Status"])
            // A size of 2 means the login reply plus one new message, which must be the MsgType 3
            // invitation for the meeting the server just created.
            assertTrue(AppRun.waitUntil { toAlice.size == 2 })
            val msg = toAlice.last().getJSONObject("JsonResult")
            assertEquals(3, msg.getInt("MsgType"))
            assertEquals((invite["JsonResult"] as Map<*, *>)["Initiate_Meet_ID"], msg.getJSONObject("Json").getString("Initiate_Meet_ID"))
            // A 500 ms wait in which the second client receives nothing beyond its login reply.
            // false means the condition never held.
            assertFalse(AppRun.waitUntil(500) { toCarol.size > 1 })
        } finally {
            alice.disconnect()
            carol.disconnect()
        }
    }
}
