/*
 * Runs the forgotten-password screen, where the user resets a password by phone number or by
 * email. The mode field is switched by the tab listener and decides three things: which input is
 * shown, which fields the send-code and submit paths check, and which values reach ApiMethods.
 * Values for the inactive mode are sent as empty strings. A successful send posts message 999 to
 * countdownHandler, which reposts itself every second and keeps the send button disabled until the
 * count runs out. Both network calls first check connectivity, then run on Dispatchers.IO inside
 * launch and show a loading dialog around the request.
 */
package com.evmevik.ipimmeeting.ui.login

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.db.AreaCodeDao
import app.joinactivity.ActivityForgetPwdBinding
import app.network.api.ApiMethods
import app.ui.base.BaseActivity
import app.util.CodecUtil
import app.util.CommonUtil
import app.util.DialogHelper
import app.util.LoadingDialogHelper
import app.util.LocaleUtil
import app.util.NetworkUtil
import app.util.ToastHelper
import com.evmevik.ipimmeeting.R
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 忘记密码页面，支持手机号和邮箱两种重置方式
 */
class ForgetPwdActivity : BaseActivity() {
    /**
     * Inflated in onCreate before any listener is bound; the handler and every listener read it,
     * so none of them may run before onCreate.
     */
    private lateinit var vb: ActivityForgetPwdBinding

    /**
     * These values are also sent to the server as the mode argument of both sendVerificationCode
     * and resetPassword.
     */
    private companion object {
        const val MODE_PHONE = 1
        const val MODE_EMAIL = 2
    }

    /**
     * Starts in phone mode, which matches tvFPByPhone being marked selected in initViews.
     */
    private var mode: Int = MODE_PHONE
    private var passwordVisible: Boolean = false
    /**
     * Seconds left in the resend countdown; it is reset to 60 when the countdown ends, so each new
     * send starts again from 60.
     */
    private var countdown: Int = 60

    /** 倒计时Handler，每秒刷新一次按钮文案 */
    private val countdownHandler: Handler = Handler(Looper.getMainLooper(), object : Handler.Callback {
        // Trace from countdown 60: the first message sets 59 and shows it, and each later tick
        // counts down until 0 is shown. The next tick finds 0, restores 60 and re-enables the
        // button, so the button stays disabled for about 60 seconds.
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == 999) {
                if (countdown <= 0) {
                    countdown = 60
                    vb.tvSendCode.isEnabled = true
                    vb.tvSendCode.text = getString(R.string.send_identify_code)
                } else {
                    countdown--
                    vb.tvSendCode.text = getString(R.string.count_down_60, countdown)
                    // msg.target is this handler; reposting happens only in this branch, so the
                    // chain stops by itself once the count is reset.
                    msg.target.sendEmptyMessageDelayed(999, 1000)
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vb = ActivityForgetPwdBinding.inflate(layoutInflater)
        setContentView(vb.root)

        initViews()
        initData()
        bindListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending tick so the chain does not go on updating views after the activity is
        // destroyed.
        countdownHandler.removeMessages(999)
    }

    private fun initViews() {
        vb.toolbar.tvTitle.text = getString(R.string.forget_password)
        vb.tvFPByPhone.isSelected = true
        vb.toolbar.llToolbar.setBackgroundColor(
            ContextCompat.getColor(appContext, R.color.app_color)
        )
    }

    private fun initData() {
        // Preselects the first stored area code; if the DAO returns no codes, tvCode keeps the
        // text it has from the layout.
        AreaCodeDao(appContext).allAreaCodes.firstOrNull()?.let { vb.tvCode.text = "+${it.code}" }
    }

    private fun bindListeners() {
        vb.toolbar.ivBack.setOnClickListener { finish() }
        vb.tvCode.setOnClickListener(countryCodeListener)
        vb.tvFPByPhone.setOnClickListener(tabListener)
        vb.tvFPByEmail.setOnClickListener(tabListener)
        vb.ivPwdVisible.setOnClickListener(passwordToggleListener)
        vb.tvSendCode.setOnClickListener(sendCodeListener)
        vb.btnSubmit.setOnClickListener(submitListener)
    }

    /** 国家/地区区号选择对话框 */
    private val countryCodeListener = View.OnClickListener {
        // The list is re-read on every click, and labels is built in the same order, so the
        // clicked index i maps straight back into areaCodes.
        val areaCodes = AreaCodeDao(appContext).allAreaCodes
        var labels = arrayOf<String>()
        areaCodes.forEach { c ->
            labels += "+${c.code}(${c.getName(appContext)})"
        }
        AlertDialog.Builder(appContext).apply {
            setItems(labels, object : android.content.DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    vb.tvCode.text = "+${areaCodes[i].code}"
                    di.cancel()
                }
            })
        }.show()
    }

