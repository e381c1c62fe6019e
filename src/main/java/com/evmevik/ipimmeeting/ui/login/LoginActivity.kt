/*
 * Signs a member in by phone or e-mail. onCreate fills the form from the extras RegisterActivity
 * sends, or else from the account stored after the last successful login. switchType then shows
 * the matching input. login validates the input, encrypts the password, obtains a token through
 * TokenManager and calls loginMember on Dispatchers.IO. On success it stores the session and opens
 * MainActivity; on failure it shows a dialog chosen from the response. loginType is the shared
 * state: the extras, the stored flag or the tabs set it, and login reads it to choose which fields
 * to send and store.
 */
package com.evmevik.ipimmeeting.ui.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.db.AreaCodeDao
import app.network.api.ApiMethods
import app.ui.base.BaseActivity
import app.util.CodecUtil
import app.util.DialogHelper
import app.util.JsonUtils
import app.util.LoadingDialogHelper
import app.util.LocaleUtil
import app.util.NetworkUtil
import app.util.PrefsStore
import app.util.ToastHelper
import app.util.token.TokenManager
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsUser
import com.evmevik.ipimmeeting.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 登录页面: phone (with area code) or e-mail, and password. RegisterActivity opens it with the
 * account it found registered (register_type 1 phone / 2 e-mail, register_code, register_phone,
 * register_email); otherwise the account of the last session is filled in.
 */
