/*
 * Shows the member's QR code fetched from the API, renews it on a timer and listens on a socket
 * for meeting and business-card invitations. fetchQrCode stores the code, schedules its own re-run
 * after Valid_Time seconds, then calls refreshStatus to connect the socket. On connect, an
 * unverified session sends a request guarded by a 15-second timeout; a MsgType 5 reply with Status
 * 1 marks it verified and fills the company list. Later socket messages open invitation dialogs,
 * whose answers go through meetConfirm or confirmCard; success opens a detail screen and finishes
 * this one. onStop cancels the timers and disconnects, and a local broadcast repeats the last
 * meeting answer.
 */
package com.evmevik.ipimmeeting.ui.profile

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.QrCodeCompanyListAdapter
import app.meeting.core.databinding.ActivityMyQrcodeBinding
import app.listener.OnItemClickListener
import app.listener.ProgressListener
import app.network.api.ApiMethods
import app.net.socket.SocketClient
import app.ui.base.BaseActivity
import app.invitation.dialog.InvitCardDialogFragment
import app.invitation.dialog.InvitationDialogFragment
import app.util.CommonUtil
import app.util.DialogHelper
import app.util.LoadingDialogHelper
import app.util.LocaleUtil
import app.util.NetworkUtil
import app.util.PrefsStore
import app.util.ToastHelper
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.ui.activity.JoinEventActivity
import com.evmevik.ipimmeeting.ui.home.MeetingDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class MyQrCodeActivity : BaseActivity() {
    private lateinit var vb: ActivityMyQrcodeBinding
    /**
     * Stays empty until the first successful fetch; onResume uses its length to tell whether a
     * code has been loaded yet.
     */
    private var qrCode = ""
    /**
     * Set only by a MsgType 5 reply with Status 1 and cleared on stop or a failed connect. In the
     * connect callback it decides between sending a new session request and only handing the
     * renewed code to the adapter.
     */
    private var verified = false
    /**
     * Carries both the periodic renewal and the delayed connect retries, so clearing all its
     * messages in onDestroy stops both.
     */
    private val refreshHandler by lazy { Handler(Looper.getMainLooper()) }
    private val timeoutHandler by lazy { Handler(Looper.getMainLooper()) }
    private val adapter by lazy { QrCodeCompanyListAdapter(appContext) }
    /**
     * Filled from MsgType 3 or 8 invitations and sent by meetConfirm; cardId below is filled from
     * MsgType 6 and sent by confirmCard.
     */
    private var meetingId = ""
    private var cardId = ""
    /**
     * Allows one reconnect after a failed connect: the first failure drops it from 1 to 0 and
     * retries after 2 s, and a second failure shows the error dialog. Only a verified session
     * reply sets it back to 1.
     */
    private var retryCount = 1
    /**
     * The last meeting answer, kept so joinReceiver can send it again. If the broadcast comes
     * before any answer, it sends an empty merchant id with action 1.
     */
    private var merchantId = ""
    private var confirmAction = 1
    private val joinReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Fires on the join-success action registered in registerJoinReceiver and repeats the
            // saved meeting answer.
            meetConfirm(merchantId, confirmAction)
        }
    }

    private val companyClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            // Uses the clicked row position as an index into the stored user's merchants; a null
            // or empty list ignores the click.
            val user = PrefsStore.getKeeperUser()
            val merchants = user?.merchants
            if (merchants.isNullOrEmpty()) return
            val detailIntent = Intent(appContext, CompanyDetailActivity::class.java)
            detailIntent.putExtra("companyId", merchants[position].ID)
            startActivity(detailIntent)
        }
    }

    private val refreshRunnable = Runnable { fetchQrCode() }
    /**
     * Runs when no session reply has arrived within 15 s of the request. It cancels the pending
     * renewal so the code is not refetched behind the error dialog, whose OK button finishes the
     * screen.
     */
    private val timeoutRunnable = Runnable {
        refreshHandler.removeCallbacks(refreshRunnable)
        showError()
    }

    private val meetConfirmListener = object : ProgressListener {
        override fun onProgress(progress: Int) {}
        override fun onResult(position: Int, id: String, merchantName: String) {
            // Saves the answer before sending it so joinReceiver can replay it after the user has
            // joined the activity.
            merchantId = id
            confirmAction = position
            meetConfirm(id, position)
        }
    }

    private val cardConfirmListener = object : ProgressListener {
        override fun onProgress(progress: Int) {}
        override fun onResult(position: Int, id: String, merchantName: String) {
            // The dialog's position is passed as the action; 1 is treated as accept, any other
            // value as a refusal.
            confirmCard(position)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vb = ActivityMyQrcodeBinding.inflate(layoutInflater)
        setContentView(vb.root)
        initViews()
        initQrCode()
        registerJoinReceiver()
        initListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes a loading dialog left by a request still in flight when the screen goes away.
        LoadingDialogHelper.dismissDialog()
        // Also drops a pending connect retry.
        refreshHandler.removeCallbacksAndMessages(null)
        timeoutHandler.removeCallbacks(timeoutRunnable)
        SocketClient.getInstance().disconnect()
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(joinReceiver)
    }

    override fun onResume() {
        super.onResume()
        // The first load comes from onCreate. Once a code has been fetched, coming back renews it
        // (onStop stopped the periodic renewal), and the renewal reconnects the socket.
        if (qrCode.length > 0) {
            fetchQrCode()
        }
    }

    override fun onStop() {
        super.onStop()
        refreshHandler.removeCallbacks(refreshRunnable)
        timeoutHandler.removeCallbacks(timeoutRunnable)
        // Cleared so that the next connect, started by onResume's refetch, sends a fresh session
        // request.
        verified = false
        SocketClient.getInstance().disconnect()
    }

    @SuppressLint("ResourceType")
    private fun fetchQrCode() {
        // Without a network, the error dialog is shown, and its OK button closes the screen.
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            showError(R.string.please_check_network)
            return
        }
        launch {
            LoadingDialogHelper.showLoadingDialog(appContext, R.string.loading)
            val response = withContext(Dispatchers.IO) { ApiMethods.getMemberQrCode() }
            LoadingDialogHelper.dismissDialog()
            when (response.status) {
                "1" -> {
                    // Expects jsonResult to be a map with a String QRCode and an Int Valid_Time;
                    // other shapes throw from the casts.
                    val result = response.jsonResult as Map<*, *>
                    qrCode = result["QRCode"] as String
                    val validTime = result["Valid_Time"] as Int
                    // Valid_Time is in seconds; 60 becomes 60000 ms. scheduleRefresh drops any
                    // earlier pending run, so only one renewal is ever queued.
                    scheduleRefresh(validTime.toLong() * 1000)
                    // Reconnects after every fetch. While the session is still verified, the
                    // connect callback just pushes the new code into the adapter.
                    refreshStatus()
                }

                "2" -> CommonUtil.showLogoutDialog(
                    appContext,
                    R.string.token_invalid
                )

                "311", "312" -> CommonUtil.showLogoutDialog(
                    appContext,
                    R.string.account_lock
                )

                else -> showError()
            }
        }
    }

    private fun initQrCode() {
        fetchQrCode()
    }

    private fun initViews() {
        vb.toolbar.llToolbar.setBackgroundColor(ContextCompat.getColor(appContext, R.color.app_color))
        vb.toolbar.tvTitle.text = getString(R.string.my_qrcode)
        // Kept hidden until a verified session reply fills it.
        vb.rvCompanies.visibility = View.GONE
        vb.rvCompanies.layoutManager = LinearLayoutManager(vb.rvCompanies.context)
        vb.rvCompanies.adapter = adapter
    }

    private fun initListeners() {
        vb.toolbar.ivBack.setOnClickListener { finish() }
        adapter.itemClickListener = companyClickListener
    }

    private fun registerJoinReceiver() {
        val broadcastManager = LocalBroadcastManager.getInstance(appContext)
        // Registered with the local broadcast manager only and unregistered in onDestroy.
        broadcastManager.registerReceiver(joinReceiver, IntentFilter("com.ipimmeeting.join.activity.success"))
    }

    /**
     * Sends an accept (action 1) or refusal for the invitation in meetingId. An accept that
     * succeeds, or that fails with error code 95, opens the meeting detail from Meet_ID; a refusal
     * only shows a toast, whatever the status.
     */
    private fun meetConfirm(merchantId: String, action: Int) {
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            ToastHelper.showToast(appContext, R.string.please_check_network, true)
            return
        }
        launch {
            LoadingDialogHelper.showLoadingDialog(
                appContext,
                if (action == 1) R.string.accepting else R.string.refusing
            )
            val response = withContext(Dispatchers.IO) {
                ApiMethods.operateInitiateMeet(
                    merchantId,
                    meetingId,
                    action
                )
            }
            LoadingDialogHelper.dismissDialog()
            when (response.status) {
                "1" -> {
                    // A successful accept falls out of this when and reaches openMeetDetail below.
                    if (action != 1) {
                        ToastHelper.showToast(appContext, R.string.refused)
                        return@launch
                    }
                }

                "2" -> {
                    CommonUtil.showLogoutDialog(
                        appContext,
                        R.string.token_invalid
                    )
                    return@launch
                }

                "311", "312" -> {
                    CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
                    return@launch
                }

                else -> {
                    if (action != 1) {
                        ToastHelper.showToast(appContext, R.string.refused)
                        return@launch
                    }
                    // Error code 95 has an empty branch, so it leaves the when and is handled like
                    // a success, opening the meeting from Meet_ID.
                    when (response.errorCode) {
                        "95" -> {
                        }

                        "8" -> {
                            // Error code 8 asks the user to join an activity first. Activitye_ID
                            // is read from jsonResult only when the user confirms, and
                            // JoinEventActivity gets the merchant id with join type 0 and jump
                            // type 1.
                            DialogHelper.showConfirmDialog(
                                appContext,
                                R.string.are_you_in_join_activity,
                                R.string.message,
                                R.string.sure,
                                DialogInterface.OnClickListener { dialog, _ ->
                                    val map = response.jsonResult as Map<*, *>
                                    val activityId = map["Activitye_ID"].toString()
                                    val intent =
                                        Intent(appContext, JoinEventActivity::class.java)
                                    intent.putExtra("para_merchant_id", merchantId)
                                    intent.putExtra("activityId", activityId)
                                    intent.putExtra("para_join_type", 0)
                                    intent.putExtra("para_jump_activity_type", 1)
                                    startActivity(intent)
                                    dialog.dismiss()
                                },
                                null, null
                            )
                            return@launch
                        }

                        else -> {
                            var errorText = response.errorMsg
                            // With status 9999 the server's own errorMsg is shown. Any other
                            // status maps errorCode to a local string, falling back to sys_error.
                            if (response.status != "9999") {
                                errorText = when (response.errorCode) {
                                    "4" ->
                                        getString(R.string.the_merchant_is_not_a_users_merchant)

                                    "5" ->
                                        getString(R.string.merchant_does_not_exist)

                                    "3" ->
                                        getString(R.string.meeting_does_not_exist)

                                    "7" ->
                                        getString(R.string.the_other_side_menber_was_forbidden)

                                    "96" ->
                                        getString(R.string.user_presence_in_progress_meeting)

                                    "97" ->
                                        getString(R.string.meeting_user_presence_ongoing_meeting)

                                    "98" -> {
                                        getString(R.string.activities_not_currently_carried_out)
                                    }

                                    else -> getString(R.string.sys_error)
                                }
                            }
                            DialogHelper.showMessageDialog(appContext, errorText)
                            return@launch
                        }
                    }
                }
            }
            // Reached only for an accept, after status 1 or error code 95.
            val map = response.jsonResult as Map<*, *>
            openMeetDetail(map["Meet_ID"].toString())
        }
    }

    /**
     * Answers the card invitation held in cardId. Status 1 with action 1 opens the card detail,
     * and an accept failing with error code 5 gets the invalid-account message.
     */
    private fun confirmCard(action: Int) {
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            ToastHelper.showToast(appContext, R.string.please_check_network, true)
            return
        }
        launch {
            LoadingDialogHelper.showLoadingDialog(
                appContext,
                if (action == 1) R.string.changing_card else R.string.refusing
            )
            val response = withContext(Dispatchers.IO) {
                ApiMethods.addVCardConfirm(
                    cardId,
                    action
                )
            }
            LoadingDialogHelper.dismissDialog()
            when (response.status) {
                "1" -> {
                    if (action != 1) {
                        ToastHelper.showToast(appContext, R.string.refused_for_card)
                        return@launch
                    }
                }

                "2" -> {
                    CommonUtil.showLogoutDialog(
                        appContext,
                        R.string.token_invalid
                    )
                    return@launch
                }

                "311", "312" -> {
                    CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
                    return@launch
                }

                else -> {
                    // In this branch a refusal gets the refusal toast and stops. Only an accept goes
                    // on to the error-code checks.
                    if (action != 1) {
                        ToastHelper.showToast(appContext, R.string.refused_for_card)
                        return@launch
                    }
                    if (response.errorCode != "95") {
                        var errorText = response.errorMsg
                        if (response.status != "9999") {
                            // Only error code 5 has its own text; every other code shows sys_error
                            // unless the status is 9999.
                            errorText = if (response.errorCode == "5") {
                                getString(R.string.member_card_account_invalid)
                            } else {
                                getString(R.string.sys_error)
                            }
                        }
                        DialogHelper.showMessageDialog(appContext, errorText)
                        return@launch
                    }
                }
            }
            // Reached when status is "1" with action 1, or from the else branch with action 1 and
            // error code "95". Both expect "VCard_MemberID" in jsonResult.
            val map = response.jsonResult as Map<*, *>
            openCardDetail(map["VCard_MemberID"].toString())
        }
    }

    /**
     * Shows the loading dialog, which is dismissed by the connect outcome or by any incoming
     * message. The no-network path shows the closing error dialog instead of retrying.
     */
    private fun refreshStatus() {
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            showError(R.string.please_check_network)
            return
        }
        LoadingDialogHelper.showLoadingDialog(appContext, R.string.loading)
        SocketClient.getInstance().connect(connectListener = { success ->
            if (success) {
                if (!verified) {
                    // The timeout scheduled there is cancelled only by a MsgType 5 reply.
                    sendSessionRequest()
                } else {
                    adapter.setQrCode(qrCode)
                    LoadingDialogHelper.dismissDialog()
                }
            } else {
                verified = false
                // A retry goes through refreshHandler, so onStop's removal of refreshRunnable
                // leaves it pending, while onDestroy's full clear drops it.
                if (retryCount > 0) {
                    retryCount--
                    refreshHandler.postDelayed({
                        LoadingDialogHelper.dismissDialog()
                        refreshStatus()
                    }, 2000)
                } else {
                    LoadingDialogHelper.dismissDialog()
                    showError()
                }
            }
        }, messageListener = { json ->
            LoadingDialogHelper.dismissDialog()
            try {
                // A missing field or wrong type in any message is caught and printed, so that
                // message changes no state and shows nothing.
                val jsonResult = json.getJSONObject("JsonResult")
                when (val msgType = jsonResult.getInt("MsgType")) {
                    // reply to the session request
                    5 -> {
                        // Any session reply, accepted or not, cancels the 15-second timeout.
                        timeoutHandler.removeCallbacks(timeoutRunnable)
                        when (json.getInt("Status")) {
                            1 -> {
                                verified = true
                                retryCount = 1
                                vb.rvCompanies.visibility = View.VISIBLE
                                val user = PrefsStore.getKeeperUser()
                                // The adapter gets both the stored user and the current code, and
                                // its rows line up with the merchants that the row click listener
                                // reads.
                                adapter.updateUser(user, qrCode)
                                adapter.notifyDataSetChanged()
                            }

                            2 -> {
                                // A refused session stops renewal before the logout dialog, so no
                                // refetch reconnects behind it.
                                refreshHandler.removeCallbacks(refreshRunnable)
                                CommonUtil.showLogoutDialog(
                                    appContext,
                                    R.string.token_invalid
                                )
                            }

                            311, 312 -> {
                                refreshHandler.removeCallbacks(refreshRunnable)
                                CommonUtil.showLogoutDialog(
                                    appContext,
                                    R.string.account_lock
                                )
                            }

                            else -> {
                                refreshHandler.removeCallbacks(refreshRunnable)
                                showError()
                            }
                        }
                    }

                    6 -> {
                        val obj = jsonResult.getJSONObject("Json")
                        // Saved for confirmCard, which runs after the user answers the card
                        // dialog.
                        cardId = obj.getString("Initiate_Add_VCard_ID")
                        val name = obj.getString("AccountName")
                        showCardDialog(name)
                    }

                    3, 8 -> {
                        val obj = jsonResult.getJSONObject("Json")
                        meetingId = obj.getString("Initiate_Meet_ID")
                        val nickName = obj.getString("From_NickName")
                        // Picks the merchant-name field by app language: the langCn language reads
                        // Meet_MerchantName_JT, every other language reads Meet_MerchantName_FT.
                        val merchantField = if (LocaleUtil.getCurrentLanguage(appContext) ==
                            LocaleUtil.langCn
                        ) "Meet_MerchantName_JT" else "Meet_MerchantName_FT"
                        val companyName = obj.getString(merchantField)
                        // The message type, 3 or 8, is passed on to the dialog unchanged.
                        showMeetDialog(msgType, companyName, nickName)
                    }

                    1 -> {
                        // MsgType 1 opens the meeting straight away, with no dialog, and finishes
                        // this screen.
                        val meetId = jsonResult.getJSONObject("Json").getString("Meet_ID")
                        openMeetDetail(meetId)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    private fun scheduleRefresh(delay: Long) {
        refreshHandler.removeCallbacks(refreshRunnable)
        refreshHandler.postDelayed(refreshRunnable, delay)
    }

    private fun scheduleTimeout() {
        // 15000 ms. removeCallbacks drops every queued copy of the runnable, so one reply cancels
        // it even if it was posted twice.
        timeoutHandler.postDelayed(timeoutRunnable, 15000)
    }

    private fun sendSessionRequest() {
        try {
            // Session request: MsgType 1 with the stored member id and token, sent as UTF-8 JSON
            // bytes. The timeout is armed before the send, so a reply that never arrives still
            // ends in the error dialog.
            val json = JSONObject()
                .put("Member_ID", PrefsStore.getMemberId())
                .put("MsgType", 1)
                .put("Member_Token", PrefsStore.getUserToken())
                .toString()
            val data = json.toByteArray(Charsets.UTF_8)
            scheduleTimeout()
            SocketClient.getInstance().send(data)
        } catch (e: Exception) {
            // Any failure while building or sending the request goes straight to the closing error
            // dialog, and no timeout is involved.
            showError()
        }
    }

    /**
     * Every use of this dialog ends the screen, because its only button calls finish.
     */
    private fun showError(messageId: Int = R.string.connection_fail) {
        DialogHelper.showOkDialog(
            appContext,
            messageId,
            listener = DialogInterface.OnClickListener { _, _ -> finish() }
        )
    }

    private fun showCardDialog(accountName: String) {
        val fragment = InvitCardDialogFragment.newInstance(accountName)
        fragment.setListener(cardConfirmListener)
        fragment.isCancelable = true
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        fragment.show(supportFragmentManager, InvitCardDialogFragment.TAG)
    }

    private fun openCardDetail(id: String) {
        val intent = Intent(appContext, BusinessCardDetailActivity::class.java)
        intent.putExtra("cardId", id)
        startActivity(intent)
        // Finishing here means Back from the card detail does not return to this QR screen.
        finish()
    }

    private fun showMeetDialog(type: Int, companyName: String, userName: String) {
        val user = PrefsStore.getKeeperUser()
        val merchants = user?.merchants
        // With no stored merchants no dialog is shown, because the dialog is given the merchants
        // as its company list, so the invitation gets no answer from this screen.
        if (merchants != null && merchants.isNotEmpty()) {
            val fragment = InvitationDialogFragment.newInstance(
                type,
                userName,
                companyName
            )
            fragment.setListener(meetConfirmListener)
            fragment.isCancelable = true
            fragment.setCompanies(merchants)
            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
            fragment.show(supportFragmentManager, InvitationDialogFragment.TAG)
        }
    }

    private fun openMeetDetail(meetId: String) {
        val intent = Intent(appContext, MeetingDetailActivity::class.java)
        intent.putExtra("meetId", meetId)
        startActivity(intent)
        // As with the card detail, this screen closes once the meeting detail is opened.
        finish()
    }
}