    /** 手机号/邮箱模式切换标签的点击事件 */
    private val tabListener = View.OnClickListener { v: View ->
        when (v.id) {
            R.id.tvFPByPhone -> {
                mode = MODE_PHONE
                vb.rlPhoneContainer.visibility = View.VISIBLE
                vb.etEmail.visibility = View.GONE
                vb.tvFPByPhone.background = getDrawable(R.drawable.bg_layout_left_circle_green)
                vb.tvFPByEmail.background = null
            }
            R.id.tvFPByEmail -> {
                mode = MODE_EMAIL
                vb.rlPhoneContainer.visibility = View.GONE
                vb.etEmail.visibility = View.VISIBLE
                vb.tvFPByEmail.background = getDrawable(R.drawable.bg_layout_right_circle_green)
                vb.tvFPByPhone.background = null
            }
        }
        // Background changes depend on the mode, but the selected state is set separately by
        // selectTab for the same id.
        selectTab(v.id)
    }

    /** 密码显示/隐藏切换 */
    private val passwordToggleListener = View.OnClickListener {
        passwordVisible = !passwordVisible
        CommonUtil.setPasswordVisible(vb.etPassword, passwordVisible)
        CommonUtil.setEyeIcon(vb.ivPwdVisible, passwordVisible)
    }

    /** 发送验证码按钮：校验手机号或邮箱输入 */
    private val sendCodeListener = View.OnClickListener {
        if (mode == MODE_PHONE) {
            // In phone mode only emptiness is checked; the number format is not validated here.
            val phone = vb.etPhone.text.toString().trim()
            if (phone.isEmpty()) {
                ToastHelper.instance.showToast(appContext, R.string.pls_input_phone, true)
                return@OnClickListener
            }
        } else {
            val email = vb.etEmail.text.toString().trim()
            if (email.isEmpty()) {
                ToastHelper.instance.showToast(appContext, R.string.pls_input_email, true)
                return@OnClickListener
            }
            if (!Pattern.matches("^([a-zA-Z0-9_.+-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$", email)) {
                ToastHelper.instance.showToast(appContext, R.string.pls_input_valid_email, true)
                return@OnClickListener
            }
        }
        sendCode()
    }

    /** The server language number: 1 simplified Chinese, 2 traditional Chinese, 3 English. */
    private fun language() = when (LocaleUtil.getCurrentLanguage(appContext)) {
        LocaleUtil.langCn -> 1
        LocaleUtil.langZh -> 2
        else -> 3
    }

