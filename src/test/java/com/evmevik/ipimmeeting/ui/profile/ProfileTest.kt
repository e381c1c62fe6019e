/*
 * Robolectric tests of the profile screens: the member's companies, the business-card list, the
 * language setting and the password change. The server is stored in RegSupport.server, so this
 * class and the helpers imported from RegSupport share one instance. Tests edit server rows
 * directly to set up their cases. The password test puts U2's old password back at its end.
 */
package com.evmevik.ipimmeeting.ui.profile

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import app.util.LocaleUtil
import app.util.PrefsStore
import com.evmevik.ipimmeeting.AppRun
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.RegSupport.idle
import com.evmevik.ipimmeeting.RegSupport.login
import com.evmevik.ipimmeeting.RegSupport.next
import com.evmevik.ipimmeeting.RegSupport.row
import com.evmevik.ipimmeeting.RegSupport
import com.evmevik.ipimmeeting.RegSupport.server
import com.evmevik.ipimmeeting.RegSupport.settle
import com.evmevik.ipimmeeting.RegSupport.string
import com.evmevik.ipimmeeting.RegSupport.texts
import com.evmevik.ipimmeeting.RegSupport.toast
import com.evmevik.ipimmeeting.ui.MainActivity
import com.evmevik.ipimmeeting.ui.login.LoginActivity
import com.evmevik.ipimmeeting.view.SideView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

/** Issue 10: my companies, the business cards, the language and the password. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { RegSupport.server = AppRun.startServer() }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    private fun member(id: String) = server.members.first { it["MemberID"] == id }

    @Test
    fun myCompanies_listedKeptAndOpened() {
        login("U1")
        // The stored merchant list is emptied first, so the two IDs checked below must come from
        // the screen's own load being written back to PrefsStore.
        PrefsStore.setKeeperUser(PrefsStore.getKeeperUser()!!.apply { merchants.clear() })
        val screen = Robolectric.buildActivity(CompanyActivity::class.java).setup().get()
        // The row's result goes unused; the lookup is there only so the list has been filled
        // before the stored IDs are read.
        row(screen.findViewById(R.id.recyclerView), "Bright Tech")
        assertEquals(listOf("M1", "M2"), PrefsStore.getKeeperUser()!!.merchants.map { it.ID })

        row(screen.findViewById(R.id.recyclerView), "Acme Foods").performClick()
        val (detail, intent) = next<CompanyDetailActivity>()
        assertEquals("M1", intent.getStringExtra("companyId"))
        settle { AppRun.texts(detail).contains("Acme Foods") }
    }

    @Test
    fun businessCards_groupedByLetter_openACard() {
        login("U1")
        // A member with a Chinese name is added to show it grouped under Z after the Latin names.
        // Cards lists U3, U9 and U2 out of order, so any ordering comes from the screen.
        server.members += mutableMapOf<String, Any?>("MemberID" to "U9", "MemberName" to "张伟", "Merchants" to listOf("M2"))
        member("U1")["Cards"] = mutableListOf<Any?>("U3", "U9", "U2")
        val screen = Robolectric.buildActivity(BusinessCardActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.lvBusinessCard)
        // Six items are expected: three letter headers and three cards.
        settle { list.adapter!!.itemCount == 6 }

        row(list, "张伟")
        // The first text of each laid-out child is either its header letter or its card name,
        // taken in screen order.
        val shown = (0 until list.childCount).map { texts(list.getChildAt(it)).first() }
        assertEquals(listOf("B", "Bob Lee", "C", "Carol Wong", "Z", "张伟"), shown)
        assertEquals(listOf("B", "C", "Z"), screen.findViewById<SideView>(R.id.sideView).letters)
        // Reloaded once 张伟 has no company, his row (which showed one) shows none.
        server.members.last()["Merchants"] = mutableListOf<Any?>()
        // autoRefresh starts the pull-to-refresh reload without a gesture.
        screen.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        settle { row(list, "张伟").findViewById<TextView>(R.id.tvCompanyName).text.isEmpty() }

        row(list, "Carol Wong").performClick()
        val (_, intent) = next<BusinessCardDetailActivity>()
        // The card's member id, U3, is passed as cardId.
        assertEquals("U3", intent.getStringExtra("cardId"))
    }

    @Test
    fun languageChange_storedSentAndApplied() {
        login("U1")
        var announced = false
        // The receiver is registered before the screen opens, so the language-change broadcast
        // cannot go by unseen.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { announced = true }
        }, IntentFilter(LocaleUtil.actionChangeLanguage))
        val screen = Robolectric.buildActivity(LanguageSettingActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.tvCN).performClick()
        settle { screen.isFinishing }

        // Tapping the Chinese option must store language 1 for U1 on the server.
        assertEquals(1, member("U1")["Language"])
        assertEquals(LocaleUtil.langCn, LocaleUtil.getCurrentLanguage(RuntimeEnvironment.getApplication()))
        assertEquals(Locale.SIMPLIFIED_CHINESE, RuntimeEnvironment.getApplication().resources.configuration.locales[0])
        assertTrue(announced)
    }

    private fun passwordScreen(old: String, new: String, again: String) =
        Robolectric.buildActivity(ModifyPwdActivity::class.java).setup().get().apply {
            findViewById<EditText>(R.id.etOriginPassword).setText(old)
            findViewById<EditText>(R.id.etNewPassword).setText(new)
            findViewById<EditText>(R.id.etConfirmPassword).setText(again)
            findViewById<View>(R.id.btnSubmit).performClick()
        }

    private fun logIn(email: String, password: String): Boolean {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.tvLoginByEmail).performClick()
        screen.findViewById<EditText>(R.id.etEmail).setText(email)
        screen.findViewById<EditText>(R.id.etPassword).setText(password)
        screen.findViewById<View>(R.id.btnLogin).performClick()
        // A refused login starts nothing, so the wait runs out and the function returns false.
        val started = AppRun.nextStarted(3_000)
        return started?.component?.className == MainActivity::class.java.name
    }

    @Test
    fun passwordChange_thenTheNewOneLogsInAndTheOldNot() {
        login("U2")
        val screen = passwordScreen("abc12345", "newPass99", "newPass99")
        settle { screen.isFinishing }
        assertEquals("newPass99", member("U2")["Password"])

        assertTrue(logIn("bob@example.com", "newPass99"))
        assertTrue(!logIn("bob@example.com", "abc12345"))
        // The old password is put back on the server row, because the other password test expects
        // U2 to have it.
        member("U2")["Password"] = "abc12345"
    }

    @Test
    fun passwordChecks_stopTheChange() {
        login("U2")
        // Each case breaks one rule, and the message paired with it is the toast that case must
        // show.
        val checks = listOf(
            Triple("", "newPass99", "newPass99") to R.string.pls_input_origin_password,
            Triple("abc12345", "", "") to R.string.pls_input_new_password,
            Triple("abc12345", "abc12345", "abc12345") to R.string.pwd_old_same_new,
            Triple("abc12345", "12345678", "12345678") to R.string.pwd_formate,
            Triple("abc12345", "newPass99", "") to R.string.pls_input_new_password_again,
            Triple("abc12345", "newPass99", "newPass98") to R.string.new_password_not_equals_confirm_password)
        for ((fields, message) in checks) {
            val screen = passwordScreen(fields.first, fields.second, fields.third)
            assertEquals(string(message), toast())
            assertTrue(!screen.isFinishing)
        }
        // Pending work is let run after all cases, before the check that the stored password is
        // unchanged.
        idle()
        assertEquals("abc12345", member("U2")["Password"])
    }
}
