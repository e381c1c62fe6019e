/*
 * Shows one meeting fetched by its id and lets the user stop it, send a reminder, open its
 * questionnaire, scan or show QR codes, and expand the merchant introduction. onCreate reads the
 * meetId extra and calls loadMeetingDetail, whose coroutine runs the request on Dispatchers.IO and
 * then fills the views and the shared meeting field according to the meeting's state. The meeting
 * object, canRemind, answered and expanded are shared by the loader, the click listeners, the
 * local broadcast receiver and the result callbacks. Those later paths patch state to 1 in place
 * rather than reloading. While state is 4, a main-looper Handler rewrites the elapsed time every
 * second until a stop, a broadcast, a new intent or destruction removes its message.
 */
package com.evmevik.ipimmeeting.ui.home

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.joinactivity.ActivityMeetingDetailBinding
import app.network.api.ApiMethods
import app.ui.base.BaseActivity
import app.util.CommonUtil
import app.util.DialogHelper
import app.util.ImageLoader
import app.util.JsonUtils
import app.util.LoadingDialogHelper
import app.util.LocaleUtil
import app.util.NetworkUtil
import app.util.PrefsStore
import app.util.ToastHelper
import com.evmevik.ipimmeeting.IPIMApplication
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsMeeting
import com.evmevik.ipimmeeting.ui.profile.MyQrCodeActivity
import com.evmevik.ipimmeeting.ui.record.QuestionActivity
import com.evmevik.ipimmeeting.ui.scan.ScanQRCodeForMeetingActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Registers itself as a global layout listener on the introduction view in bindListeners;
 * onGlobalLayout only unregisters it again.
 */
class MeetingDetailActivity : BaseActivity(), ViewTreeObserver.OnGlobalLayoutListener {
    private lateinit var binding: ActivityMeetingDetailBinding
    /**
     * Read from the "meetId" extra in readIntentExtras and replaced in onNewIntent; sent by all
     * three API calls and compared against incoming broadcasts, with null sent as an empty string.
     */
    private var meetingId: String? = null
    /**
     * Toggled by expandListener and read by IntroduceExpander when it runs, so it decides whether
     * the introduction is clamped to three lines.
     */
    private var expanded = false
    /**
     * Null until the first detail response parses. The stop receiver, stopMeeting and
     * onActivityResult then change its state and is_Answer_Question fields directly.
     */
    private var meeting: ClsMeeting? = null
    /**
     * Stays 0 until a stop succeeds or the questionnaire returns RESULT_OK; after that, back and
     * the toolbar arrow both return RESULT_OK to the caller.
     */
    private var answered = 0

    /**
     * Created only when the loaded description is non-empty. It is reposted by expandListener and
     * its pending post is removed in onDestroy.
     */
    private var introduceExpander: IntroduceExpander? = null
    /**
     * Starts true so reminders are offered before any response. It is then set from the detail's
     * is_Can_Remind and from the Is_Can_Remind field of a successful reminder.
     */
    private var canRemind = true
    /**
     * RESULT_OK is set only when answered is non-zero; otherwise the activity finishes without
     * setting a result.
     */
    private fun finishWithResult() {
        if (answered != 0) {
            setResult(RESULT_OK)
        }
        finish()
    }

    /**
     * Without a network it shows the retry panel and returns. Otherwise it shows a loading dialog,
     * fetches the detail off the main thread and routes on response.status.
     */
    @SuppressLint("StringFormatInvalid", "ResourceType", "SetTextI18n")
    fun loadMeetingDetail() {
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            ToastHelper.showToast(appContext, R.string.please_check_network, true)
            binding.svScrollView.visibility = View.GONE
            binding.llReLoading.visibility = View.VISIBLE
            return
        }

