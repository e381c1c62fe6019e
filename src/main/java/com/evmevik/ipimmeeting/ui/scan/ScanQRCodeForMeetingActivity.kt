/*
 * Drives a QR scan screen that turns a scanned code into a meeting start, a merchant join or an
 * invitation that then waits for an answer, using REST calls and a socket connection. Each scan
 * result turns decoding off and picks a path: codes containing "am;" go straight to the
 * meeting-list lookup (mode 2), and other codes first fetch the ongoing activities so one can be
 * chosen (mode 1). In mode 1 a successful lookup opens the socket and sends a login message, and
 * confirmScan runs only after the MsgType 5 reply arrives. confirmScan then chooses between a
 * countdown wait, a meeting picker and a merchant picker. Later socket messages of MsgType 4 or 7
 * carry the other side's answer and open the meeting or card screen. showErrorDialog finishes the
 * screen, while showRetryDialog turns decoding back on for another scan.
 */
package com.evmevik.ipimmeeting.ui.scan

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsActivity
import com.evmevik.ipimmeeting.entity.ClsCompany
import com.evmevik.ipimmeeting.entity.ClsMeeting
import com.evmevik.ipimmeeting.entity.ClsUser
import com.evmevik.ipimmeeting.network.ApiResponse
import com.evmevik.ipimmeeting.ui.home.MeetingDetailActivity
import com.evmevik.ipimmeeting.ui.profile.BusinessCardDetailActivity
import app.common.core.databinding.ActivityScanBinding
import app.listener.ProgressListener
import app.listener.ResultListener
import app.network.api.ApiMethods
import app.net.socket.SocketClient
import app.ui.base.BaseActivity
import app.home.ActivityPickerDialog
import app.home.CompanyPickerDialog
import app.home.MeetingDialogFragment
import app.util.CommonUtil
import app.util.DialogHelper
import app.util.LoadingDialogHelper
import app.util.NetworkUtil
import app.util.PrefsStore
import app.util.ToastHelper
import camera.scan.CameraScanFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.nio.charset.Charset

/**
 * Keeps the scan's progress in mutable fields (qrCode, activityId, mode, meetingList, loggedIn,
 * joinSucceeded) that the network callbacks, dialogs and lifecycle methods read and update in
 * turn.
 */
class ScanQRCodeForMeetingActivity : BaseActivity() {

    private lateinit var vb: ActivityScanBinding
    private lateinit var mContext: Context
    /**
     * Returns mContext, which onCreate sets to this activity; because the field is lateinit,
     * reading it before onCreate throws.
     */
    val hostContext: Context get() = mContext

    /**
     * Holds the last scanned text and stays null until the first scan; onResume uses that null to
     * decide whether a socket session is needed.
     */
    var qrCode: String? = null
    var meetingId: String? = null
    /**
     * Set from Meet_Member_ID in a successful meeting-list lookup.
     */
    var scannedId: String? = null
    /**
     * Sent with the QR code in the lookup; stays empty until a single activity is found or one is
     * picked, so in mode 2 it goes out as it stands.
     */
    var activityId: String = ""
    private var companyId: String = ""
    /**
     * Read only by cancelListener, which sends an empty string when this is null.
     */
    var cancelMeetingId: String? = null

    /**
     * Set to 1 for codes without "am;" (activity lookup, then socket login) and to 2 for codes
     * containing it (lookup, then confirmScan directly).
     */
    private var mode: Int = 1
    /**
     * Stays 0 unless the intent carries "scanType"; it sets the toolbar title and which socket
     * answers are acted on.
     */
    private var scanType: Int = 0
    /**
     * Role 3 takes the same waiting path as scanType 1; on timeout, roles 1 and 2 get the meeting
     * text and role 3 gets the card text.
     */
    var userRole: Int = 1

    /**
     * Counts down the seconds of the invitation wait; each 999 message lowers it by one.
     */
    private var countdown: Int = 60
    /**
     * Number of failed connects that are retried before giving up; a successful login resets it to
     * 1, so each session gets one retry.
     */
    private var retryCount: Int = 1

