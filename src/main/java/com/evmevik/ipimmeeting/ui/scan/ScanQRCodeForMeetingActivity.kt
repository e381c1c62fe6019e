package com.evmevik.ipimmeeting.ui.scan

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import app.ui.base.BaseActivity
import app.util.CommonUtil
import app.util.DialogHelper
import app.util.LoadingDialogHelper
import app.util.ToastHelper
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.network.ApiResponse
import com.evmevik.ipimmeeting.ui.home.MeetingDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScanQRCodeForMeetingActivity : BaseActivity() {

    /**
     * Sends the start request for the scanned meeting and acts on the returned status. Status "1"
     * opens the meeting, "2", "311" and "312" lead to logout, and "9999" shows the server message
     * as a toast.
     */
    private fun startMeeting(meetingId: String) {
        lifecycleScope.launch {
            LoadingDialogHelper.showLoadingDialog(
                getAppContext(),
                R.string.opening_meeting
            )
            // Declared outside the IO block so the result can be read back on the main thread;
            // withContext suspends until the request returns, so it is always set before use.
            lateinit var apiResponse: ApiResponse
            // The request runs off the main thread
            withContext(Dispatchers.IO) {
                apiResponse = startMeetingRequest(meetingId)
            }
            // Dismissed before branching so the loading dialog is gone in every outcome, including
            // the error dialogs shown below.
            LoadingDialogHelper.dismissDialog()
            when (apiResponse.status) {
                "1" -> {
                    try {
                        val intent = Intent(getAppContext(), MeetingDetailActivity::class.java)
                        intent.putExtra("meetId", meetingId)
                        startActivity(intent)
                        // Finishing removes the scanner from the back stack, so Back from the
                        // meeting does not reopen it.
                        finish()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                "2" -> CommonUtil.showLogoutDialog(
                    getHostContext(this@ScanQRCodeForMeetingActivity),
                    R.string.token_invalid
                )
                "311", "312" -> CommonUtil.showLogoutDialog(
                    getHostContext(this@ScanQRCodeForMeetingActivity),
                    R.string.account_lock
                )
                "9999" -> ToastHelper.showToastText(
                    getHostContext(this@ScanQRCodeForMeetingActivity),
                    apiResponse.errorMsg
                )
                else -> {
                    var errorResId: String = apiResponse.errorMsg
                    if (apiResponse.status != "9999") {
                        // Known error codes map to local strings; any other code shows the generic
                        // failure message.
                        errorResId = when (apiResponse.errorCode) {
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
                    DialogHelper.showDialog(
                        getAppContext(),
                        errorResId
                    )
                }
            }
        }
    }

}
