/*
 * Exercises the registration screens against a server replacement shared through RegSupport,
 * logged in as U1 before each test. Tests drive the my-registrations list (ActActivity), the
 * activity and company pickers, the join form (JoinEventActivity) and the preset-item picker by
 * taps and typed text. They then read the saved registration back from the server's registration
 * records. Screens reached by navigation are launched with next<T>(), which checks the started
 * class and returns the intent as well, so extras such as para_join_type can be asserted. Waits go
 * through settle, which advances the main looper and its clock until a condition holds.
 */
package com.evmevik.ipimmeeting.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Issue 9: my registrations, joining an activity, editing, the preset items and the form's checks. */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {
    companion object {
        /**
         * Stored in RegSupport.server because RegSupport.login and the reg lookup read it from
         * there; it is shared by every test in the class.
         */
        @BeforeClass @JvmStatic fun startServer() { RegSupport.server = AppRun.startServer() }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    @Before
    fun setUp() = login("U1")

    /**
     * Matches on the Activitye_ID key as spelled in the server records. Returns null when no
     * registration exists, which lets a test wait for a submission or prove that a refused one
     * never arrived.
     */
    private fun reg(activityId: String, merchantId: String) =
        server.registrations.firstOrNull { it["Activitye_ID"] == activityId && it["Merchant_ID"] == merchantId }

    /**
     * Builds the form directly with the extras the list passes. Tests here use join type 0 for a
     * new form; the list is seen passing 1 for an editable registration and 2 for a read-only one.
     */
    private fun form(activityId: String, merchantId: String, joinType: Int): JoinEventActivity =
        Robolectric.buildActivity(JoinEventActivity::class.java, Intent()
            .putExtra("activityId", activityId).putExtra("para_merchant_id", merchantId)
            .putExtra("para_join_type", joinType)).setup().get()

    private fun Activity.edit(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    @Test
    fun joinForCompany_showsInMyRegistrationsAndAsJoined() {
        val mine = Robolectric.buildActivity(ActActivity::class.java).setup().get()
        mine.findViewById<View>(R.id.ivAddActivity).performClick()
        // Each next call asserts the class of the started activity before launching it, so a wrong
        // navigation step fails here rather than at a later lookup.
        val (pick, _) = next<SelectActActivity>()
        row(pick.findViewById(R.id.rvActs), "Green Tech Fair").performClick()
        val (companies, _) = next<SelectCompanyActivity>()
        row(companies.findViewById(R.id.rvCompanies), "Bright Tech").performClick()
        val (join, _) = next<JoinEventActivity>()

        join.findViewById<View>(R.id.llSpecialBuyer).performClick()
        join.findViewById<View>(R.id.llOnLine).performClick()
        join.edit(R.id.etBoothLocation, "Hall 5 E-01")
        join.findViewById<View>(R.id.btnCommit).performClick()
        // The commit reaches the server asynchronously, so the test waits until a registration for
        // A2 and M2 exists.
        settle { reg("A2", "M2") != null }

        val r = reg("A2", "M2")!!
        // A flag counts as set whether the record holds a boolean true or the string true.
        assertEquals(listOf(true, false, true, true, false),
            listOf("Supplier", "Procurer", "Invited", "Is_Online", "Is_Offline").map { r[it] == true || r[it] == "true" })
        // Only the booth was typed; the contact, Core1 and email values come from what the form
        // had already filled in.
        assertEquals(listOf("Hall 5 E-01", "Alice Chen", "86", "alice@example.com"),
            listOf("Booth_Location", "Contacter1", "Core1", "Email1").map { r[it].toString() })
        // Back to my registrations, which the join-success broadcast refreshes.
        val back = AppRun.nextStarted()!!
        assertEquals(ActActivity::class.java.name, back.component!!.className)
        // CLEAR_TOP on the return intent brings back the existing list screen, which is why the
        // still-open mine instance is checked for the new row.
        assertTrue(back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        texts(row(mine.findViewById(R.id.rvActivities), "Bright Tech"))
            .let { assertTrue(it.toString(), it.contains("Green Tech Fair")) }
        // A fresh company picker for A2 now marks the registered company with the applyed label.
        val again = Robolectric.buildActivity(SelectCompanyActivity::class.java,
            Intent().putExtra("activityId", "A2")).setup().get()
        assertTrue(texts(row(again.findViewById(R.id.rvCompanies), "Bright Tech")).contains(string(R.string.applyed)))
    }

    @Test
    fun myRegistrations_dropAFilterChoiceLeftByClosingThePopupAndStopAnOfflineRefresh() {
        val mine = Robolectric.buildActivity(ActActivity::class.java).setup().get()
        val rows = mine.findViewById<RecyclerView>(R.id.rvActivities)
        // Waits for the first load so the unfiltered row count can be compared after the filter
        // round trip.
        settle { (rows.adapter?.itemCount ?: 0) > 0 }
        val all = rows.adapter!!.itemCount
        // Read through a lambda because each tap on the filter shows a popup again, and later
        // steps must use the latest one.
        val popup = { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow }
        mine.findViewById<View>(R.id.llFilterStatus).performClick()
        val options = popup().contentView.findViewById<RecyclerView>(R.id.rvFilter)
        settle { options.findViewHolderForAdapterPosition(0) != null }
        options.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        popup().dismiss()
        mine.findViewById<View>(R.id.llFilterStatus).performClick()
        popup().contentView.findViewById<View>(R.id.tvConfirm).performClick()
        val refresh = mine.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Confirming reloads the list; state None means the refresh layout has finished.
        settle { refresh.state == RefreshState.None }
        assertEquals(string(R.string.status), mine.findViewById<TextView>(R.id.tvStatus).text.toString())
        assertEquals(all, rows.adapter!!.itemCount)

        // A null active network makes the connectivity shadow report no connection. The pulled
        // refresh must then end and explain itself by toast.
        shadowOf(mine.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        refresh.autoRefresh()
        settle { refresh.state == RefreshState.None }
        assertEquals(string(R.string.please_check_network), toast())
    }

    @Test
    fun editRegistration_savesAndPatchesTheRow() {
        val mine = Robolectric.buildActivity(ActActivity::class.java).setup().get()
        row(mine.findViewById(R.id.rvActivities), "Year-round Sourcing Club").performClick()
        val (edit, intent) = next<JoinEventActivity>()
        // The list opens a saved, editable registration with join type 1.
        assertEquals(1, intent.getIntExtra("para_join_type", -1))
        // Textiles in the purchaser field shows the saved registration has been loaded into the
        // form.
        settle { edit.findViewById<TextView>(R.id.tvSelectPurchaser).text.toString() == "Textiles" }
        assertEquals(string(R.string.modify), edit.findViewById<TextView>(R.id.btnCommit).text.toString())

        edit.findViewById<View>(R.id.llSupplier).performClick()
        edit.edit(R.id.etBoothLocation, "Hall 9 Z-9")
        edit.findViewById<View>(R.id.btnCommit).performClick()
        // Waits on the new booth value, since the save reaches the server asynchronously.
        settle { reg("A3", "M1")!!["Booth_Location"] == "Hall 9 Z-9" }

        val r = reg("A3", "M1")!!
        // Tapping llSupplier sets Supplier alongside the loaded Procurer and online flags, while
        // Core1 keeps its saved 86.
        assertEquals(listOf(true, true, true), listOf("Supplier", "Procurer", "Is_Online").map { r[it] == true || r[it] == "true" })
        assertEquals("86", r["Core1"])
        // The form closes after a successful save.
        settle { edit.isFinishing }
        // The edit-success broadcast gives the row the form's participation label.
        val label = string(R.string.menu_meeting) + "/" + string(R.string.company_type_purchaser)
        settle { texts(row(mine.findViewById(R.id.rvActivities), "Year-round Sourcing Club")).contains(label) }
    }

    @Test
    fun presetItems_pickedAndReturnedToTheForm() {
        val join = form("A1", "M2", 0)
        join.findViewById<View>(R.id.tvSelectSupplier).performClick()
        // started is the picker's launch intent, kept so the form can receive the result for that
        // request.
        val (picker, started) = next<ApplyItemActivity>()
        val items = picker.findViewById<RecyclerView>(R.id.rvItems)
        row(items, "Electronics").performClick()
        row(items, "Packaging").performClick()
        picker.findViewById<View>(R.id.tvTitleRight).performClick()

        val result = shadowOf(picker)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The chosen items come back as their ids joined by a comma, P2 then P5.
        assertEquals("P2,P5", result.resultIntent.getStringExtra("para_apply_select_id"))
        // Robolectric does not pass a finished activity's result back on its own, so the test
        // delivers it to the form.
        shadowOf(join).receiveResult(started, result.resultCode, result.resultIntent)
        assertEquals("Electronics,Packaging", join.findViewById<TextView>(R.id.tvSelectSupplier).text.toString())

        // Opened again, the picker starts from the ids the form holds.
        join.findViewById<View>(R.id.tvSelectSupplier).performClick()
        assertEquals("P2,P5", AppRun.nextStarted()!!.getStringExtra("para_merchant_interest_id"))
    }

    @Test
    fun readOnlyRegistration_blocksEdits() {
        val mine = Robolectric.buildActivity(ActActivity::class.java).setup().get()
        val listed = row(mine.findViewById(R.id.rvActivities), "Spring Fair 2020")
        // The row's status badge is shown within the screen's width.
        val badge = listed.findViewById<TextView>(R.id.tvActivityStatus)
        // getLocationOnScreen gives the badge's left edge. Left plus width within the decor view's
        // width means the badge is not cut off on the right.
        val shownAt = IntArray(2).also { badge.getLocationOnScreen(it) }
        assertEquals(string(R.string.act_status_3), badge.text.toString())
        assertTrue(badge.isShown && badge.width > 0 && shownAt[0] + badge.width <= mine.window.decorView.width)
        listed.performClick()
        val (view, intent) = next<JoinEventActivity>()
        // A read-only registration is opened with join type 2.
        assertEquals(2, intent.getIntExtra("para_join_type", -1))
        // The loaded contact name shows the registration has been filled in before the read-only
        // checks.
        settle { view.findViewById<TextView>(R.id.etContactName1).text.toString() == "Alice Chen" }
        assertEquals(View.GONE, view.findViewById<View>(R.id.btnCommit).visibility)

        // A tap on the purchaser role reaches nothing: the purchaser part stays hidden.
        val role = view.findViewById<View>(R.id.llPurchaser)
        val at = IntArray(2).also { role.getLocationInWindow(it) }
        val x = at[0] + role.width / 2f
        val y = at[1] + role.height / 2f
        val now = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // The tap goes in as a real down and up pair at the role's centre, sent through the
            // decor view rather than performClick, so whatever stops touches on the read-only form
            // is exercised.
            view.window.decorView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
        }
        // Lets anything a click would post run before the check.
        idle()
        assertEquals(View.GONE, view.findViewById<View>(R.id.llPurchaserContainer).visibility)
    }

    @Test
    fun formChecks_stopTheSubmission() {
        val join = form("A4", "M1", 0)
        val commit = join.findViewById<View>(R.id.btnCommit)
        // Taps commit and returns the latest toast. Each expected message differs from the one
        // before, so each assertion proves a new refusal.
        fun refusal(): String? { commit.performClick(); return toast() }

        // Each step satisfies the check that just refused and expects the next check in order.
        join.findViewById<View>(R.id.llSupplier).performClick()
        assertEquals(string(R.string.select_your_activity_ID), refusal())
        join.findViewById<View>(R.id.llPurchaser).performClick()
        assertEquals(string(R.string.select_your_join_activity_type), refusal())
        join.findViewById<View>(R.id.llOffLine).performClick()
        // A single space still counts as no contact name.
        join.edit(R.id.etContactName1, " ")
        assertEquals(string(R.string.pls_input_contact), refusal())
        join.edit(R.id.etContactName1, "Alice Chen")
        join.edit(R.id.etPhone, "1234")
        // Four digits are refused as a phone number.
        assertEquals(string(R.string.pls_input_right_phone), refusal())
        join.edit(R.id.etPhone, "13800000001")
        join.edit(R.id.etEmail1, "alice@example")
        // alice@example is refused as an e-mail address.
        assertEquals(string(R.string.pls_input_valid_email), refusal())
        idle()
        // After the looper runs, there is still no registration for A4 and M1 and the form is
        // still open, so no refused tap submitted anything.
        assertNull(reg("A4", "M1"))
        assertFalse(join.isFinishing)
    }
}