        launch {
            LoadingDialogHelper.showLoadingDialog(appContext, R.string.loading)
            
            // Only the API call runs on Dispatchers.IO; withContext returns to the coroutine's own
            // context, so the view updates below run there.
            val response = withContext(Dispatchers.IO) {
                ApiMethods.getMeetingDetail(meetingId ?: "")
            }

            // The dialog is dismissed before branching, so every status path, including unknown
            // ones, closes it.
            LoadingDialogHelper.dismissDialog()

            // Status "1" fills the page. "0", "9999" and unknown statuses show the retry panel.
            // "2", "311" and "312" hand off to the logout dialog and leave the panels as they
            // were.
            when (response.status) {
                "1" -> {
                    binding.svScrollView.visibility = View.VISIBLE
                    binding.llReLoading.visibility = View.GONE
                    // If conversion yields null, the scroll view is still shown but no field below
                    // is filled and meeting stays null.
                    val clsMeeting = JsonUtils.convert(response.jsonResult, ClsMeeting::class.java)
                    meeting = clsMeeting
                    if (clsMeeting != null) {
                        val width = CommonUtil.getScreenWidth(appContext)
                        // The logo is sized to the full screen width at a 5:2 ratio; for example,
                        // a width of 1080 gives a height of 1080 * 2 / 5 = 432.
                        val height = width * 2 / 5
                        val params = binding.ivActivityLogo.layoutParams
                        params.width = width
                        params.height = height
                        binding.ivActivityLogo.layoutParams = params
                        // The logo path is joined to the value from PrefsStore.getAdminFlag with a
                        // slash; the merchant logo below is built the same way.
                        ImageLoader.loadImage(appContext, PrefsStore.getAdminFlag() + "/" + clsMeeting.activitye_Logo, binding.ivActivityLogo)
                        // An exception in this status block is only logged, and the pair, merchant
                        // and activity fields after the catch are still filled.
                        try {
                            binding.tvMeetingNo.text = clsMeeting.meet_Search_ID
                            val meetingType = clsMeeting.meet_Type
                            // A null or any non-zero meet_Type shows meet_type_1; only 0 shows
                            // meet_type_0.
                            binding.tvMeetType.text = if (meetingType != null && meetingType == 0) 
                                getString(R.string.meet_type_0) else getString(R.string.meet_type_1)

                            // State 1 shows the end time, hides the pair row and shows both
                            // toolbar icons. The close button appears, relabelled for the
                            // questionnaire, only when is_Answer_Question is 2.
                            if (clsMeeting.state == 1) {
                                binding.llEndTimeMark.visibility = View.VISIBLE
                                binding.tvEndTime.text = clsMeeting.meet_End_Time
                                binding.llPairTypeContainer.visibility = View.GONE
                                binding.toolbar.ivRightIcon.visibility = View.VISIBLE
                                binding.toolbar.ivRightIcon1.visibility = View.VISIBLE
                                if (clsMeeting.is_Answer_Question == 2) {
                                    binding.tvCloseMeeting.visibility = View.VISIBLE
                                    binding.tvCloseMeeting.text = getString(R.string.full_in_questionnaire)
                                } else {
                                    binding.tvCloseMeeting.visibility = View.GONE
                                }
                                binding.llWaring.visibility = View.GONE
                                // The completed length is the span from begin to end time; only
                                // the duration part is coloured, because its length is passed as
                                // the span length.
                                val duration = CommonUtil.formatDurationBetween(clsMeeting.meet_Begin_Time, clsMeeting.meet_End_Time)
                                showOngoingTime(getString(R.string.meeting_time_length_completed) + duration, duration.length)
                            } else {
                                binding.llPairTypeContainer.visibility = View.VISIBLE
                                binding.llEndTimeMark.visibility = View.GONE
                                val state = clsMeeting.state
                                // State 2 shows the waiting text and the reminder row, and hides
                                // the close button.
                                if (state != null && state == 2) {
                                    binding.toolbar.ivRightIcon.visibility = View.VISIBLE
                                    binding.toolbar.ivRightIcon1.visibility = View.VISIBLE
                                    binding.tvMeetingStatus.text = getString(R.string.meeting_status_waiting)
                                    binding.tvCloseMeeting.visibility = View.GONE
                                    binding.llWaring.visibility = View.VISIBLE
                                } else if (state != null && state == 4) {
                                    binding.toolbar.ivRightIcon.visibility = View.GONE
                                    binding.toolbar.ivRightIcon1.visibility = View.GONE
                                    // State 4 hides both toolbar icons and shows the time elapsed
                                    // from begin until now. It then posts message 888 one second
                                    // ahead to keep that text current.
                                    val waiting = CommonUtil.formatTimeSince(clsMeeting.meet_Begin_Time, System.currentTimeMillis())
                                    showOngoingTime(getString(R.string.meeting_time_length_ongoing) + waiting, waiting.length)
                                    binding.tvCloseMeeting.visibility = View.VISIBLE
                                    binding.llWaring.visibility = View.GONE
                                    timerHandler.sendEmptyMessageDelayed(888, 1000)
                                } else {
                                    // Any other state, including null, only shows the reminder
                                    // row; toolbar icons and the close button keep whatever
                                    // initToolbar or an earlier load left.
                                    binding.llWaring.visibility = View.VISIBLE
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // pairMethod 1 shows the appointment time and, if a reserving account name
                        // is present, that name; any other value hides both appointment rows.
                        if (clsMeeting.pairMethod == 1) {
                            binding.tvPairType.text = getString(R.string.appointment_meeting)
                            binding.tvAppointmentTime.text = clsMeeting.appointment_Time
                            binding.llAppointmentTimeMark.visibility = View.VISIBLE
                            if (clsMeeting.reserve_Account_Name.isNotEmpty()) {
                                binding.llAppointment.visibility = View.VISIBLE
                                binding.tvAppointment.text = clsMeeting.reserve_Account_Name
                            } else {
                                binding.llAppointment.visibility = View.GONE
                            }
                        } else {
                            binding.tvPairType.text = getString(R.string.temporary_meeting)
                            binding.llAppointment.visibility = View.GONE
                            binding.llAppointmentTimeMark.visibility = View.GONE
                        }
                        // The start time row is hidden only in state 2, so state 1 and 4 both show
                        // meet_Begin_Time.
                        if (clsMeeting.state == 2) {
                            binding.llStartTimeMark.visibility = View.GONE
                        } else {
                            binding.llStartTimeMark.visibility = View.VISIBLE
                            binding.tvStartTime.text = clsMeeting.meet_Begin_Time
                        }
                        ImageLoader.loadImageWithPlaceholder(appContext, PrefsStore.getAdminFlag() + "/" + clsMeeting.meet_Merchant_Logo, R.drawable.defaultimg, binding.ivCompanyHeader)
                        binding.tvCompanyName.text = clsMeeting.getMeetMerchantName(appContext)
                        binding.tvCompanyNameEn.text = clsMeeting.meet_MerchantName_EN
                        val booth = clsMeeting.getMeetMerchantBooth(appContext)
                        // A booth made only of whitespace counts as empty and hides the row.
                        if (booth.trim().isNotEmpty()) {
                            binding.tvBoothNo.text = booth
                            binding.llBoothNoContainer.visibility = View.VISIBLE
                        } else {
                            binding.llBoothNoContainer.visibility = View.GONE
                        }
                        val industry = clsMeeting.getMeetMerchantIndustry(appContext)
                        if (industry.isNullOrBlank()) {
                            binding.llCategoryContainer.visibility = View.GONE
                        } else {
                            binding.tvCompanyType.text = industry
                            binding.llCategoryContainer.visibility = View.VISIBLE
                        }
                        val type = clsMeeting.meet_Merchant_Type
                        // Type 1 and 2 get their own labels; null or any other value falls to the
                        // combined purchaser-and-supplier label.
                        binding.tvMerchantType.text = getString(when (type) {
                            1 -> R.string.company_type_purchaser
                            2 -> R.string.company_type_supplier
                            else -> R.string.company_type_supplier_and_purchaser
                        })
                        val area = clsMeeting.getMeetMerchantArea(appContext)
                        if (area.isNullOrBlank()) {
                            binding.llAddressContainer.visibility = View.GONE
                        } else {
                            binding.tvCompanyAddress.text = area
                            binding.llAddressContainer.visibility = View.VISIBLE
                        }
                        val website = clsMeeting.meet_Merchant_Web
                        if (website.isNullOrBlank()) {
                            binding.llWebSiteContainer.visibility = View.GONE
                        } else {
                            binding.tvCompanyWebSite.text = clsMeeting.meet_Merchant_Web
                            binding.llWebSiteContainer.visibility = View.VISIBLE
                        }
                        val description = clsMeeting.getMeetMerchantDescription(appContext)
                        // A description of exactly two newlines is treated as empty, hiding the
                        // text, its mask and the "more" row.
                        if (TextUtils.isEmpty(description) || description == "\n\n") {
                            binding.tvIntroduce.visibility = View.GONE
                            binding.tvIntroduceMask.visibility = View.GONE
                            binding.llGetMoteContainer.visibility = View.GONE
                        } else {
                            binding.tvIntroduce.text = description
                            binding.tvIntroduce.visibility = View.VISIBLE
                            binding.tvIntroduceMask.visibility = View.VISIBLE
                            // The expander is posted rather than run now, so it reads lineCount
                            // after the view has laid out the new text.
                            introduceExpander = IntroduceExpander(binding.tvIntroduce, description)
                            binding.tvIntroduce.post(introduceExpander)
                        }
                        binding.tvActivityName.text = clsMeeting.getActivityTitle(appContext)
                        binding.tvActivityNameEn.text = clsMeeting.activitye_Title_EN
                        binding.tvActivityDate.text = clsMeeting.activitye_Date
                        binding.tvActivityAddress.text = clsMeeting.getActivitySite(appContext)
                        // Replaces the default true, so remindListener then shows the confirm
                        // dialog or the out-of-notifications message based on the server's flag.
                        canRemind = clsMeeting.is_Can_Remind
                    }
                }
                "0" -> {
                    binding.svScrollView.visibility = View.GONE
                    binding.llReLoading.visibility = View.VISIBLE
                    // In this branch the toast text comes from errorCode: 3 and 4 get specific
                    // messages, and any other code gets the generic detail error.
                    var message = response.errorMsg
                    if (response.status != "9999") {
                        message = when (response.errorCode) {
                            "3" -> getString(R.string.meeting_does_not_exist)
                            "4" -> getString(R.string.the_meeting_merchant_has_not_participated_in_the_activity)
                            else -> getString(R.string.error_meeting_detail)
                        }
                    }
                    ToastHelper.showToastText(appContext, message)
                }
                "2" -> {
                    // Status 2 and the two lock statuses below do not touch the panels; they only
                    // show the logout dialog with their message.
                    CommonUtil.showLogoutDialog(appContext, R.string.token_invalid)
                }
                "9999" -> {
                    binding.svScrollView.visibility = View.GONE
                    binding.llReLoading.visibility = View.VISIBLE
                    ToastHelper.showToastText(appContext, response.errorMsg)
                }
                "311" -> {
                    CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
                }
                "312" -> {
                    CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
                }
                else -> {
                    // An unrecognised status shows the retry panel with no toast.
                    binding.svScrollView.visibility = View.GONE
                    binding.llReLoading.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Request code 1000 is the one onActivityResult checks to mark the questionnaire as answered.
     */
    fun openQuestionnaire() {
        val intent = Intent(appContext, QuestionActivity::class.java)
        intent.putExtra("para_data_type", 1)
        intent.putExtra("para_data_url", meeting?.question_URL)
        startActivityForResult(intent, 1000)
    }

    /**
     * The retry panel is hidden first; loadMeetingDetail shows it again if the device is offline
     * or the request fails.
     */
    private val reloadListener =
        View.OnClickListener {
            binding.llReLoading.visibility = View.GONE
            loadMeetingDetail()
        }

    /**
     * Reads the id before loading. A "fromNotify" launch first has IPIMApplication finish its
     * stacked activities.
     */
    @SuppressLint("SetTextI18n")
    private fun readIntentExtras() {
        if (intent !== null) {
            meetingId = intent.getStringExtra("meetId")
            if (intent.getBooleanExtra("fromNotify", false)) {
                IPIMApplication.getInstance().finishStackedActivities()
            }
        }
        loadMeetingDetail()
    }

    private val stateReceiver = StateChangeReceiver()

    /**
     * Handles the stop broadcast for this meeting only. It stops the timer, relabels the close
     * button for the questionnaire and sets the local state to 1, but does not change the button's
     * visibility.
     */
    inner class StateChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent !== null && intent.hasExtra("meetId")) {
                if (intent.getStringExtra("meetId") == meetingId) {
                    // Skipped when the meeting is already in state 1. When meeting is still null,
                    // the timer and label are updated and nothing is stored.
                    if (meeting == null || meeting?.state != 1) {
                        timerHandler.removeMessages(888)
                        binding.tvCloseMeeting.text = getString(R.string.full_in_questionnaire)
                        if (meeting != null) meeting!!.state = 1
                    }
                }
            }
        }
    }

    /**
     * Uses the app-local broadcast manager for the stop action; onDestroy unregisters the same
     * receiver instance.
     */
    private fun registerStateReceiver() {
        val filter = IntentFilter()
        filter.addAction(LocaleUtil.actionStopMeeting)
        LocalBroadcastManager.getInstance(appContext).registerReceiver(stateReceiver, filter)
    }

    /**
     * Wires each clickable view to its listener field. These are initialised at construction, so
     * they exist before onCreate calls this.
     */
    private fun bindListeners() {
        binding.toolbar.ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finishWithResult()
            }
        })
        binding.btnReload.setOnClickListener(reloadListener)
        binding.toolbar.ivRightIcon.setOnClickListener(qrListener)
        binding.toolbar.ivRightIcon1.setOnClickListener(scanListener)
        binding.llGetMoteContainer.setOnClickListener(expandListener)
        binding.tvCloseMeeting.setOnClickListener(closeListener)
        binding.llWaring.setOnClickListener(remindListener)
        binding.tvCompanyWebSite.setOnClickListener(websiteListener)
        // Paired with onGlobalLayout, which removes this listener on the first layout pass.
        binding.tvIntroduce.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    private val qrListener =
        View.OnClickListener { startActivity(Intent(appContext, MyQrCodeActivity::class.java)) }

    private val scanListener =
        View.OnClickListener {
            // From API 23 the camera permission is requested at runtime with code 100; below that
            // the scanner opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !CommonUtil.isPermissionGranted(appContext, "android.permission.CAMERA")) {
                requestPermissions(arrayOf("android.permission.CAMERA"), 100)
            } else {
                openScanQrCode()
            }
        }

