/*
 * Shared helpers for driving the login-package screens, plus Robolectric tests of the registration
 * screen against a replacement server. The helpers move between activities by clicking views and
 * then launching whatever intent AppRun reports as started next; the other login tests reuse
 * sendCode and logIn. The tests register by phone and by e-mail and check the member rows the
 * server made. They also drive the resend countdown on the main looper, follow the
 * already-registered dialog to the login screen, and read a referral code from a ZXing-made QR
 * image through both the album and the camera. Finally, they check that each field rule stops
 * submission with its toast.
 */
package com.evmevik.ipimmeeting.ui.login

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.util.PrefsStore
import camera.scan.CameraScanFragment
import com.evmevik.ipimmeeting.AppRun
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.ui.MainActivity
import com.evmevik.ipimmeeting.ui.scan.ScanQRCodeActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.ServerReplacement
import java.io.File
import java.time.Duration

/** A first run: the app syncs the area codes and lands on the login screen. */
internal fun loginScreen(): LoginActivity {
    // The login screen is whatever the first launched activity starts next, so its intent is taken
    // from nextStarted instead of being built here.
    AppRun.launchApp<Activity>()
    return AppRun.launch(AppRun.nextStarted()!!)
}

/** Taps the view [id] of [a] and opens the screen that starts. */
internal fun <T : Activity> tapOpen(a: Activity, id: Int): T {
    a.tap(id)
    // The !! throws if the tap started nothing, which fails the calling test at this point.
    return AppRun.launch(AppRun.nextStarted()!!)
}

internal fun Activity.tap(id: Int) {
    findViewById<View>(id).performClick()
    // Runs the main-looper work the click posted, so the caller sees its effects.
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Sets the text programmatically; no key events occur, but text-change listeners on the field
 * still see the change.
 */
internal fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

internal fun Activity.textOf(id: Int) = findViewById<TextView>(id).text.toString()

/** Sends the verification code from [a] and returns the one the server sent to [key] ("86 phone" or e-mail). */
internal fun sendCode(server: ServerReplacement, a: Activity, key: String): String {
    // Removing the key first stops a code left over from an earlier test from satisfying the wait
    // below.
    server.sentCodes.remove(key)
    a.tap(R.id.tvSendCode)
    // Waits for the server to record a code and for the control to turn disabled, so the countdown
    // has begun when this returns.
    assertTrue(AppRun.waitUntil { server.sentCodes[key] != null && !a.findViewById<View>(R.id.tvSendCode).isEnabled })
    return server.sentCodes[key]!!
}

/** Logs in on a fresh login screen with [password] (the account the last session left filled in, or [phone]). */
internal fun logIn(password: String, phone: String? = null) {
    val login: LoginActivity = AppRun.launch(Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java))
    if (phone != null) login.type(R.id.etPhone, phone)
    login.type(R.id.etPassword, password)
    login.tap(R.id.btnLogin)
    // Success is judged only by the main screen being the next activity started.
    assertEquals(MainActivity::class.java.name, AppRun.nextStarted()?.component?.className)
}

