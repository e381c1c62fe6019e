package com.evmevik.ipimmeeting.ui.activity

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.network.api.ApiMethods
import app.ui.base.BaseActivity
import app.util.CommonUtil
import app.util.DialogHelper
import app.util.LoadingDialogHelper
import app.util.ToastHelper
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.network.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class JoinEventActivity : BaseActivity() {

    private fun commit(adRate: String?,gsoateRateMax:String?,goatRate: String?,goatRateMax: String?,goatRateMin: String?,
                       adFee: String?,gsoateFeeMax: String?,goatFee: String?,goatFeeMax: String?,goatFeeMin: String?,
                       contactorName: String?, mobile: String?, email: String?, company: String?, companyContactorName: String?,
                       companyContactorPosition: String?, companyMobile: String?, companyTel: String?, companyEmail: String?,
                       goatId: String?) {
        lifecycleScope.launch {
            LoadingDialogHelper.instance.showLoadingDialog(appContext, R.string.loading)

            //发起注册请求
            lateinit var response: ApiResponse
            // The response is assigned on the IO dispatcher and read only after withContext
            // returns on the main thread. The lateinit is therefore always set before the status
            // check.
            withContext(Dispatchers.IO) {
                // Arguments are passed by position in an order unlike this method's parameter
                // list. The rate and fee values are interleaved and the gsoate values come later,
                // so any reordering here silently sends values into the wrong fields.
                response = ApiMethods.joinActivity(
                    activityId,
                    accessToken,
                    contactorName,
                    mobile,email,company,companyContactorName,isInvited,isPurchaser,
                    isSupplier,
                    companyContactorPosition,companyMobile,companyTel,companyEmail,adRate,adFee,goatRate,goatRateMax,
                    goatRateMin,gsoateRateMax,goatFee,goatFeeMax,goatFeeMin,gsoateFeeMax,goatId,isOnline,isOffline
                )
            }
            // The loading dialog is dismissed before any branch runs, so every result path,
            // including the logout dialogs, appears without the loader over it.
            LoadingDialogHelper.instance.dismissDialog()
            when (response.status) {
                "1" -> {
                    ToastHelper.instance.showToast(appContext, R.string.join_act_success)
                    //refresh
                    val intent = Intent("com.ipimmeeting.join.activity.success")
                    // The action string must match the receivers registered for join success, or
                    // lists will not refresh.
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
                    // A value of 0 returns to ActActivity, and CLEAR_TOP drops the activities
                    // above an existing instance. Any other value simply closes this screen.
                    if(jumpActivityType==0){
                        val openActivity = Intent(appContext, ActActivity::class.java)
                        openActivity.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(openActivity)
                    }else{
                        finish()
                    }
                }

                "2" ->{
                    // Status "2" means the token was rejected, and a logout is offered instead of
                    // an error message.
                    CommonUtil.showLogoutDialog(appContext, R.string.token_invalid)
                }

                "311","312" ->{
                    // Statuses 311 and 312 both mean the account is locked, and both force a
                    // logout dialog.
                    CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
                }

                //unknown System problem
                "9999" ->
                    ToastHelper.instance.showToastText(appContext, response.errorMsg)

                else -> {
                    var errorMessage = response.errorMsg
                    // server error code
                    if(response.status!="9999") {
                        // Error codes are only mapped when the status is not one handled above.
                        // Codes without a mapping fall back to a generic join failure instead of
                        // the server's message.
                        errorMessage = when (response.errorCode) {
                            //活动已结束
                            "3" -> getString(R.string.error_act_has_ended)
                            "4" -> getString(R.string.anctivity_un_open)
                            "5" -> getString(R.string.error_act_closed1)
                            "6" -> getString(R.string.error_merchant_invalid) //客户商家无效
                            "7" -> getString(R.string.error_merchant_was_join_activity)
                            else ->
                                getString(R.string.join_act_falied)
                        }
                    }
                    DialogHelper.instance.showMessageDialog(appContext, errorMessage)
                }
            }
        }
    }


    private fun edit(adRate: String?,gsoateRateMax:String?,goatRate: String?,goatRateMax: String?,goatRateMin: String?,
                     adFee: String?,gsoateFeeMax: String?,goatFee: String?,goatFeeMax: String?,goatFeeMin: String?,
                     contactorName: String?, mobile: String?, email: String?, company: String?, companyContactorName: String?,
                     companyContactorPosition: String?, companyMobile: String?, companyTel: String?, companyEmail: String?,
                     goatId: String?) {
        lifecycleScope.launch {
            LoadingDialogHelper.instance.showLoadingDialog(appContext, R.string.changing)

            lateinit var response: ApiResponse
            withContext(Dispatchers.IO) {
                // This uses the same positional order as joinActivity, but without isOnline and
                // isOffline, so an edit never sends those two flags.
                response = ApiMethods.editJoinedActivity(
                    activityId,
                    accessToken,
                    contactorName,
                    mobile,email,company,companyContactorName,isInvited,isPurchaser,
                    isSupplier,
                    companyContactorPosition,companyMobile,companyTel,companyEmail,adRate,adFee,goatRate,goatRateMax,
                    goatRateMin,gsoateRateMax,goatFee,goatFeeMax,goatFeeMin,gsoateFeeMax,goatId
                )
            }
            LoadingDialogHelper.instance.dismissDialog()
            when (response.status) {
                "1" -> {
                    ToastHelper.instance.showToast(appContext, R.string.chang_succeed)
                    //status
                    val status= statusText
                    //notify list
                    val intent = Intent("com.ipimmeeting.edit.activity.success")
                    intent.putExtra("activityId",activityId)
                    intent.putExtra("actType",status)
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
                    finish()
                }

                "2" ->{
                    CommonUtil.showLogoutDialog(appContext, R.string.token_invalid)
                }

                "311","312" ->{
                    CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
                }

                //unknown System problem
                "9999" ->
                    ToastHelper.instance.showToastText(appContext, response.errorMsg)

                else -> {
                    var errorMessage = response.errorMsg
                    // server error code
                    if(response.status!="9999") {
                        // The same codes mean different things here than in commit. For example,
                        // "4" shows the closed text rather than the not-open text, and "5" shows
                        // merchant invalid. Keep the two tables separate.
                        errorMessage = when (response.errorCode) {
                            //活动已结束
                            "3" -> getString(R.string.error_act_has_ended)
                            "4" -> getString(R.string.error_act_closed)
                            "5" -> getString(R.string.error_merchant_invalid) //客户商家无效
                            else ->
                                getString(R.string.cannot_modify)
                        }
                    }
                    DialogHelper.instance.showMessageDialog(appContext, errorMessage)
                }
            }
        }
    }
}
