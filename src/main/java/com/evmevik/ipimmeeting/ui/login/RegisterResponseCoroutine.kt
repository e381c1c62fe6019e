/*
 * Sends a member registration request off the main thread, then handles the reply on the caller's
 * dispatcher. The activity's registerType (1 for phone, anything else for email) and isCompanyMode
 * pick which of each pair of alternative fields is sent. On success, the parsed user, account,
 * account code, flag and token are written to PrefsStore before MainActivity starts and this
 * activity finishes. On failure, the error code picks a message and sometimes moves focus to the
 * related field.
 */
package com.evmevik.ipimmeeting.ui.login

import android.content.Intent
import app.network.api.ApiMethods
import app.util.DialogHelper
import app.util.JsonUtils
import app.util.PrefsStore
import app.util.ToastHelper
import app.util.LoadingDialogHelper
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsUser
import com.evmevik.ipimmeeting.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Call this from a coroutine on the main thread, because after the network call it touches views,
 * shows toasts and starts an activity.
 */
internal suspend fun RegisterActivity.toRegister(
    countryCode: String,
    phone: String,
    telNumber: String,
    email: String,
    companyEmail: String,
    identifyCode: String,
    companyName: String,
    recommendationCode: String,
    memberAccount: String,
    encryptedPwd: String,
    isGooglePay: Boolean,
    nickName: String,
) {
    val response = withContext(Dispatchers.IO) {
        // For example, registerType 1 sends type 1, countryCode, phone and companyEmail, while
        // registerType 2 sends type 2, an empty country code, telNumber and email.
        ApiMethods.registerMember(
                if (registerType == 1) 1 else 2,  // 1手机，2邮箱
                if (registerType == 1) countryCode else "",  // 国家代码
                if (registerType == 1) phone else telNumber,
                if (registerType == 2) email else companyEmail,
                identifyCode, isCompanyMode,
                if (isCompanyMode) companyName else "",  // 公司名称（当 isCompany 为真时）
                if (!isCompanyMode) recommendationCode else "",  // 推荐码（当 isCompany 为假时）
                2,
                deviceToken,
                memberAccount,
                encryptedPwd,
                isGooglePay,  // 是否 Google Pay
                nickName,
                language,
        )
    }
    // The loading dialog is dismissed once, before branching, so the success and failure paths
    // both run with it closed.
    LoadingDialogHelper.dismissDialog()
    // 检查结果是否成功
    if (response.isSucceed) {
        // 解析返回的JSON数据为ClsUser对象
        JsonUtils.convert(response.jsonResult, ClsUser::class.java)?.apply {

            // 判断注册类型，并设置相应的账号信息
            val code = if (registerType == 1) {
                // Phone registration saves the phone as the account and the trimmed tvCode text as
                // the account code.
                PrefsStore.setAccount(phone)
                vb.tvCode.text.toString().trim()
            } else {
                // Email registration stores the email as the account with an empty account
                // code.
                PrefsStore.setAccount(email)
                ""
            }

            // The flag saved is registerType itself.
            PrefsStore.setAccountCode(code)
            PrefsStore.setAccountFlag(registerType)
            // Inside apply, this is the parsed ClsUser, and accessToken is read from it.
            PrefsStore.setKeeperUser(this)
            PrefsStore.setUserToken(accessToken)
            // 显示注册成功的提示信息
            ToastHelper.showToast(appContext, R.string.register_succeed, true)
            // 跳转到主页
            Intent(appContext, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }.apply { startActivity(this) }
            // If parsing returns null, this block is skipped and the register_fail dialog is shown
            // instead.
            finish()
        } ?: DialogHelper.showDialog(appContext, R.string.register_fail)
    } else {
        // 处理注册失败的情况,根据错误代码显示不同的错误信息
        when (response.errorCode) {
            "7" -> {showAccountExist(R.string.email_exist_to_login, 2)}

            "6" -> {showAccountExist(R.string.phone_exist_to_login,1)}

            else -> {
                // 显示错误信息的对话框，根据错误代码选择具体的错误信息
                DialogHelper.showDialogText(
                    appContext,
                    if (response.status != "9999") {

                        // Codes 6 and 7 never reach here because the outer when handles them. For
                        // example, codes 8 and 20 focus the identify code field, while 27 and
                        // unknown codes only choose a message.
                        when (response.errorCode) {
                            "8" -> {vb.etIdentifyCode.requestFocus()
                                this.getString(R.string.input_identify_code_error)}

                            "10" -> {vb.etMemberAccount.requestFocus()
                                this.getString(R.string.error_user_name_exist)}

                            "27" -> this.getString(R.string.error_app_language)

                            "16", "17", "18" ->{ vb.tvCode.requestFocus()
                                this.getString(R.string.code_invalid)}

                            "20" ->{ vb.etIdentifyCode.requestFocus()
                                this.getString(R.string.input_identify_code_invalid)}

                            else -> this.getString(R.string.register_fail)
                        }
                    } else {
                        // Status 9999 skips the code mapping and shows the server's errorMsg
                        // unchanged.
                        response.errorMsg
                    }
                )
            }
        }

    }
}