    /**
     * Flips expanded, swaps the label and arrow, then reposts the expander, which applies the new
     * line limit.
     */
    private val expandListener =
        View.OnClickListener {
            expanded = !expanded
            if (expanded) {
                binding.tvGetMore.text = getString(R.string.retract)
                binding.ivGetMore.setImageResource(R.drawable.icon_more_up)
            } else {
                binding.tvGetMore.text = getString(R.string.get_more)
                binding.ivGetMore.setImageResource(R.drawable.icon_more_down)
            }
            binding.tvIntroduce.post(introduceExpander)
        }

    /**
     * State 4 asks for confirmation before stopping; state 1 opens the questionnaire. Any other
     * state, or no loaded meeting, does nothing.
     */
    private val closeListener =
        View.OnClickListener {
            if (meeting != null) {
                if (meeting?.state == 4) {
                    DialogHelper.showConfirmDialog(
                        appContext,
                        getString(R.string.sure_to_close_meeting),
                        getString(R.string.message),
                        R.string.yes,
                        { dialog, _ ->
                            stopMeeting()
                            dialog.dismiss()
                        },
                        R.string.no,
                        { _, _ -> }
                    )
                } else if (meeting?.state == 1) {
                    openQuestionnaire()
                }
            }
        }

    /**
     * When reminders are allowed, confirming sends one; otherwise a message dialog explains that
     * no notifications remain.
     */
    private val remindListener =
        View.OnClickListener {
            if (canRemind) {
                DialogHelper.showConfirmDialog(
                    appContext,
                    R.string.sent_warning,
                    R.string.message,
                    R.string.yes,
                    { _, _ -> sendWarning() },
                    R.string.no,
                    null
                )
            } else {
                val error = getString(R.string.out_of_notifications)
                DialogHelper.showMessageDialog(appContext, error)
            }
        }

