/*
 * Lets the user pick one of three app languages, sends the choice to the server and applies it on
 * the device only after the server accepts it. Taps on the three language views share one listener
 * that maps the tapped view to a code from 1 to 3. That code passes through onLanguageSelected
 * into changeLanguage. changeLanguage checks the network, runs the request on the IO dispatcher
 * inside a coroutine while a loading dialog shows, and then branches on the status string that
 * comes back.
 */
package com.evmevik.ipimmeeting.ui.profile

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.network.ApiResponse
import app.joinactivity.ActivityLanguageBinding
import app.network.api.ApiMethods
import app.ui.base.BaseActivity
import app.util.CommonUtil
import app.util.DialogHelper
import app.util.LoadingDialogHelper
import app.util.LocaleUtil
import app.util.NetworkUtil
import app.util.ToastHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LanguageSettingActivity : BaseActivity() {

    private lateinit var binding: ActivityLanguageBinding

    /**
     * The codes 1, 2 and 3 set here are the same values that are sent to the server and later
     * mapped to a locale in changeLanguage.
     */
    private val languageClickListener = View.OnClickListener { view ->
        val language = when (view.id) {
            R.id.tvCN -> 1
            R.id.tvMacao -> 2
            R.id.tvEN -> 3
            else -> 4
        }
        onLanguageSelected(language)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLanguageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        bindToolbar()
        bindListeners()
    }

    private fun bindToolbar() {
        binding.toolbar.tvTitle.text = getString(R.string.language_setting)
        binding.toolbar.llToolbar.setBackgroundColor(ContextCompat.getColor(getAppContext(), R.color.app_color))
    }

    private fun bindListeners() {
        binding.toolbar.ivBack.setOnClickListener { finish() }
        binding.tvCN.setOnClickListener(languageClickListener)
        binding.tvEN.setOnClickListener(languageClickListener)
        binding.tvMacao.setOnClickListener(languageClickListener)
    }

    private fun onLanguageSelected(language: Int) {
        changeLanguage(language)
    }

    private fun changeLanguage(language: Int) {
        // Without a network the request is never sent and no loading dialog appears; the user only
        // sees a toast and stays on this screen.
        if (!NetworkUtil.instance.isNetworkAvailable(getAppContext())) {
            ToastHelper.instance.showToast(getAppContext(), R.string.please_check_network, true)
            return
        }

        launch {
            LoadingDialogHelper.instance.showLoadingDialog(getAppContext(), R.string.loading)
            val apiResponse: ApiResponse = withContext(Dispatchers.IO) {
                ApiMethods.changeLanguage(language)
            }
            // The dialog is dismissed once the call returns and before the status is examined, so
            // it is already closed in each branch below.
            LoadingDialogHelper.instance.dismissDialog()

            when (apiResponse.status) {
                "1" -> {
                    // The locale changes only on status "1": code 1 maps to langCn, 2 maps to
                    // langZh, and any other code, such as 3, maps to langEng.
                    LocaleUtil.instance.setLanguage(
                        getAppContext(),
                        when (language) {
                            1 -> LocaleUtil.instance.langCn
                            2 -> LocaleUtil.instance.langZh
                            else -> LocaleUtil.instance.langEng
                        }
                    )
                    ToastHelper.instance.showToast(getAppContext(), R.string.save_success)
                    finish()
                }

                "2" -> {
                    // Statuses "2", "311" and "312" all open the logout dialog and differ only in
                    // its message; this screen is not finished here.
                    CommonUtil.showLogoutDialog(getAppContext(), R.string.token_invalid)
                }

                "311", "312" -> {
                    CommonUtil.showLogoutDialog(getAppContext(), R.string.account_lock)
                }

                else -> {
                    // Status "9999" shows the server's message as is; other failures use a local text
                    val message =
                        if (apiResponse.status == "9999") {
                            apiResponse.errorMsg
                        } else if (apiResponse.errorCode == "3") {
                            getString(R.string.error_app_language)
                        } else {
                            getString(R.string.save_failed)
                        }
                    DialogHelper.instance.showDialog(getAppContext(), message)
                }
            }
        }
    }
}