/**
 * Native graphics mode gives bitmaps real pixels, which the referral tests need for the QR images
 * that qrBitmap draws.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RegisterTest {
    companion object {
        private lateinit var server: ServerReplacement

        @BeforeClass @JvmStatic fun startServer() { server = AppRun.startServer() }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    private fun str(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    private fun member(key: String, value: String) = server.members.first { it[key] == value }

    /** Fills the account part of the form after the code has been sent. */
    private fun RegisterActivity.fillAccount(code: String, nick: String, account: String, password: String) {
        type(R.id.etIdentifyCode, code)
        type(R.id.etNickName, nick)
        type(R.id.etMemberAccount, account)
        type(R.id.etPassword, password)
    }

    /** Agrees to the terms, registers, and expects the main screen with the new session stored. */
    private fun RegisterActivity.submit(): Map<String, Any?> {
        tap(R.id.ibAgree)
        tap(R.id.btnRegister)
        assertEquals(MainActivity::class.java.name, AppRun.nextStarted()?.component?.className)
        // The new member is found by the token PrefsStore now holds, which ties the stored session
        // to the row the registration created.
        return server.members.first { it["Token"] == PrefsStore.getUserToken() }
    }

    @Test
    fun registerByPhoneAsNewCompanyThenLogIn() {
        val reg: RegisterActivity = tapOpen(loginScreen(), R.id.tvRegister)
        assertEquals("+86", reg.textOf(R.id.tvCode))
        reg.type(R.id.etPhone, "13900000011")
        // sendCode is the first argument, so it runs and returns the code before fillAccount types
        // any field.
        reg.fillAccount(sendCode(server, reg, "86 13900000011"), "Dora", "dora", "pass1234")
        reg.type(R.id.etCompanyName, "Dora Foods")
        reg.type(R.id.etCompanyEmail, "info@dora.example")
        val u = reg.submit()
        assertEquals("13900000011", u["Phone"])
        // The server stores the area code without the plus sign that the screen shows.
        assertEquals("86", u["Code"])
        assertEquals("pass1234", u["Password"])
        assertEquals(u["MemberID"], PrefsStore.getMemberId())
        // single throws unless the new member is linked to exactly one merchant, the company this
        // registration made.
        val company = server.merchants.first { it["ID"] == (u["Merchants"] as List<*>).single() }
        assertEquals("Dora Foods", company["Name_EN"])

        // phone is left null, so the login uses the account left filled in on the login form.
        logIn("pass1234")
    }

    @Test
    fun registerByEmailWithReferralCodeThenLogIn() {
        val reg: RegisterActivity = tapOpen(loginScreen(), R.id.tvRegister)
        reg.tap(R.id.tvRegisterByEmail)
        reg.type(R.id.etEmail, "erin@example.com")
        reg.fillAccount(sendCode(server, reg, "erin@example.com"), "Erin", "erin", "pass5678")
        // The personal form asks for a referral code in place of the company details.
        reg.tap(R.id.llPersonalRegister)
        reg.type(R.id.etRecommendationCode, "COAST1")
        val u = reg.submit()
        assertEquals("erin@example.com", u["Email"])
        // The referral code links the new member to merchant M3 only, with no new company made.
        assertEquals(listOf("M3"), u["Merchants"])

        logIn("pass5678")
    }

    @Test
    fun sentCodeCountsDownBeforeItCanBeSentAgain() {
        val reg: RegisterActivity = tapOpen(loginScreen(), R.id.tvRegister)
        reg.type(R.id.etPhone, "13900000022")
        sendCode(server, reg, "86 13900000022")
        val looper = shadowOf(Looper.getMainLooper())
        // Idling runs the toast and the first countdown update that are already due, without
        // moving the clock.
        looper.idle()
        assertEquals(str(R.string.success_send_code), ShadowToast.getTextOfLatestToast())
        assertEquals("Resend in 59 s", reg.textOf(R.id.tvSendCode))
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals("Resend in 58 s", reg.textOf(R.id.tvSendCode))
        // After 1 + 57 = 58 seconds the control is still disabled. After 3 more (61 in all) it
        // must be enabled again, so the countdown ends between 58 and 61 seconds.
        looper.idleFor(Duration.ofSeconds(57))
        assertFalse(reg.findViewById<View>(R.id.tvSendCode).isEnabled)
        looper.idleFor(Duration.ofSeconds(3))
        assertTrue(reg.findViewById<View>(R.id.tvSendCode).isEnabled)
        assertEquals(str(R.string.send_identify_code), reg.textOf(R.id.tvSendCode))
    }

    @Test
    fun registeredPhoneOrEmailOffersTheLoginScreen() {
        // loginScreen runs first so the area codes are synced and the phone pass shows +86. Each
        // pass then launches a registration screen of its own.
        loginScreen()
        // Type 1 is phone and type 2 is e-mail, the same numbers the login intent carries as
        // register_type.
        for ((type, value) in listOf(1 to "13800000001", 2 to "bob@example.com")) {
            val reg: RegisterActivity = AppRun.launch(Intent(RuntimeEnvironment.getApplication(), RegisterActivity::class.java))
            if (type == 1) reg.type(R.id.etPhone, value) else { reg.tap(R.id.tvRegisterByEmail); reg.type(R.id.etEmail, value) }
            reg.tap(R.id.tvSendCode)
            val dialog = AppRun.shownAlert()
            assertEquals(str(if (type == 1) R.string.phone_exist_to_login else R.string.email_exist_to_login),
                shadowOf(dialog).message.toString())
            dialog!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            val login = AppRun.nextStarted()!!
            assertEquals(LoginActivity::class.java.name, login.component?.className)
            assertEquals(type, login.getIntExtra("register_type", 0))
            if (type == 1) {
                assertEquals("+86", login.getStringExtra("register_code"))
                assertEquals(value, login.getStringExtra("register_phone"))
            } else {
                assertEquals(value, login.getStringExtra("register_email"))
            }
        }
    }

    private fun qrBitmap(text: String): Bitmap {
        // encode returns a 300 by 300 matrix. Each set module becomes a black pixel and every
        // other pixel white, giving an image that ZXing can read back.
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        val b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        for (x in 0 until 300) for (y in 0 until 300) b.setPixel(x, y, if (m[x, y]) Color.BLACK else Color.WHITE)
        return b
    }

    /** Opens the referral choice on the personal form and picks item [which] (0 camera, 1 album). */
    private fun RegisterActivity.chooseReferralSource(which: Int) {
        tap(R.id.llPersonalRegister)
        tap(R.id.llRecommendation)
        // The source choice is an AppCompat list dialog. Clicking an item through its ListView
        // reaches the screen's item listener, and idling then runs what that click posted.
        val list = (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView
        list.performItemClick(null, which, which.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun referralCodeFromAnAlbumPicture() {
        // Granting the permission beforehand lets the album choice go straight on to the pick
        // intent that is checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val picture = File.createTempFile("referral", ".png")
        // PNG is lossless, so the file keeps exactly the black and white modules that qrBitmap
        // drew.
        picture.outputStream().use { qrBitmap("QR-U1").compress(Bitmap.CompressFormat.PNG, 100, it) }
        val reg: RegisterActivity = tapOpen(loginScreen(), R.id.tvRegister)
        reg.chooseReferralSource(1)
        // The album choice must start an activity for result; that request is answered below with
        // the picture's file URI.
        val pick = shadowOf(reg).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // receiveResult hands the URI to the screen's result handler under the request code of the
        // pick intent.
        shadowOf(reg).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // QR-U1 is Alice's code; her company M1 gives its referral code.
        assertTrue(AppRun.waitUntil { reg.textOf(R.id.etRecommendationCode) == "ACME01" })
    }

    @Test
    fun referralCodeFromTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val reg: RegisterActivity = tapOpen(loginScreen(), R.id.tvRegister)
        reg.chooseReferralSource(0)
        val scan = shadowOf(reg).nextStartedActivityForResult
        // The scanner is built from the exact intent the screen started, so receiveResult can
        // match its result to the original request.
        val scanner = Robolectric.buildActivity(ScanQRCodeActivity::class.java, scan.intent).setup().get()
        val camera = scanner.supportFragmentManager.findFragmentById(R.id.container) as CameraScanFragment
        // onFrame gets a generated image holding QR-U2. The scanner's result code and intent are
        // then passed back to the registration screen.
        camera.onFrame(qrBitmap("QR-U2"))
        shadowOf(reg).receiveResult(scan.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        // COAST1 is also the referral code the e-mail registration test types by hand.
        assertTrue(AppRun.waitUntil { reg.textOf(R.id.etRecommendationCode) == "COAST1" })
    }

    @Test
    fun fieldChecksStopTheSubmission() {
        // Opened before any sync: the area-code table is empty and the screen still comes up.
        val reg: RegisterActivity = AppRun.launch(Intent(RuntimeEnvironment.getApplication(), RegisterActivity::class.java))
        // With no area codes synced the code label is empty, and the phone checks below run
        // without one.
        assertEquals("", reg.textOf(R.id.tvCode))
        // The member count is taken first, because no failed check may add a member.
        val members = server.members.size
        // Each call taps register once and expects its message as the latest toast. The calls
        // follow the order in which the screen checks its fields.
        fun stops(message: Int) {
            reg.tap(R.id.btnRegister)
            assertEquals(str(message), ShadowToast.getTextOfLatestToast())
        }
        stops(R.string.pls_input_phone)
        reg.type(R.id.etPhone, "13900000033")
        stops(R.string.pls_input_identify_code)
        reg.type(R.id.etIdentifyCode, "123456")
        stops(R.string.pls_input_nickname)
        // The exclamation mark breaks the nickname format.
        reg.type(R.id.etNickName, "Fay!")
        stops(R.string.nickname_error_format)
        reg.type(R.id.etNickName, "Fay")
        assertEquals("13900000033", reg.textOf(R.id.etMemberAccount)) // filled from the phone when it lost focus
        reg.type(R.id.etMemberAccount, "")
        stops(R.string.pls_input_account)
        reg.type(R.id.etMemberAccount, "fay")
        stops(R.string.pls_input_pwd)
        // A password of letters only fails the format rule; the next one, with letters and digits,
        // passes it.
        reg.type(R.id.etPassword, "onlyletters")
        stops(R.string.pwd_formate)
        reg.type(R.id.etPassword, "pass1234")
        stops(R.string.pls_input_company_name)
        reg.type(R.id.etCompanyName, "Fay Ltd")
        stops(R.string.pls_input_company_email_address)
        // An address with no domain fails the valid-e-mail check for the company address.
        reg.type(R.id.etCompanyEmail, "fay@")
        stops(R.string.pls_input_valid_email)
        reg.type(R.id.etCompanyEmail, "fay@example.com")
        // Once every company field is valid, the remaining company check asks for teams.
        stops(R.string.pls_select_teams)
        reg.tap(R.id.llPersonalRegister)
        stops(R.string.pls_input_recommendation_code)
        // After switching to e-mail registration, an address without an at sign fails the same
        // valid-e-mail check.
        reg.tap(R.id.tvRegisterByEmail)
        reg.type(R.id.etEmail, "fay.example.com")
        stops(R.string.pls_input_valid_email)
        assertEquals(members, server.members.size)
    }
}
