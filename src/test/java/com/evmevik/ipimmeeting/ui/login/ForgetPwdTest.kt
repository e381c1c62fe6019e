/*
 * Robolectric tests of the forgotten-password screen against a replacement server that is started
 * once for the class and shut down after it. Each test reaches the screen from the login screen
 * through the helpers defined with RegisterTest (loginScreen, tapOpen, tap, type, sendCode). One
 * test resets U1's password by phone, checks the server's member row and logs in with the new
 * password. The other checks that an unregistered e-mail gets an error dialog.
 */
package com.evmevik.ipimmeeting.ui.login

import android.app.AlertDialog
import android.view.View
import com.evmevik.ipimmeeting.AppRun
import com.evmevik.ipimmeeting.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import server.ServerReplacement

@RunWith(RobolectricTestRunner::class)
class ForgetPwdTest {
    companion object {
        /**
         * Every test in the class uses this one server; it is lateinit because JUnit runs
         * startServer before any test reads it.
         */
        private lateinit var server: ServerReplacement

        @BeforeClass @JvmStatic fun startServer() { server = AppRun.startServer() }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    @Test
    fun resetByPhoneThenLogInWithTheNewPassword() {
        val login = loginScreen()
        val fp: ForgetPwdActivity = tapOpen(login, R.id.tvForgetPwd)
        assertEquals("+86", fp.textOf(R.id.tvCode))
        fp.type(R.id.etPhone, "13800000001")
        // The key is the area code without its plus sign, a space and the number. sendCode clears
        // any earlier code under that key, so the code it returns belongs to this request.
        fp.type(R.id.etIdentifyCode, sendCode(server, fp, "86 13800000001"))
        fp.type(R.id.etPassword, "newpass99")
        fp.tap(R.id.btnSubmit)
        // The test polls until the screen finishes and takes that as the reset being accepted.
        assertTrue(AppRun.waitUntil { fp.isFinishing })
        assertEquals("newpass99", server.members.first { it["MemberID"] == "U1" }["Password"])

        // Logging in again on a fresh screen shows that the server's login accepts the new
        // password, not only that the row was changed.
        logIn("newpass99", phone = "13800000001")
    }

    @Test
    fun unregisteredEmailGetsNoCode() {
        val fp: ForgetPwdActivity = tapOpen(loginScreen(), R.id.tvForgetPwd)
        fp.tap(R.id.tvFPByEmail)
        fp.type(R.id.etEmail, "nobody@example.com")
        fp.tap(R.id.tvSendCode)
        var dialog: AlertDialog? = null
        // The dialog is read inside the poll and kept in the outer var, so its message can be
        // checked after the wait.
        assertTrue(AppRun.waitUntil { dialog = ShadowAlertDialog.getLatestAlertDialog(); dialog?.isShowing == true })
        assertEquals(fp.getString(R.string.error_email_un_register), shadowOf(dialog).message.toString())
        // Unlike a successful send, where sendCode waits for this control to turn disabled, a
        // refused address leaves it enabled.
        assertTrue(fp.findViewById<View>(R.id.tvSendCode).isEnabled)
    }
}
