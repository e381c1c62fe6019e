/*
 * Sends a meeting invitation through ApiMethods as an extension of ScanQRCodeForMeetingActivity,
 * with a loading dialog covering the IO-dispatched request. The response status then picks the
 * outcome. Status "1" stores the returned ids on the activity and either opens the meeting detail
 * or waits under a cancellable dialog with a countdown message. Statuses "2", "311", "312" and
 * "9999" show logout dialogs or a toast. Any other failure either offers to join an activity
 * (error code "9") or shows an error dialog whose message is chosen by error code.
 */
package com.evmevik.ipimmeeting.ui.scan

import android.content.DialogInterface
import android.content.Intent

import app.network.api.ApiMethods
import app.util.CommonUtil
import app.util.DialogHelper
import app.util.LoadingDialogHelper
import app.util.ToastHelper

import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.network.ApiResponse
import com.evmevik.ipimmeeting.ui.activity.JoinEventActivity
import com.evmevik.ipimmeeting.ui.home.MeetingDetailActivity

import kotlinx.coroutines.withContext

suspend fun ScanQRCodeForMeetingActivity.inviteToMeeting(
    merchantId: String,
) {
    LoadingDialogHelper.showLoadingDialog(appContext, R.string.send_inviting)
    // The loading dialog is shown before switching to IO and stays up until the request returns.
    val response: ApiResponse = withContext(kotlinx.coroutines.Dispatchers.IO) {
        // The chosen merchant invites the member behind the scanned code; a missing code is sent as
        // an empty string rather than null.
        ApiMethods.inviteToMeeting(merchantId, qrCode ?: "", userRole, activityId)
    }
    // Dismissed before any branch runs, so each outcome starts without the loading dialog; the
    // waiting path shows its own dialog.
    LoadingDialogHelper.dismissDialog()

    // Assigned only in the last else branch, just before the error dialog.
    val message: String
    when (response.status) {
        "1" -> {
            // A missing or null id stays null rather than becoming the text "null".
            val initiateMeetId = (response.jsonResult as Map<String, Any?>)["Initiate_Meet_ID"]?.toString()
            val meetId = (response.jsonResult as Map<String, Any?>)["Meet_ID"]?.toString()
            // Both ids overwrite the activity's fields, even when they are null.
            cancelMeetingId = initiateMeetId
            meetingId = meetId
            // A non-empty meet id opens the detail screen and closes this one; otherwise the user
            // waits under a cancellable dialog while message 999 goes to countdownHandler.
            if (!meetId.isNullOrEmpty()) {
                val intent = Intent(appContext, MeetingDetailActivity::class.java)
                intent.putExtra("meetId", meetId)
                startActivity(intent)
                finish()
            } else {
                LoadingDialogHelper.showLoadingDialogWithCancel(appContext, R.string.send_invitation_and_waiting, cancelListener)
                countdownHandler.sendEmptyMessage(999)
            }
        }
        "2" -> CommonUtil.showLogoutDialog(hostContext, R.string.token_invalid)
        "311", "312" -> CommonUtil.showLogoutDialog(hostContext, R.string.account_lock)
        "9999" -> ToastHelper.showToastText(hostContext, response.errorMsg)
        else -> {
            // Error code "9" is checked ahead of the message table and asks for confirmation
            // instead of showing an error.
            if (response.errorCode == "9") {
                LoadingDialogHelper.dismissDialog()
                DialogHelper.showConfirmDialog(appContext, R.string.are_you_in_join_activity,
                    R.string.message, R.string.sure, DialogInterface.OnClickListener { dialog, _ ->
                        pendingRefresh = true

                        // jsonResult is read only when the user confirms; the chosen merchant joins
                        // the activity the server names.
                        val resJson = response.jsonResult as Map<String, Any?>
                        // Plain toString turns a missing key into the text "null" here, unlike the
                        // safe calls above.
                        val urlLink = resJson["Campaign_URL"].toString()
                        val joinActivityId = resJson["Activitye_ID"].toString()
                        val intent = Intent(appContext, JoinEventActivity::class.java)
                        intent.putExtra("para_merchant_id", merchantId)
                        intent.putExtra("activityId", joinActivityId)
                        intent.putExtra("para_join_type", 0)
                        intent.putExtra("para_jump_activity_type", 1)
                        startActivity(intent)

                        // The dialog closes only after the join screen has been started.
                        dialog.dismiss()
                    }, null, null)
            } else {
                message = if (response.status == "9999") {
                    response.errorMsg
                } else {
                    // Unlisted or null error codes fall back to invite_failed; for example, code
                    // "4" gives merchant_does_not_exist.
                    when (response.errorCode) {
                        "3" -> getString(R.string.the_merchant_is_not_a_users_merchant)
                        "4" -> getString(R.string.merchant_does_not_exist)
                        "5" -> getString(R.string.the_other_side_menber_was_forbidden)
                        "6" -> getString(R.string.scanned_user_account_is_disabled)
                        "7" -> getString(R.string.error_cant_invitation)
                        "8" -> getString(R.string.error_merhcant_not_belong_company)
                        "95" -> getString(R.string.error_invitation_failed_and_resend)
                        "96" -> getString(R.string.user_presence_in_progress_meeting)
                        "97" -> getString(R.string.meeting_user_presence_ongoing_meeting)
                        "98" -> getString(R.string.activities_not_currently_carried_out)
                        else -> getString(R.string.invite_failed)
                    }
                }

                showErrorDialog(message)
            }
        }
    }
}