class LoginActivity : BaseActivity() {
    /** 1 phone, 2 e-mail, as RegisterActivity's register_type. */
    private var loginType = 1
    private lateinit var tvCode: TextView
    private lateinit var etPhone: EditText
    private lateinit var etEmail: EditText
    private lateinit var etPassword: EditText

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        tvCode = findViewById(R.id.tvCode)
        etPhone = findViewById(R.id.etPhone)
        etEmail = findViewById(R.id.etEmail)
        etPassword = findViewById(R.id.etPassword)
        findViewById<TextView>(R.id.tvTitle).setText(R.string.login)
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }

        // The area codes are read from the local database here, in onCreate. The first entry
        // becomes the default. An empty list leaves tvCode with its layout text, and the picker
        // dialog then has no items.
        val areaCodes = AreaCodeDao(appContext).getAllAreaCodes()
        areaCodes.firstOrNull()?.let { tvCode.text = "+${it.code}" }
        tvCode.setOnClickListener {
            // The labels are mapped from areaCodes in order, so the index `which` picks the
            // matching entry of the same list.
            AlertDialog.Builder(appContext)
                .setItems(areaCodes.map { "+${it.code}(${it.getName(appContext)})" }.toTypedArray()) { _, which ->
                    tvCode.text = "+${areaCodes[which].code}"
                }
                .show()
        }

        // Extras take precedence over the stored account. If register_code is absent, the default
        // area code set above stays.
        if (intent.hasExtra("register_type")) {
            loginType = intent.getIntExtra("register_type", 1)
            intent.getStringExtra("register_code")?.let { tvCode.text = it }
            etPhone.setText(intent.getStringExtra("register_phone"))
            etEmail.setText(intent.getStringExtra("register_email"))
        } else if (PrefsStore.getAccount().isNotEmpty()) {
            // Any stored flag other than 1 is treated as e-mail, both here and in switchType.
            loginType = PrefsStore.getAccountFlag()
            if (loginType == 1) {
                tvCode.text = PrefsStore.getAccountCode()
                etPhone.setText(PrefsStore.getAccount())
            } else {
                etEmail.setText(PrefsStore.getAccount())
            }
        }
        // This runs on every path, so the tabs and the visible input match loginType even when
        // neither source filled the form.
        switchType(loginType)

        findViewById<View>(R.id.tvLoginByPhone).setOnClickListener { switchType(1) }
        findViewById<View>(R.id.tvLoginByEmail).setOnClickListener { switchType(2) }
        findViewById<View>(R.id.btnLogin).setOnClickListener { login() }
        findViewById<View>(R.id.tvRegister).setOnClickListener {
            startActivity(Intent(appContext, RegisterActivity::class.java))
        }
        findViewById<View>(R.id.tvForgetPwd).setOnClickListener {
            startActivity(Intent(appContext, ForgetPwdActivity::class.java))
        }
    }

    /**
     * Type 1 shows the phone row. Every other value shows the e-mail field. Resource 0 clears the
     * background of the unselected tab.
     */
    private fun switchType(type: Int) {
        loginType = type
        val tabPhone = findViewById<View>(R.id.tvLoginByPhone)
        val tabEmail = findViewById<View>(R.id.tvLoginByEmail)
        tabPhone.isSelected = type == 1
        tabEmail.isSelected = type != 1
        tabPhone.setBackgroundResource(if (type == 1) R.drawable.bg_layout_left_circle_green else 0)
        tabEmail.setBackgroundResource(if (type == 1) 0 else R.drawable.bg_layout_right_circle_green)
        findViewById<View>(R.id.rlPhoneContainer).visibility = if (type == 1) View.VISIBLE else View.GONE
        etEmail.visibility = if (type == 1) View.GONE else View.VISIBLE
    }

    private fun login() {
        // The code is sent exactly as displayed, so a code picked from the list keeps its leading
        // "+".
        val code = tvCode.text.toString().trim()
        val phone = etPhone.text.toString().trim()
        val email = etEmail.text.toString().trim()
        val password = etPassword.text.toString().trim()
        // The checks run in order: identifier, password, then network. The first one that fails
        // shows a toast and returns before any dialog or request.
        if (loginType == 1 && phone.isEmpty()) {
            ToastHelper.showToast(appContext, R.string.pls_input_phone)
            return
        }
        if (loginType != 1 && email.isEmpty()) {
            ToastHelper.showToast(appContext, R.string.pls_input_email)
            return
        }
        if (password.isEmpty()) {
            ToastHelper.showToast(appContext, R.string.pls_input_pwd)
            return
        }
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            NetworkUtil.showNoNetworkToast(appContext)
            return
        }
        // The password goes encrypted, as at registration.
        val encryptedPwd = CodecUtil.encryptAes(password, CodecUtil.decodeBase64(CodecUtil.aesKey)).replace("\n", "")
        // This number is the last loginMember argument: 1 Cn, 2 Zh, 3 English, 4 any other
        // language.
        val language = when (LocaleUtil.getCurrentLanguage(appContext)) {
            LocaleUtil.langCn -> 1
            LocaleUtil.langZh -> 2
            LocaleUtil.langEng -> 3
            else -> 4
        }
        // The loading dialog spans the token fetch and the request. It is dismissed once the
        // response arrives and before the result is examined.
        LoadingDialogHelper.showLoadingDialog(appContext, R.string.logging_in)
        TokenManager.getToken(appContext) { token ->
            launch {
                val response = withContext(Dispatchers.IO) {
                    // The fields of the other login type go as "": a phone login sends the code
                    // and phone, and an e-mail login sends only the e-mail.
                    ApiMethods.loginMember(
                        if (loginType == 1) code else "", if (loginType == 1) phone else "",
                        if (loginType == 1) "" else email, "", "", encryptedPwd, loginType,
                        2, token, TokenManager.usesFirebase(appContext), language
                    )
                }
                LoadingDialogHelper.dismissDialog()
                // A failed response and a success whose body does not convert to ClsUser both give
                // null and take the error branch.
                val user = if (response.isSucceed) JsonUtils.convert(response.jsonResult, ClsUser::class.java) else null
                if (user != null) {
                    // The session is stored as at registration, then the main screen opens.
                    PrefsStore.setAccount(if (loginType == 1) phone else email)
                    PrefsStore.setAccountCode(if (loginType == 1) code else "")
                    PrefsStore.setAccountFlag(loginType)
                    PrefsStore.setKeeperUser(user)
                    PrefsStore.setUserToken(user.accessToken)
                    // finish removes the login screen, so Back from MainActivity does not return
                    // to it.
                    startActivity(Intent(appContext, MainActivity::class.java))
                    finish()
                } else {
                    // The first matching case wins. Status 9999 shows the server's own message,
                    // then account lock, then errorCode 3, which is worded by loginType, then 4.
                    // Example: an e-mail login answered with errorCode "3" and no lock shows
                    // error_email_un_register. Anything else, including a success that did not
                    // convert, shows login_fail.
                    DialogHelper.showDialog(appContext, when {
                        response.status == "9999" -> response.errorMsg
                        response.isAccountLock -> R.string.account_lock
                        response.errorCode == "3" ->
                            if (loginType == 1) R.string.error_phone_un_register else R.string.error_email_un_register
                        response.errorCode == "4" -> R.string.login_pwd_error
                        else -> R.string.login_fail
                    })
                }
            }
        }
    }
}
