/*
 * Lets a signed-in user change their password. Tapping submit validates the three fields in a
 * fixed order, then encrypts the old and new passwords with the decoded stored user token. It
 * sends both to the server in a coroutine and reacts to the status it returns. A single visibility
 * flag is shared by all three eye icons, so the fields always show or hide together.
 */
package com.evmevik.ipimmeeting.ui.profile

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.common.core.databinding.ActivityModifyPwdBinding
import app.network.api.ApiMethods
import app.ui.base.BaseActivity
import app.util.CodecUtil
import app.util.CommonUtil
import app.util.DialogHelper
import app.util.LoadingDialogHelper
import app.util.NetworkUtil
import app.util.PrefsStore
import app.util.ToastHelper
import com.evmevik.ipimmeeting.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.regex.Pattern

class ModifyPwdActivity : BaseActivity() {

    lateinit var binding: ActivityModifyPwdBinding
    /**
     * One flag serves all three fields, because a tap on any eye icon flips it for every field at
     * once.
     */
    private var passwordVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityModifyPwdBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initToolbar()
        initListeners()
    }

    private fun initToolbar() {
        binding.toolbar.tvTitle.text = getString(R.string.modify_password)
        binding.toolbar.llToolbar.setBackgroundColor(ContextCompat.getColor(getAppContext(), R.color.app_color))
    }

    private fun initListeners() {

        // Back
        binding.toolbar.ivBack.setOnClickListener { finish() }

        // Eye icons — same listener for all three fields
        binding.ivVisible1.setOnClickListener(visibilityToggleListener)
        binding.ivVisible2.setOnClickListener(visibilityToggleListener)
        binding.ivVisible3.setOnClickListener(visibilityToggleListener)

        // Submit
        binding.btnSubmit.setOnClickListener(submitListener)
    }

    /**
     * Whichever icon is tapped, one tap reveals all three fields and the next tap masks them all
     * again.
     */
    private val visibilityToggleListener = View.OnClickListener {
        passwordVisible = !passwordVisible

        CommonUtil.setPasswordVisible(binding.etOriginPassword, passwordVisible)
        CommonUtil.setEyeIcon(binding.ivVisible1, passwordVisible)
        CommonUtil.setPasswordVisible(binding.etNewPassword, passwordVisible)
        CommonUtil.setEyeIcon(binding.ivVisible2, passwordVisible)
        CommonUtil.setPasswordVisible(binding.etConfirmPassword, passwordVisible)
        CommonUtil.setEyeIcon(binding.ivVisible3, passwordVisible)
    }

    /**
     * Checks run in order and stop at the first failure, which shows a toast and focuses the
     * offending field. All checks use the trimmed text, so spaces at either end are never part of
     * any password.
     */
    private val submitListener = View.OnClickListener {
        val oldPasswordStr = binding.etOriginPassword.text.toString().trim()
        val newPasswordStr = binding.etNewPassword.text.toString().trim()
        val confirmPasswordStr = binding.etConfirmPassword.text.toString().trim()

        // Validation
        if (oldPasswordStr.isEmpty()) {
            ToastHelper.showToast(getAppContext(), R.string.pls_input_origin_password, true)
            binding.etOriginPassword.requestFocus(); return@OnClickListener
        }

        if (newPasswordStr.isEmpty()) {
            ToastHelper.showToast(getAppContext(), R.string.pls_input_new_password, true)
            binding.etNewPassword.requestFocus(); return@OnClickListener
        }

        // Old and new are compared as plain text, before encryption, so a reuse is caught locally.
        if (oldPasswordStr == newPasswordStr) {
            ToastHelper.showToast(getAppContext(), R.string.pwd_old_same_new, true)
            binding.etNewPassword.requestFocus(); return@OnClickListener
        }

        // Password format: 8-20 chars, must contain both letters AND digits
        if (!Pattern.matches("^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{8,20}$", newPasswordStr)) {
            // Reached for values such as 12345678 (digits only), abcdefgh (letters only), abc_1234
            // (underscore) or abc1234 (seven characters). A value such as abc12345 passes.
            ToastHelper.showToast(getAppContext(), R.string.pwd_formate, true)
            binding.etNewPassword.requestFocus(); return@OnClickListener
        }

        if (confirmPasswordStr.isEmpty()) {
            ToastHelper.showToast(getAppContext(), R.string.pls_input_new_password_again, true)
            binding.etConfirmPassword.requestFocus(); return@OnClickListener
        }

        if (newPasswordStr != confirmPasswordStr) {
            ToastHelper.showToast(getAppContext(), R.string.new_password_not_equals_confirm_password, true)
            binding.etConfirmPassword.requestFocus(); return@OnClickListener
        }

        // Encrypt both passwords with a key derived from the stored user value
        val token = CodecUtil.decodeBase64(PrefsStore.getUserToken())
        // Both passwords are encrypted with the same decoded token as the second argument. Any
        // line breaks in the result are removed so each value is sent as a single line.
        val encryptedOld = CodecUtil.encryptAes(oldPasswordStr, token).replace("\n", "")
        val encryptedNew = CodecUtil.encryptAes(newPasswordStr, token).replace("\n", "")

        changePwd(encryptedOld, encryptedNew)
    }

    /**
     * With no network it shows a toast and returns before any dialog or request.
     */
    private fun changePwd(oldPassword: String, newPassword: String) {
        if (!NetworkUtil.isNetworkAvailable(getAppContext())) {
            NetworkUtil.showNoNetworkToast(getAppContext())
            return
        }

        // The request runs on the IO dispatcher while the loading dialog is shown. The dialog is
        // dismissed before the status is read, so a result dialog never appears on top of it.
        launch {
            LoadingDialogHelper.showLoadingDialog(getAppContext(), R.string.changing)
            val response = withContext(Dispatchers.IO) { ApiMethods.changePassword(oldPassword, newPassword) }
            LoadingDialogHelper.dismissDialog()

            // Only status 1 closes the screen. Statuses 2, 311 and 312 go to the logout dialog,
            // and any status not listed here shows nothing.
            when (response.status) {
                "1" -> {
                    ToastHelper.showToast(getAppContext(), R.string.chang_succeed, true)
                    finish()
                }
                "0" -> {
                    // errorCode == "3" means wrong old password
                    val errorMsg = when (response.errorCode) {
                        "3" -> R.string.old_pwd_error
                        else -> R.string.chang_fail
                    }
                    DialogHelper.showErrorDialog(getAppContext(), errorMsg)
                }
                "9999" -> {
                    // For 9999 the dialog shows the error text from the response itself rather
                    // than a local string resource.
                    DialogHelper.showErrorMessageDialog(getAppContext(), response.errorMsg)
                }
                "2" -> CommonUtil.showLogoutDialog(getAppContext(), R.string.token_invalid)
                "311" -> CommonUtil.showLogoutDialog(getAppContext(), R.string.account_lock)
                "312" -> CommonUtil.showLogoutDialog(getAppContext(), R.string.account_lock)
            }
        }
    }
}
