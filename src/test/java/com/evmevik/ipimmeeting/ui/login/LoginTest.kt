/*
 * Robolectric tests of the login screen against a replacement server shared by the class. A
 * successful phone login is checked by the activity started next and by what PrefsStore then holds
 * for member U1. The other test drives one screen through two stages. First come the empty-field
 * toasts. Then come two server refusals shown as alert dialogs, after which no activity may start
 * and no token may be stored.
 */
package com.evmevik.ipimmeeting.ui.login

import android.content.Intent
import app.util.PrefsStore
import com.evmevik.ipimmeeting.AppRun
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.ui.MainActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.ServerReplacement

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    companion object {
        private lateinit var server: ServerReplacement

        @BeforeClass @JvmStatic fun startServer() { server = AppRun.startServer() }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Returns the message of the alert being shown and dismisses that alert, so it does not stay
     * open under the next refusal's dialog.
     */
    private fun refusal(): String {
        val dialog = AppRun.shownAlert()!!
        return shadowOf(dialog).message.toString().also { dialog.dismiss() }
    }

    @Test
    fun phoneLoginStoresTheSessionAndOpensMain() {
        val login = loginScreen()
        assertEquals("+86", login.textOf(R.id.tvCode))
        login.type(R.id.etPhone, "13800000001")
        login.type(R.id.etPassword, "abc12345")
        login.tap(R.id.btnLogin)
        assertEquals(MainActivity::class.java.name, AppRun.nextStarted()?.component?.className)
        assertEquals("U1", PrefsStore.getMemberId())
        assertEquals(server.members.first { it["MemberID"] == "U1" }["Token"], PrefsStore.getUserToken())
        // The stored keeper user must carry two merchants, the count the server gives U1.
        assertEquals(2, PrefsStore.getKeeperUser()!!.merchants.size)
        assertEquals("13800000001", PrefsStore.getAccount())
    }

    @Test
    fun emptyFieldsAndRefusedLoginsShowTheirMessages() {
        // register_type 2 with an empty register_email opens the screen in e-mail mode with a
        // blank field, so the first tap hits the empty e-mail check.
        val login: LoginActivity = AppRun.launch(Intent(app, LoginActivity::class.java)
            .putExtra("register_type", 2).putExtra("register_email", ""))
        login.tap(R.id.btnLogin)
        assertEquals(app.getString(R.string.pls_input_email), ShadowToast.getTextOfLatestToast())
        login.type(R.id.etEmail, "alice@example.com")
        login.tap(R.id.btnLogin)
        assertEquals(app.getString(R.string.pls_input_pwd), ShadowToast.getTextOfLatestToast())

        // From here on, each tap passes the local checks and reaches the server, and the server's
        // refusals come back as dialogs rather than toasts.
        login.type(R.id.etPassword, "wrong-password")
        login.tap(R.id.btnLogin)
        assertEquals(app.getString(R.string.login_pwd_error), refusal())
        login.type(R.id.etEmail, "nobody@example.com")
        login.tap(R.id.btnLogin)
        assertEquals(app.getString(R.string.error_email_un_register), refusal())
        // Given a short wait, no activity may start after the two refusals.
        assertNull(AppRun.nextStarted(1_000))
        // An empty token shows that neither refused login stored a session.
        assertEquals("", PrefsStore.getUserToken())
    }
}