    /** Sends the code (SendType 2: forgotten password) and starts the countdown (message 999). */
    private fun sendCode() {
        // When offline the method returns before the loading dialog is shown, and no request is
        // made.
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            ToastHelper.showToast(appContext, R.string.please_check_network, true)
            return
        }
        val phoneMode = mode == MODE_PHONE
        // The area code is taken from tvCode, so it includes the leading "+" written by initData
        // or by the area-code dialog.
        val code = if (phoneMode) vb.tvCode.text.toString().trim() else ""
        val phone = if (phoneMode) vb.etPhone.text.toString().trim() else ""
        val email = if (phoneMode) "" else vb.etEmail.text.toString().trim()
        launch {
            LoadingDialogHelper.showLoadingDialog(appContext, R.string.sending)
            val response = withContext(Dispatchers.IO) {
                ApiMethods.sendVerificationCode(2, mode, code, phone, email, language())
            }
            // The dialog is dismissed before the result is checked, so it closes on both success
            // and failure.
            LoadingDialogHelper.dismissDialog()
            if (response.isSucceed) {
                ToastHelper.showToast(appContext, R.string.success_send_code, true)
                // A zero delay makes the first tick run at once, so the button shows 59 almost
                // immediately; disabling the button stops a second send while the countdown is
                // running.
                countdownHandler.sendEmptyMessageDelayed(999, 0L)
                vb.tvSendCode.isEnabled = false
            } else {
                // A status of "9999" takes precedence and shows the server's own message;
                // otherwise the errorCode picks a local string.
                DialogHelper.showMessageDialog(appContext, when {
                    response.status == "9999" -> response.errorMsg
                    response.errorCode == "12" -> getString(R.string.error_phone_un_register)
                    response.errorCode == "13" -> getString(R.string.error_email_un_register)
                    else -> getString(R.string.sending_failed)
                })
            }
        }
    }

    /** 提交重置密码 */
    private val submitListener = View.OnClickListener { validateAndSubmit() }

    /**
     * Both tabs are cleared first, so exactly one tab ends up selected for either of the two known
     * ids.
     */
    private fun selectTab(id: Int) {
        vb.tvFPByPhone.isSelected = false
        vb.tvFPByEmail.isSelected = false
        when (id) {
            R.id.tvFPByPhone -> vb.tvFPByPhone.isSelected = true
            R.id.tvFPByEmail -> vb.tvFPByEmail.isSelected = true
        }
    }

    private fun validateAndSubmit() {
        // Both fields are read whatever the mode, but only the active one is validated and sent.
        val phone = vb.etPhone.text.toString().trim()
        val email = vb.etEmail.text.toString().trim()
        val code = vb.etIdentifyCode.text.toString().trim()
        val password = vb.etPassword.text.toString().trim()

        if (mode == MODE_PHONE) {
            if (phone.isEmpty()) {
                ToastHelper.instance.showToast(appContext, R.string.pls_input_phone, true)
                return
            }
        } else {
            if (email.isEmpty()) {
                // The empty-email prompt here is a different string from the one used by the
                // send-code path.
                ToastHelper.instance.showToast(appContext, R.string.pls_input_company_email_address, true)
                return
            }
            if (!Pattern.matches("^([a-zA-Z0-9_.+-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$", email)) {
                ToastHelper.instance.showToast(appContext, R.string.pls_input_valid_email, true)
                return
            }
        }

        // The verification code and the password are checked only for emptiness, after the phone
        // or email checks pass.
        if (code.isEmpty()) {
            ToastHelper.instance.showToast(appContext, R.string.pls_input_identify_code, true)
            return
        }
        if (password.isEmpty()) {
            ToastHelper.instance.showToast(appContext, R.string.pls_input_new_password, true)
            return
        }

        // The arguments are passed in this order: area code, phone, email, verification code, then
        // the encrypted password. Any newline characters are removed from the encrypted string
        // before it is sent.
        resetPassword(
            if (mode == MODE_PHONE) vb.tvCode.text.toString().trim() else "",
            if (mode == MODE_PHONE) phone else "", if (mode == MODE_PHONE) "" else email, code,
            CodecUtil.encryptAes(password, CodecUtil.decodeBase64(CodecUtil.aesKey)).replace("\n", "")
        )
    }

    /** Sets the new password (Merchant/MemberForgetPWD); on success the screen closes to the login screen. */
    private fun resetPassword(code: String, phone: String, email: String, verificationCode: String, newPassword: String) {
        // This is the same offline guard as in sendCode; when there is no network, nothing is sent
        // and the screen stays open.
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            ToastHelper.showToast(appContext, R.string.please_check_network, true)
            return
        }
        launch {
            LoadingDialogHelper.showLoadingDialog(appContext, R.string.loading)
            val response = withContext(Dispatchers.IO) {
                // The current mode is passed so that the request carries the same mode the inputs
                // were validated under.
                ApiMethods.resetPassword(mode, code, phone, email, verificationCode, newPassword)
            }
            LoadingDialogHelper.dismissDialog()
            if (response.isSucceed) {
                ToastHelper.showToast(appContext, R.string.reset_password_succeed, true)
                // The screen closes only on success; on failure it stays open so the user can
                // correct the input and submit again.
                finish()
            } else {
                DialogHelper.showMessageDialog(appContext, when {
                    response.status == "9999" -> response.errorMsg
                    // Error code "8", a wrong verification code, is handled only on the reset
                    // path, not when sending the code.
                    response.errorCode == "8" -> getString(R.string.input_identify_code_error)
                    response.errorCode == "12" -> getString(R.string.error_phone_un_register)
                    response.errorCode == "13" -> getString(R.string.error_email_un_register)
                    else -> getString(R.string.reset_password_fail)
                })
            }
        }
    }
}