    /**
     * Stops the meeting on the server. On success it marks the local meeting as state 1, ends the
     * timer and sets answered so the caller gets RESULT_OK.
     */
    fun stopMeeting() {
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            ToastHelper.showToast(appContext, R.string.please_check_network, true)
            return
        }
        launch {
            LoadingDialogHelper.showLoadingDialog(appContext, R.string.loading)
            
            val response = withContext(Dispatchers.IO) {
                ApiMethods.stopMeeting(meetingId ?: "")
            }
            
            LoadingDialogHelper.dismissDialog()
            
            when (response.status) {
                "1" -> {
                    // The "1" result is cast to a map so the returned Meet_State can decide
                    // whether to open the questionnaire.
                    val map = response.jsonResult as Map<*, *>
                    try {
                        binding.tvCloseMeeting.text = getString(R.string.full_in_questionnaire)
                        meeting?.state = 1
                        timerHandler.removeMessages(888)
                        ToastHelper.showToast(appContext, R.string.close_meeting_success)
                        answered = 1
                        // Meet_State is compared as text through the string template, so it opens
                        // the questionnaire only when its printed form is exactly 1.
                        if ("${map["Meet_State"]}" == "1") {
                            val intent = Intent(appContext, QuestionActivity::class.java)
                            intent.putExtra("para_data_type", 1)
                            intent.putExtra("para_data_url", meeting?.question_URL)
                            startActivityForResult(intent, 1000)
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                "2" -> {
                    CommonUtil.showLogoutDialog(appContext, R.string.token_invalid)
                }
                "9999" -> {
                    ToastHelper.showToastText(appContext, response.errorMsg)
                }
                "311" -> {
                    CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
                }
                "312" -> {
                    CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
                }
                else -> {
                    // Statuses not handled above map errorCode 3 and 4 to specific messages and
                    // anything else to the close-failed message, shown in a dialog.
                    var message = response.errorMsg
                    if (response.status != "9999") {
                        message = when (response.errorCode) {
                            "3" -> getString(R.string.meeting_does_not_exist)
                            "4" -> getString(R.string.meeting_status_is_change_to_reload)
                            else -> getString(R.string.close_meeting_failed)
                        }
                    }
                    DialogHelper.showMessageDialog(appContext, message)
                }
            }
        }
    }

    /**
     * Sends a reminder for this meeting. On success it refreshes canRemind from the response, so
     * the next tap on the reminder row follows the server's limit.
     */
    fun sendWarning() {
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            ToastHelper.showToast(appContext, R.string.please_check_network, true)
            return
        }
        launch {
            LoadingDialogHelper.showLoadingDialog(appContext, R.string.sending_warning)
            
            val response = withContext(Dispatchers.IO) {
                ApiMethods.remindMeetMerchant(meetingId ?: "")
            }
            
            LoadingDialogHelper.dismissDialog()
            
            when (response.status) {
                "1" -> {
                    ToastHelper.showToast(appContext, R.string.warning_success)
                    val map = response.jsonResult as Map<*, *>
                    try {
                        // If Is_Can_Remind is missing or not a Boolean, the cast throws, which is
                        // only logged, and canRemind keeps its previous value.
                        canRemind = map["Is_Can_Remind"] as Boolean
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                "2" -> {
                    CommonUtil.showLogoutDialog(appContext, R.string.token_invalid)
                }
                "9999" -> {
                    ToastHelper.showToastText(appContext, response.errorMsg)
                }
                "311" -> {
                    CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
                }
                "312" -> {
                    CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
                }
                else -> {
                    // Codes 98 and 4 share the activity-not-started message. Code 5 gives the
                    // out-of-notifications message, and 3 means the meeting does not exist.
                    var message: String? = response.errorMsg
                    if (response.status != "9999") {
                        message = when (response.errorCode) {
                            "98", "4" -> getString(R.string.activity_is_un_start)
                            "5" -> getString(R.string.out_of_notifications)
                            "3" -> getString(R.string.meeting_does_not_exist)
                            else -> getString(R.string.remind_failed)
                        }
                    }
                    DialogHelper.showMessageDialog(appContext, message)
                }
            }
        }
    }

    private val websiteListener =
        View.OnClickListener {
            // The URL is taken from the displayed text, trimmed; a blank website opens nothing.
            val url = binding.tvCompanyWebSite.text.toString().trim()
            if (url.isNotEmpty()) {
                val intent = Intent(this@MeetingDetailActivity, WebViewActivity::class.java)
                intent.putExtra("Web_Site_Url", url)
                startActivity(intent)
            }
        }

    // Message 888 refreshes the running meeting duration once a second.
    @SuppressLint("StringFormatInvalid")
    private val timerHandler =
        Handler(
            Looper.getMainLooper(),
            Handler.Callback { msg ->
                if (msg.what == 888) {
                    // Recomputes the elapsed time from the meeting's begin time on each tick, so
                    // the label keeps pace with the clock.
                    val fmt = CommonUtil.formatTimeSince(meeting?.meet_Begin_Time, System.currentTimeMillis())
                    showOngoingTime(getString(R.string.meeting_time_length_ongoing) + fmt, fmt.length)
                    // Each tick schedules the next, so the loop runs until some path removes
                    // message 888.
                    msg.target.sendEmptyMessageDelayed(888, 1000)
                }
                // Returning false lets the Handler's own handleMessage also receive the message.
                false
            },
        )

    // Colors the trailing len characters of text green.
    private fun showOngoingTime(text: String, len: Int) {
        val styled = SpannableString(text)
        // Only the last len characters are coloured. For a 10-character label plus an 8-character
        // duration, the span runs from index 10 to 18, with the label's text left in its default
        // colour.
        styled.setSpan(ForegroundColorSpan(ContextCompat.getColor(appContext, R.color.color_green)), text.length - len, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        binding.tvMeetingStatus.text = styled
    }

    /**
     * Called from scanListener and, after the camera grant, from onRequestPermissionsResult.
     */
    fun openScanQrCode() {
        startActivity(Intent(appContext, ScanQRCodeForMeetingActivity::class.java))
    }

    /**
     * A RESULT_OK from the questionnaire (code 1000) sets answered, records the meeting as
     * answered and hides the close button.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 1000) {
            answered = 1
            if (meeting != null) meeting!!.is_Answer_Question = 1
            binding.tvCloseMeeting.visibility = View.GONE
        }
    }

    /**
     * Once answered, back goes through finishWithResult so the caller receives RESULT_OK;
     * otherwise default back handling applies.
     */
    override fun onBackPressed() {
        if (answered != 0) {
            finishWithResult()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The binding must be inflated and set before readIntentExtras, because loading writes to
     * binding views. The receiver is registered last, after the first load has started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMeetingDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initToolbar()
        readIntentExtras()
        bindListeners()
        registerStateReceiver()
    }

    /**
     * Both panels and both toolbar icons start hidden; loadMeetingDetail reveals them according to
     * the response and state.
     */
    private fun initToolbar() {
        binding.toolbar.tvTitle.text = getString(R.string.meeting_detail)
        binding.toolbar.ivRightIcon.visibility = View.GONE
        binding.toolbar.ivRightIcon.setImageResource(R.drawable.deta_icon_qr)
        binding.toolbar.ivRightIcon1.visibility = View.GONE
        binding.toolbar.ivRightIcon1.setImageResource(R.drawable.deta_icon_scan)
        binding.toolbar.llToolbar.setBackgroundColor(ContextCompat.getColor(appContext, R.color.app_color))
        binding.svScrollView.visibility = View.GONE
        binding.llReLoading.visibility = View.GONE
    }

    /**
     * Removes the pending expander post and the timer message, and unregisters the receiver, so
     * nothing touches the binding after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.tvIntroduce.removeCallbacks(introduceExpander)
        timerHandler.removeMessages(888)
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(stateReceiver)
    }

    /**
     * Only unregisters itself, so it acts on the first layout pass alone.
     */
    override fun onGlobalLayout() {
        binding.tvIntroduce.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    // Collapses the introduction to three lines unless expanded, toggling the "more" row.
    private inner class IntroduceExpander(private val introduceView: TextView, private val introduceText: String?) : Runnable {
        override fun run() {
            if (!TextUtils.isEmpty(introduceText)) {
                updateIntroduce()
            }
        }
        
        /**
         * Reads lineCount after layout: expanded allows every line, more than three collapsed
         * lines clamps to three and shows the "more" row, and three or fewer hides that row.
         */
        private fun updateIntroduce() {
            val lineCount = introduceView.lineCount
            try {
                if (expanded) {
                    introduceView.setMaxLines(lineCount)
                } else if (lineCount > 3) {
                    introduceView.setMaxLines(3)
                    binding.llGetMoteContainer.visibility = View.VISIBLE
                } else {
                    binding.llGetMoteContainer.visibility = View.GONE
                }
                // The text is set again after the line limit changes, inside the same try, so a
                // failure is only logged.
                introduceView.text = introduceText
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reuses this instance for another meeting. It stops the old timer, hides both panels and
     * reloads with the new id; unlike onCreate, it does not check "fromNotify".
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        timerHandler.removeMessages(888)
        setIntent(intent)
        binding.svScrollView.visibility = View.GONE
        binding.llReLoading.visibility = View.GONE
        if (intent != null) {
            meetingId = intent.getStringExtra("meetId")
        }
        loadMeetingDetail()
    }

    /**
     * Code 100 matches the camera request made in scanListener; other codes are ignored here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100 && grantResults.isNotEmpty()) {
            // A result of 0 is PackageManager.PERMISSION_GRANTED. Anything else shows the dialog
            // asking for camera access; an interrupted request returns no results.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openScanQrCode()
            } else {
                DialogHelper.showPermissionDialog(appContext, R.string.access_to_your_camera, R.string.Access_permission, 1)
            }
        }
    }
}
