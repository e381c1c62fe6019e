/*
 * Drives the main screen under Robolectric against one server replacement started for the whole
 * class. Each test logs in as U1, copies the server's activities into the local store, builds
 * MainActivity and then taps tabs, filter popups, rows and menu entries. Lists are checked by
 * waiting with settle until the adapter reaches a count and its rows are bound. Navigation is
 * checked by reading the intents the app starts, not by running the started screens; the exhibitor
 * detail is the exception, launched to follow its web-site link. The controller field keeps the
 * last built activity so a test can recreate it.
 */
package com.evmevik.ipimmeeting.ui

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.db.ActivityDao
import app.exhibitor.ExhibitorFragment
import app.home.HomeFragment
import app.invitation.dialog.ProfileFragment
import app.ui.record.RecordFragment
import app.util.JsonUtils
import app.util.PrefsStore
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsActivity
import com.evmevik.ipimmeeting.ui.exhibitor.ExhibitorDetailActivity
import com.evmevik.ipimmeeting.ui.home.MeetingDetailActivity
import com.evmevik.ipimmeeting.ui.home.WebViewActivity
import com.evmevik.ipimmeeting.AppRun.loginAs
import com.evmevik.ipimmeeting.ui.login.LoginActivity
import com.evmevik.ipimmeeting.ui.profile.MyQrCodeActivity
import com.evmevik.ipimmeeting.ui.scan.ScanQRCodeForMeetingActivity
import com.evmevik.ipimmeeting.AppRun
import com.evmevik.ipimmeeting.RegSupport.settle
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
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
import org.robolectric.shadows.ShadowAlertDialog
import server.ServerReplacement

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    companion object {
        /**
         * Started once before the first test and shut down after the last, so every test in the
         * class talks to the same server instance.
         */
        private lateinit var server: ServerReplacement

        @BeforeClass @JvmStatic fun startServer() { server = AppRun.startServer() }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by main. The recreate step needs the controller, not just the activity, to rebuild the
     * screen from its saved state.
     */
    private lateinit var controller: ActivityController<MainActivity>

    /** Logged in as U1 with the activities synced to the local store, as the start leaves them. */
    @Before fun login() {
        loginAs(server, "U1")
        // Each server activity record is converted to ClsActivity and stored through ActivityDao,
        // so the exhibitor tab's activity filter has entries without a sync step. The non-null
        // assertion fails the setup if a record does not convert.
        ActivityDao(app).saveActivities(server.activities.map { JsonUtils.convert(it, ClsActivity::class.java)!! })
    }

    private fun main(intent: Intent = Intent(app, MainActivity::class.java)): MainActivity {
        // setup() takes the activity through create, start, resume and visible, so fragments and
        // the first layout exist when the test gets it. The optional intent lets a test pass
        // extras such as meetId.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        return controller.get()
    }

    /** Taps the tab [id] and lets the main looper, its clock included (the refresh layout animates), run a step. */
    private fun tab(a: MainActivity, id: Int) { a.findViewById<View>(id).performClick(); settle { true } }
    /**
     * Looks fragments up by the tags the app adds them under; null means that tab's fragment was
     * never added.
     */
    private fun fragment(a: MainActivity, tag: String): Fragment? = a.supportFragmentManager.findFragmentByTag(tag)
    private fun list(root: View, id: Int) = root.findViewById<RecyclerView>(id)
    /**
     * Returns -1 without an adapter, so a wait on a count cannot pass before the list has one.
     */
    private fun count(rv: RecyclerView) = rv.adapter?.itemCount ?: -1

    /** Picks row [row] of the open filter popup and confirms it. */
    private fun pickFilter(row: Int) {
        // latestPopupWindow is the popup shown last, so this must run right after the tap that
        // opens the filter.
        val content = shadowOf(app).latestPopupWindow.contentView
        val rv = list(content, R.id.rvFilter)
        // A view holder exists only once the popup's list has laid that row out; clicking earlier
        // would fail on the null.
        settle { rv.findViewHolderForAdapterPosition(row) != null }
        rv.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        content.findViewById<View>(R.id.tvConfirm).performClick()
    }

    /**
     * Robolectric removes the intent it returns, so each call sees only activities started since
     * the previous read. Null means nothing new was started.
     */
    private fun started(): String? = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun tabsSwitchAndKeepTheirFragments() {
        val a = main()
        val home = fragment(a, HomeFragment.tag)!!
        assertTrue(home.isVisible)

        tab(a, R.id.llMenuMeeting)
        val exhibitors = fragment(a, ExhibitorFragment.getTag())!!
        assertTrue(exhibitors.isVisible && home.isHidden)

        tab(a, R.id.llMenuHome)
        // assertSame proves that switching back reshows the existing HomeFragment instance instead
        // of adding a new one.
        assertSame(home, fragment(a, HomeFragment.tag))
        assertTrue(home.isVisible && exhibitors.isHidden)

        tab(a, R.id.llMenuProfile)
        assertTrue(fragment(a, ProfileFragment.getTag())!!.isVisible && home.isHidden)

        // A recreated screen (e.g. after a language change) comes back on the tab it was on.
        tab(a, R.id.llMenuRecord)
        // recreate destroys and rebuilds the activity, so b is a new instance whose fragments come
        // back from saved state.
        controller.recreate()
        val b = controller.get()
        // Lets the restored tab's fragment transaction run before the visibility checks.
        settle { true }
        assertTrue(fragment(b, RecordFragment.getTag())!!.isVisible)
        assertTrue(fragment(b, HomeFragment.tag)!!.isHidden && fragment(b, ProfileFragment.getTag())!!.isHidden)
    }

    @Test
    fun homeListsTheUsersMeetingsAndTheStatusFilterNarrowsThem() {
        val a = main()
        val rv = list(a.window.decorView, R.id.rvMeetings)
        // U1's waiting (E1) and ongoing (E3) meetings; the finished one (E2) is a record.
        settle { count(rv) == 2 }
        // The greeting is built from the hi_user format with the member's name, which shows the
        // stored session's user was read.
        assertEquals(a.getString(R.string.hi_user, "Alice Chen"), a.findViewById<TextView>(R.id.tvUserName).text.toString())

        // A choice left by closing the popup is dropped: confirming on reopening keeps every status.
        a.findViewById<View>(R.id.llFilterStatus).performClick()
        val options = list(shadowOf(app).latestPopupWindow.contentView, R.id.rvFilter)
        settle { options.findViewHolderForAdapterPosition(0) != null }
        options.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(app).latestPopupWindow.dismiss()
        a.findViewById<View>(R.id.llFilterStatus).performClick()
        // Confirming the reopened popup without a new pick must leave the unfiltered list: two
        // rows and the plain status label.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tvConfirm).performClick()
        settle { count(rv) == 2 }
        // With no status chosen, the header shows the generic status text.
        assertEquals(a.getString(R.string.status), a.findViewById<TextView>(R.id.tvStatus).text.toString())

        a.findViewById<View>(R.id.llFilterStatus).performClick()
        pickFilter(0) // waiting
        // Waits for both the filtered count and the bound first row, since the adapter count
        // changes before layout binds the holder.
        settle { count(rv) == 1 && rv.findViewHolderForAdapterPosition(0) != null }
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("MT00001", row.findViewById<TextView>(R.id.tvMeetingNo).text.toString())
        assertEquals(a.getString(R.string.meeting_status_waiting), a.findViewById<TextView>(R.id.tvStatus).text.toString())

        // Tapping the row starts MeetingDetailActivity and passes that meeting's id under meetId;
        // E1 is the only row the waiting filter leaves.
        row.performClick()
        val detail = shadowOf(app).nextStartedActivity
        assertEquals(MeetingDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("E1", detail.getStringExtra("meetId"))
    }

    @Test
    fun exhibitorTabListsAnActivitysExhibitorsAndOpensOne() {
        val a = main()
        tab(a, R.id.llMenuMeeting)
        // requireView throws if the fragment has no view; the tab tap has already shown it.
        val root = fragment(a, ExhibitorFragment.getTag())!!.requireView()
        val rv = list(root, R.id.rvExhibitor)
        // The newest activity (A4) has no exhibitors yet.
        settle { root.findViewById<View>(R.id.llEmptyData).isShown }

        root.findViewById<View>(R.id.llFilterActivity).performClick()
        pickFilter(2) // A4, A2, A1, A5 by start date: A1
        // A1 has two exhibitors, and the header then names the chosen activity.
        settle { count(rv) == 2 && rv.findViewHolderForAdapterPosition(0) != null }
        assertEquals("International Trade Expo", root.findViewById<TextView>(R.id.tvActivity).text.toString())

        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ExhibitorDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("A1", intent.getStringExtra("activityId"))
        // The detail is launched from the captured intent so its loaded content can be checked.
        // The expected name and web address come from the server merchant matched by the
        // exhibitorId extra, so both sides read the same record.
        val d: ExhibitorDetailActivity = AppRun.launch(intent)
        settle { d.findViewById<View>(R.id.svDetailContainer).isShown }
        val merchant = server.merchants.first { it["ID"] == intent.getStringExtra("exhibitorId") }
        assertEquals(merchant["Name_EN"], d.findViewById<TextView>(R.id.tvName).text.toString())

        d.findViewById<View>(R.id.tvExhibitorWebSite).performClick()
        val web = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        // The website entry opens WebViewActivity with the merchant's Web value under
        // Web_Site_Url.
        assertEquals(merchant["Web"], web.getStringExtra("Web_Site_Url"))
    }

    @Test
    fun recordTabListsTheFinishedMeetings() {
        val a = main()
        tab(a, R.id.llMenuRecord)
        val root = fragment(a, RecordFragment.getTag())!!.requireView()
        val rv = list(root, R.id.rvCompanies)
        // Only the finished meeting appears here, the one the home list leaves out for the same
        // user.
        settle { count(rv) == 1 && rv.findViewHolderForAdapterPosition(0) != null }
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("MT00002", row.findViewById<TextView>(R.id.tvMeetingNo).text.toString())
        assertEquals(a.getString(R.string.meeting_status_completed), row.findViewById<TextView>(R.id.tvMeetingStatus).text.toString())
    }

    @Test
    fun profileLogOutCanBeDeclinedAndAcceptedClearsTheSessionAndOpensTheLoginScreen() {
        val a = main()
        tab(a, R.id.llMenuProfile)
        val root = fragment(a, ProfileFragment.getTag())!!.requireView()
        assertEquals("Alice Chen", root.findViewById<TextView>(R.id.tvProfileName).text.toString())

        // Declined, the user stays signed in on the tab.
        root.findViewById<View>(R.id.tvProfileLogout).performClick()
        // The negative button is checked visible before the click, so the test fails if the dialog
        // offers no way to decline.
        val cancel = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE)
        assertEquals(View.VISIBLE, cancel.visibility)
        cancel.performClick()
        // After declining, no activity starts and the stored user keeps its name.
        assertNull(AppRun.nextStarted(500))
        assertEquals("Alice Chen", PrefsStore.getKeeperUser()?.memberName)

        root.findViewById<View>(R.id.tvProfileLogout).performClick()
        // Accepting starts LoginActivity and clears the session: the token reads back as the empty
        // string and the kept user as null.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(LoginActivity::class.java.name, AppRun.nextStarted()?.component?.className)
        assertEquals("", PrefsStore.getUserToken())
        assertNull(PrefsStore.getKeeperUser())
    }

    @Test
    fun popupScanAsksForTheCameraAndOpensTheScannerOnceGranted() {
        val a = main()
        a.findViewById<View>(R.id.ivMenuOpen).performClick()
        a.findViewById<View>(R.id.popRlCancel).performClick()
        // Tapping popRlCancel in the menu popup asks for CAMERA with request code 100. Robolectric
        // shows no permission dialog, so the test delivers results with that code by hand.
        val request = shadowOf(a).lastRequestedPermission
        assertEquals(100, request.requestCode)
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), request.requestedPermissions)

        // An interrupted request brings no results: nothing is decided, nothing opens.
        a.onRequestPermissionsResult(100, request.requestedPermissions, IntArray(0))
        // Nothing started after the empty result.
        assertNull(started())
        a.onRequestPermissionsResult(100, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(ScanQRCodeForMeetingActivity::class.java.name, started())

        // Reopening the menu and tapping popRlQr goes straight to MyQrCodeActivity, with no
        // permission request in between.
        a.findViewById<View>(R.id.ivMenuOpen).performClick()
        a.findViewById<View>(R.id.popRlQr).performClick()
        assertEquals(MyQrCodeActivity::class.java.name, started())
    }

    @Test
    fun homeEntriesOpenMyQrCodeAndTheScanner() {
        val a = main()
        a.findViewById<View>(R.id.llMyQrCode).performClick()
        assertEquals(MyQrCodeActivity::class.java.name, started())

        a.findViewById<View>(R.id.llScan).performClick()
        // The scan entry asks for the camera through HomeFragment, so the results are delivered to
        // the fragment, not the activity.
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), shadowOf(a).lastRequestedPermission.requestedPermissions)
        val home = fragment(a, HomeFragment.tag)!!
        home.onRequestPermissionsResult(100, arrayOf(Manifest.permission.CAMERA), IntArray(0))
        assertNull(started())
        home.onRequestPermissionsResult(100, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(ScanQRCodeForMeetingActivity::class.java.name, started())
    }

    @Test
    fun aMeetIdExtraOpensTheMeeting() {
        // The extra is on the launch intent: setup alone, with no tap, makes the screen start the
        // meeting detail for that id.
        main(Intent(app, MainActivity::class.java).putExtra("meetId", "E3"))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MeetingDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("E3", intent.getStringExtra("meetId"))
    }
}