    private var loggedIn: Boolean = false  // set once the socket login has been accepted
    /**
     * While true, onResume skips reconnecting and only turns decoding back on; joinSuccessReceiver
     * clears it.
     */
    var pendingRefresh: Boolean = false
    private var joinSucceeded: Boolean = false  // 参加活动是否成功

    /**
     * Meetings from the last successful lookup; confirmScan shows a picker only in mode 1 and only
     * when this is not empty.
     */
    private var meetingList: List<ClsMeeting> = emptyList()

    /**
     * The lazy delegate keeps one fragment instance for the activity's lifetime, so every
     * setDecodeEnabled call reaches the fragment that initScanFragment placed in the container.
     */
    private val scanFragment: CameraScanFragment by lazy {
        CameraScanFragment()
    }

    /**
     * Uses the main looper, so timeoutRunnable and its dialog run on the UI thread.
     */
    private val timeoutHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Reacts to the local join-success broadcast; with joinSucceeded set, the next socket login
     * calls joinMerchant(companyId) instead of confirmScan.
     */
    private val joinSuccessReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            pendingRefresh = false
            joinSucceeded = true
        }
    }

    /**
     * Listener given to ActivityPickerDialog: picking an activity stores its id and repeats the
     * lookup with it, and onComplete turns decoding back on.
     */
    private val scanListener = object : ResultListener {
        override fun onMessage(activityID: String) {
            activityId = activityID
            getMeetingListByQRCode()
        }

        override fun onComplete() {
            scanFragment.setDecodeEnabled(true)
        }
    }

    /**
     * Listener shared by CompanyPickerDialog and MeetingDialogFragment, so both pickers end in the
     * same branch below.
     */
    private var merchantListener = object : ProgressListener {
        override fun onProgress(result: Int) {
            scanFragment.setDecodeEnabled(true)
        }

        override fun onResult(type: Int, id: String, merchantName: String) {
            // A type 2 result is a merchant; its id is kept in companyId so a later socket login
            // can repeat the join. Any other type is treated as a meeting id and started.
            if (type == 2) {
                companyId = id
                joinMerchant(id)
            } else {
                verifyAndJoin(id)
            }
        }
    }

    /**
     * Public click handler that cancels the invitation for cancelMeetingId and finishes the screen
     * when the server reports success.
     */
    val cancelListener = View.OnClickListener {
        LoadingDialogHelper.dismissDialog()
        launch {
            LoadingDialogHelper.showLoadingDialog(appContext, R.string.canceling)
            val response = withContext(Dispatchers.IO) {
                ApiMethods.cancelInvite(cancelMeetingId ?: "")
            }
            LoadingDialogHelper.dismissDialog()
            if (response.isSucceed) {
                ToastHelper.showToast(appContext, R.string.success_cancel)
                finish()
            } else {
                showErrorDialog(getString(R.string.failed_cancel))
            }
            // This status switch runs after the success branch above in every case, including
            // success.
            when (response.status) {
                "1" -> { }
                "2" -> CommonUtil.showLogoutDialog(mContext, R.string.token_invalid)
                "311", "312" -> CommonUtil.showLogoutDialog(mContext, R.string.account_lock)
                "9999" -> ToastHelper.showToastText(mContext, response.errorMsg)
                else -> {
                    // For an unlisted status, errorCode picks a local text; for example, errorCode
                    // "4" shows error_meeting_accept_invitation and an unknown code shows
                    // failed_cancel.
                    var message = response.errorMsg
                    if (response.status != "9999") {
                        message = when (response.errorCode) {
                            "3" -> getString(R.string.error_temporary_meeting_not_exist)
                            "4" -> getString(R.string.error_meeting_accept_invitation)
                            "5" -> getString(R.string.error_temporary_meeting_not_invitation)
                            else -> getString(R.string.failed_cancel)
                        }
                    }
                    showErrorDialog(message)
                }
            }
        }
    }

    /**
     * Fires 15 seconds after sendHeartbeat unless the MsgType 5 reply removes it first; onStop and
     * onDestroy also remove it.
     */
    private var timeoutRunnable = Runnable {
        val message = getString(R.string.connection_fail)
        showErrorDialog(message)
    }

    /** Started by sendEmptyMessage(999) when the wait for an invitation answer begins. */
    val countdownHandler: Handler

    /**
     * The callback only handles what == 999. Each message either ends the wait or lowers countdown
     * and posts itself again one second later, so one sendEmptyMessage(999) keeps the loop running
     * until removeMessages(999) is called.
     */
    init {
        countdownHandler = Handler(Looper.getMainLooper(), Handler.Callback {
            if (it.what == 999) {
                // Starting from 60, the messages at 0 s through 59 s bring countdown down to 0,
                // and the message at 60 s finds it at 0 and shows the timeout dialog without
                // re-posting. The wait therefore lasts about 60 seconds.
                if (countdown <= 0) {
                    when (userRole) {
                        1, 2 -> {
                            val message = getString(R.string.invitation_meeting_overtime)
                            showErrorDialog(message)
                            return@Callback false
                        }
                        3 -> {
                            val message = getString(R.string.invitation_card_overtime)
                            showErrorDialog(message)
                            return@Callback false
                        }
                        else -> return@Callback false
                    }
                }
                --countdown
                it.target.sendEmptyMessageDelayed(999, 1000L)
            }
            false
        })
    }

    private fun bindBackButton() {
        vb.toolbar.ivBack.setOnClickListener { finish() }
    }

    /**
     * Leaves scanType at 0 when the intent is missing or has no "scanType" extra.
     */
    private fun initScanType() {
        PrefsStore.getKeeperUser()
        if (intent != null && intent.hasExtra("scanType")) {
            scanType = intent.getIntExtra("scanType", 0)
        }
    }

    /**
     * The scan callback is attached only here, and onCreate calls this only when there is no saved
     * state.
     */
    private fun initScanFragment() {
        scanFragment.setCallback(object : CameraScanFragment.ScanResultListener {
            override fun onResult(code: String) {
                // Decoding stays off while the request runs, so a second result cannot start a
                // parallel flow. The retry dialog, the pickers' callbacks or onResume turn it back
                // on.
                scanFragment.setDecodeEnabled(false)
                qrCode = code
                // For example, "am;123" sets mode 2 and goes straight to the lookup, while "abc"
                // sets mode 1 and fetches the ongoing activities first.
                if (code.contains("am;")) {
                    mode = 2
                    getMeetingListByQRCode()
                } else {
                    mode = 1
                    getOngoingShortActivityList()
                }
            }
        })
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, scanFragment)
            .commit()
    }

    private fun initToolbar() {
        // The title is R.string.scan for scanType 0 and R.string.change_card for any other value.
        vb.toolbar.tvTitle.text = getString(if (scanType == 0) R.string.scan else R.string.change_card)
        vb.toolbar.llToolbar.setBackgroundColor(ContextCompat.getColor(appContext, R.color.app_color))
    }

    /**
     * Does nothing at all when qrCode is null. Offline, it shows an error dialog that finishes the
     * screen.
     */
    private fun getMeetingListByQRCode() {
        if (qrCode != null) {
            if (NetworkUtil.isNetworkAvailable(appContext)) {
                launch {
                    LoadingDialogHelper.showLoadingDialog(appContext, R.string.loading)
                    val response = withContext(Dispatchers.IO) {
                        ApiMethods.getMeetingListByQrCode(qrCode ?: "", activityId)
                    }
                    LoadingDialogHelper.dismissDialog()
                    Log.i("----------", response.toString())
                    when (response.status) {
                        "1" -> {
                            // A successful body is read as a map holding Meet_Member_ID and
                            // MeetingList; if the conversion fails, the catch below shows
                            // sys_error and finishes.
                            val body = response.jsonResult as Map<String, Any>
                            try {
                                scannedId = body["Meet_Member_ID"].toString()
                                meetingList = ObjectMapper().convertValue(
                                    body["MeetingList"],
                                    object : TypeReference<List<ClsMeeting>>() {}
                                )
                                // Mode 1 must log in on the socket before confirmScan, because it
                                // then waits for answers pushed over that connection; mode 2 goes
                                // on at once.
                                if (mode == 1) {
                                    connectToServer()
                                } else {
                                    confirmScan()
                                }
                            } catch (e: Throwable) {
                                showErrorDialog(getString(R.string.sys_error))
                            }
                        }
                        "2" -> CommonUtil.showLogoutDialog(mContext, R.string.token_invalid)
                        "311", "312" -> CommonUtil.showLogoutDialog(mContext, R.string.account_lock)
                        "9999" -> ToastHelper.showToastText(mContext, response.errorMsg)
                        else -> {
                            // Lookup failures map errorCode to a local text and use the retry
                            // dialog, so the user can scan again instead of leaving the screen.
                            var error = response.errorMsg
                            if (response.status != "9999") {
                                error = when (response.errorCode) {
                                    "6" -> getString(R.string.scanned_user_not_jion_acitvity)
                                    "98" -> getString(R.string.activities_not_currently_carried_out)
                                    "3" -> getString(R.string.scanned_user_does_not_exist)
                                    "4", "5" -> getString(R.string.scanned_user_account_is_disabled)
                                    "97" -> getString(R.string.meeting_user_presence_ongoing_meeting)
                                    "96" -> getString(R.string.user_presence_in_progress_meeting)
                                    else -> getString(R.string.scan_failed)
                                }
                            }
                            showRetryDialog(error)
                        }
                    }
                }
            } else {
                showErrorDialog(getString(R.string.please_check_network))
            }
        }
    }

    /**
     * Looks up the ongoing activities so the lookup can be tied to one of them.
     */
    private fun getOngoingShortActivityList() {
        if (NetworkUtil.isNetworkAvailable(appContext)) {
            launch {
                LoadingDialogHelper.showLoadingDialog(appContext, R.string.loading)
                val response = fetchOngoingShortActivityList()
                LoadingDialogHelper.dismissDialog()
                when (response.status) {
                    "1" -> {
                        try {
                            val activities = ObjectMapper().convertValue(
                                response.jsonResult,
                                object : TypeReference<ArrayList<ClsActivity>>() {}
                            )
                            // Zero activities ends the screen with an error, one activity is
                            // chosen automatically, and two or more open the picker that reports
                            // back through scanListener.
                            if (activities.size > 0) {
                                if (activities.size > 1) {
                                    val dialog = ActivityPickerDialog()
                                    dialog.isCancelable = true
                                    dialog.setListener(scanListener)
                                    dialog.setActivities(activities)
                                    dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                                    dialog.show(supportFragmentManager, ActivityPickerDialog.tag)
                                } else {
                                    activityId = activities[0].id
                                    getMeetingListByQRCode()
                                }
                            } else {
                                showErrorDialog(getString(R.string.activities_not_currently_carried_out))
                            }
                        } catch (e: Throwable) {
                            showErrorDialog(getString(R.string.sys_error))
                        }
                    }
                    "2" -> CommonUtil.showLogoutDialog(mContext, R.string.token_invalid)
                    "311", "312" -> CommonUtil.showLogoutDialog(mContext, R.string.account_lock)
                    "9999" -> ToastHelper.showToastText(mContext, response.errorMsg)
                    else -> {
                        // Statuses not handled above always show the generic scan_failed text,
                        // whatever the errorCode.
                        var error = response.errorMsg
                        if (response.status != "9999") {
                            val errorCode = response.errorCode
                            error = getString(R.string.scan_failed)
                        }
                        showRetryDialog(error)
                    }
                }
            }
        } else {
            showErrorDialog(getString(R.string.please_check_network))
        }
    }

    /**
     * When no user is stored, nothing is shown, and decoding stays off.
     */
    private fun loadMerchants() {
        val user: ClsUser? = PrefsStore.getKeeperUser()
        if (user != null) {
            // A user with one merchant joins it directly without showing the picker; with none the
            // picker shows an empty list that can only be cancelled.
            if (user.merchants.size != 1) {
                val dialog = CompanyPickerDialog()
                dialog.isCancelable = true
                dialog.setListener(merchantListener)
                dialog.setCompanies(user.merchants)
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                dialog.show(supportFragmentManager, CompanyPickerDialog.tag)
            } else {
                val merchant: ClsCompany = user.merchants[0]
                companyId = merchant.ID
                joinMerchant(merchant.ID)
            }
        }
    }

    /**
     * Offline, this only shows a toast and does not turn decoding back on.
     */
    private fun joinMerchant(id: String) {
        if (NetworkUtil.isNetworkAvailable(appContext)) {
            joinMerchantFor(id)
        } else {
            ToastHelper.showToast(appContext, R.string.please_check_network, true)
        }
    }

    /**
     * Decides how the scan ends: wait for an answer, choose a meeting, or choose a merchant.
     */
    private fun confirmScan() {
        // For example, scanType 0 with role 1 in mode 1 and two meetings shows the meeting picker;
        // the same case in mode 2 or with no meetings goes to loadMerchants.
        if (scanType == 1 || userRole == 3) {
            LoadingDialogHelper.showLoadingDialog(appContext, R.string.send_invitation_and_waiting)
            // Starts the countdown loop; the answer itself arrives as socket MsgType 4 or 7.
            countdownHandler.sendEmptyMessage(999)
        } else if (mode == 1 && meetingList.isNotEmpty()) {
            showMeetingPicker(ArrayList(meetingList))
        } else {
            loadMerchants()
        }
    }

    /**
     * Paired with the unregisterReceiver call in onDestroy.
     */
    private fun registerJoinReceiver() {
        LocalBroadcastManager.getInstance(appContext)
            .registerReceiver(joinSuccessReceiver, IntentFilter("com.ipimmeeting.join.activity.success"))
    }

    private fun showMeetingPicker(list: ArrayList<ClsMeeting>) {
        val dialog = MeetingDialogFragment()
        dialog.setListener(merchantListener)
        dialog.isCancelable = true
        dialog.setMeetings(list)
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        dialog.show(supportFragmentManager, MeetingDialogFragment.TAG)
    }

    /**
     * Dismisses any loading dialog first so it cannot stay over the message; the positive button
     * finishes the activity.
     */
    fun showErrorDialog(message: String) {
        LoadingDialogHelper.dismissDialog()
        DialogHelper.showDialog(
            appContext, message,
            positiveListener = DialogInterface.OnClickListener { _, _ -> finish() }
        )
    }

    /**
     * Unlike showErrorDialog, the positive button keeps the screen open and turns decoding back
     * on.
     */
    private fun showRetryDialog(message: String) {
        DialogHelper.showDialog(
            appContext, message,
            positiveListener = DialogInterface.OnClickListener { _, _ -> scanFragment.setDecodeEnabled(true) }
        )
    }

    private fun startHeartbeatTimeout() {
        timeoutHandler.postDelayed(timeoutRunnable, 15000L)
    }

    /**
     * Builds the socket login message (MsgType 1 with the member id and token) as UTF-8 bytes. The
     * timeout is armed before sending, so a fast reply cannot arrive before there is anything for
     * it to cancel.
     */
    private fun sendHeartbeat() {
        try {
            val json = JSONObject()
            val prefs = PrefsStore
            json.put("Member_ID", prefs.getMemberId())
            json.put("MsgType", 1)
            json.put("Member_Token", prefs.getUserToken())
            val bytes = json.toString().toByteArray(Charset.forName("UTF-8"))
            startHeartbeatTimeout()
            SocketClient.getLazyInstance().send(bytes)
        } catch (e: Exception) {
            // Any failure while building or sending ends the screen with a connection error.
            showErrorDialog(getString(R.string.connection_fail))
        }
    }

    /**
     * Offline, this only shows a toast; online, it opens the chosen meeting through startMeeting.
     */
    private fun verifyAndJoin(id: String) {
        if (NetworkUtil.isNetworkAvailable(appContext)) {
            startMeeting(id)
        } else {
            ToastHelper.showToast(appContext, R.string.please_check_network, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding has to exist before initToolbar and bindBackButton touch its views, and
        // mContext has to be set before any dialog callback uses hostContext.
        vb = ActivityScanBinding.inflate(layoutInflater)
        setContentView(vb.root)
        mContext = this
        initScanType()
        initToolbar()
        bindBackButton()
        registerJoinReceiver()
        if (savedInstanceState == null) {
            initScanFragment()
        }
    }

    /**
     * Stops both pending timers so neither can show a dialog after destruction, then closes the
     * socket and the broadcast registration.
     */
    override fun onDestroy() {
        super.onDestroy()
        timeoutHandler.removeCallbacks(timeoutRunnable)
        countdownHandler.removeMessages(999)
        SocketClient.getLazyInstance().disconnect()
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(joinSuccessReceiver)
    }

    /**
     * onStop drops the socket, so in mode 1 each return to the foreground with a scanned code logs
     * in again; every other case simply resumes decoding.
     */
    override fun onResume() {
        super.onResume()
        if (qrCode != null && !pendingRefresh && mode == 1) {
            connectToServer()
        } else {
            scanFragment.setDecodeEnabled(true)
        }
    }

    /**
     * Clearing loggedIn makes the next connect send a fresh login instead of going straight to
     * confirmScan.
     */
    override fun onStop() {
        super.onStop()
        loggedIn = false
        timeoutHandler.removeCallbacks(timeoutRunnable)
        SocketClient.getLazyInstance().disconnect()
    }

    /**
     * The connect listener handles the connection result, and the message listener handles every
     * JSON message pushed afterwards.
     */
    private fun connectToServer(messageResId: Int = R.string.loading) {
        LoadingDialogHelper.showLoadingDialog(appContext, messageResId)
        SocketClient.getLazyInstance().connect(
            connectListener = { connected ->
                if (connected) {
                    // A connection made while already logged in skips the login and goes straight
                    // to confirmScan.
                    if (!loggedIn) {
                        sendHeartbeat()
                    } else {
                        LoadingDialogHelper.dismissDialog()
                        confirmScan()
                    }
                } else {
                    loggedIn = false
                    // With retryCount at 1, the first failure waits 2 seconds and reconnects once;
                    // a second failure finds 0 and shows the connection error.
                    if (retryCount > 0) {
                        --retryCount
                        Handler(Looper.getMainLooper()).postDelayed({
                            LoadingDialogHelper.dismissDialog()
                            connectToServer()
                        }, 2000L)
                    } else {
                        showErrorDialog(getString(R.string.connection_fail))
                    }
                }
            },
            messageListener = { json ->
                LoadingDialogHelper.dismissDialog()
                try {
                    // Each message wraps its type as MsgType inside JsonResult, while the login
                    // result is read from the top-level Status.
                    val inner = json.getJSONObject("JsonResult")
                    val msgType = inner.getInt("MsgType")
                    // MsgType 4 carries the answer to a meeting invitation and is handled only
                    // when scanType is 0. OperationType 1 opens the meeting given by Meet_ID; any
                    // other value counts as a refusal.
                    if (msgType == 4) {
                        if (scanType != 0) return@connect
                        val payload = inner.getJSONObject("Json")
                        if (payload.getInt("OperationType") == 1) {
                            val newMeetingId = payload.getString("Meet_ID")
                            val intent = Intent(appContext, MeetingDetailActivity::class.java)
                            intent.putExtra("meetId", newMeetingId)
                            startActivity(intent)
                            finish()
                        } else {
                            val message = getString(R.string.meet_member_refuse_your_invitation)
                            showErrorDialog(message)
                        }
                    } else if (msgType == 5) {
                        // MsgType 5 is the login reply, so the 15-second timeout is removed before
                        // its status is checked.
                        timeoutHandler.removeCallbacks(timeoutRunnable)
                        val status = json.getInt("Status")
                        if (status == 1) {
                            loggedIn = true
                            retryCount = 1
                            // After a join-success broadcast, the login repeats the merchant join
                            // with the saved companyId instead of running the scan flow again.
                            if (!joinSucceeded) {
                                confirmScan()
                            } else {
                                joinMerchant(companyId)
                            }
                        } else if (status == 2) {
                            CommonUtil.showLogoutDialog(appContext, R.string.token_invalid)
                        } else if (status == 311 || status == 312) {
                            CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
                        } else {
                            val message = getString(R.string.connection_fail)
                            showErrorDialog(message)
                        }
                    } else if (msgType == 7) {
                        // MsgType 7 carries the answer to a card exchange and is handled only when
                        // scanType is 1 or the role is 3. OperationType 1 opens the card given by
                        // VCard_MemberID.
                        if (scanType != 1 && userRole != 3) return@connect
                        val payload = inner.getJSONObject("Json")
                        if (payload.getInt("OperationType") == 1) {
                            val cardId = payload.getString("VCard_MemberID")
                            val intent = Intent(appContext, BusinessCardDetailActivity::class.java)
                            intent.putExtra("cardId", cardId)
                            startActivity(intent)
                            finish()
                        } else {
                            val message = getString(R.string.meet_member_refuse_your_invitation_card)
                            showErrorDialog(message)
                        }
                    }
                } catch (e: Exception) {
                    // A message that is malformed or of an unknown type is dropped; the loading
                    // dialog was already dismissed above.
                    e.printStackTrace()
                }
            }
        )
    }

    /**
     * Asks the server to start the chosen meeting and, on status "1", replaces this screen with
     * the meeting's detail screen.
     */
    private fun startMeeting(meetingId: String) {
        lifecycleScope.launch {
            LoadingDialogHelper.showLoadingDialog(
                getAppContext(),
                R.string.opening_meeting
            )
            lateinit var apiResponse: ApiResponse
            // The request runs off the main thread
            withContext(Dispatchers.IO) {
                apiResponse = requestScanMeetMember(meetingId)
            }
            LoadingDialogHelper.dismissDialog()
            when (apiResponse.status) {
                "1" -> {
                    try {
                        val intent = Intent(getAppContext(), MeetingDetailActivity::class.java)
                        intent.putExtra("meetId", meetingId)
                        startActivity(intent)
                        finish()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                "2" -> CommonUtil.showLogoutDialog(
                    hostContext,
                    R.string.token_invalid
                )
                "311", "312" -> CommonUtil.showLogoutDialog(
                    hostContext,
                    R.string.account_lock
                )
                "9999" -> ToastHelper.showToastText(
                    hostContext,
                    apiResponse.errorMsg
                )
                else -> {
                    var errorMessage: String = apiResponse.errorMsg
                    if (apiResponse.status != "9999") {
                        // For example, errorCode "5" shows meeting_status_is_abnormal, and any
                        // unlisted code shows start_meeting_failed.
                        errorMessage = when (apiResponse.errorCode) {
                            "98" -> getString(R.string.activities_not_currently_carried_out)
                            "3" -> getString(R.string.meeting_does_not_exist)
                            "4" -> getString(R.string.meeting_is_not_activity_meeting)
                            "5" -> getString(R.string.meeting_status_is_abnormal)
                            "7" -> getString(R.string.the_other_side_menber_was_forbidden)
                            "96" -> getString(R.string.user_presence_in_progress_meeting)
                            "97" -> getString(R.string.meeting_user_presence_ongoing_meeting)
                            else -> getString(R.string.start_meeting_failed)
                        }
                    }
                    // This dialog is shown without the finishing listener that showErrorDialog
                    // passes.
                    DialogHelper.showDialog(
                        getAppContext(),
                        errorMessage
                    )
                }
            }
        }
    }

    /**
     * Runs inviteToMeeting for the merchant id in a coroutine.
     */
    private fun joinMerchantFor(id: String) {
        launch {
            inviteToMeeting(id)
        }
    }
}
