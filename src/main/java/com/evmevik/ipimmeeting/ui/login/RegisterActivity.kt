/*
 * Runs a sign-up screen where a user registers by phone or by email, as a company or as a person,
 * requests a verification code and submits the form. Two flags work together: registerType (1 for
 * phone, 2 for email) and companyMode. Between them they decide which inputs switchRegisterType
 * and the company and personal listeners show, and which inputs submitRegister requires. Each
 * network call runs in a coroutine launched on the activity, with the request on Dispatchers.IO
 * and a loading dialog shown while it runs. A referral code can come from a QR code, scanned by
 * ScanQRCodeActivity or decoded from an album image, once the matching runtime permission is
 * granted. Checked input flows through submitRegister, doRegister (which fetches a device token if
 * none is cached), registerAccount and finally toRegister, which is why the internal accessors
 * below exist.
 */
package com.evmevik.ipimmeeting.ui.login

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.db.AreaCodeDao
import app.databinding.ActivityRegisterBinding
import app.network.api.ApiMethods
import app.ui.base.BaseActivity
import app.util.BarcodeHelper
import app.util.CodecUtil
import app.util.CommonUtil
import app.util.DialogHelper
import app.util.LoadingDialogHelper
import app.util.LocaleUtil
import app.util.NetworkUtil
import app.util.StorageUtil
import app.util.ToastHelper
import app.util.token.TokenManager
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsAreaCode
import com.evmevik.ipimmeeting.ui.profile.PrivacyActivity
import com.evmevik.ipimmeeting.ui.scan.ScanQRCodeActivity
import java.util.ArrayList
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RegisterActivity : BaseActivity() {

    private lateinit var binding: ActivityRegisterBinding
    /**
     * Assigned in onCreate before initViews, because applyLocalizedTexts reads it to load every
     * label.
     */
    private lateinit var mContext: Context
    /**
     * Toggled by the eye icon; CommonUtil uses it both to show or mask etPassword and to pick the
     * icon.
     */
    private var passwordVisible = false
    /**
     * 1 means phone registration and any other value means email; switchRegisterType only ever
     * stores 1 or 2. It starts as phone, and the "register_type" intent extra can override it.
     */
    internal var registerType = 1
    /**
     * True shows the company fields (company name plus company email or telephone), false shows
     * the recommendation code field instead; submitRegister requires whichever set is active.
     */
    private var companyMode = true
    /**
     * Filled from the "VerificationCode" entry of a successful send-code response.
     */
    private var verificationCode: String? = null
    /**
     * Seconds left before the send-code button works again; it drops once per tick of message 999
     * and goes back to 60 when the countdown ends.
     */
    private var countdownSeconds = 60
    /**
     * Empty until doRegister fetches a device token through TokenManager; once it is set, later
     * submissions reuse it without fetching again.
     */
    private var token = ""
    /**
     * Numeric language sent with the verification code request; it stays 1 until onResume maps the
     * current locale.
     */
    internal var language = 1
    /**
     * Loaded from AreaCodeDao; the area code dialog lists entries in this order, so a tapped index
     * maps straight back into this list.
     */
    private var areaCodes = ArrayList<ClsAreaCode>()
    /**
     * Must be true before submitRegister sends anything; it flips on each tap of ibAgree.
     */
    private var teamsAgreed = false

    // the names toRegister (RegisterResponseCoroutine.kt) reads
    internal val vb get() = binding
    internal val isCompanyMode get() = companyMode
    internal val deviceToken get() = token
    internal fun showAccountExist(msgResId: Int, type: Int) = showAccountExistDialog(msgResId, type)

    // Lifecycle

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mContext = this@RegisterActivity
        // The locale must be applied before initViews, because every getString call made there
        // should return text in the chosen language.
        LocaleUtil.instance.applyLocale(this@RegisterActivity)
        initViews()
        // Runs after initViews so that an email tab chosen by intent extra replaces the phone tab
        // that initViews selects by default.
        initAreaCodesAndType()
        // Listeners are attached last, so the focus listeners do not fire while the intent extras
        // are filling the phone and email fields.
        bindListeners()
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume so that a language changed on another screen takes effect on
        // return. For example, langEng maps to 3, and any language other than the three named ones
        // maps to 4.
        val language = LocaleUtil.instance.getCurrentLanguage(appContext)
        this.language = when (language) {
            LocaleUtil.instance.langCn -> 1
            LocaleUtil.instance.langZh -> 2
            LocaleUtil.instance.langEng -> 3
            else -> 4
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Drops a pending countdown tick, so the handler cannot reach the views of a destroyed
        // activity.
        countdownHandler.removeMessages(999)
    }

    // Listeners

    private fun bindListeners() {
        binding.toolbar.ivBack.setOnClickListener { finish() }
        binding.tvRegisterByPhone.setOnClickListener(registerTypeClickListener)
        binding.tvRegisterByEmail.setOnClickListener(registerTypeClickListener)
        binding.tvCode.setOnClickListener(areaCodeClickListener)
        binding.tvSendCode.setOnClickListener(sendCodeClickListener)
        binding.btnRegister.setOnClickListener(registerClickListener)
        binding.llCompanyRegister.setOnClickListener(companyRegisterClickListener)
        binding.llPersonalRegister.setOnClickListener(personalRegisterClickListener)
        binding.llRecommendation.setOnClickListener(recommendationClickListener)
        binding.ivPwdVisible.setOnClickListener(passwordVisibleClickListener)
        binding.etPhone.onFocusChangeListener = focusChangeListener
        binding.etEmail.onFocusChangeListener = focusChangeListener
        binding.ibAgree.setOnClickListener(agreeClickListener)
    }

    /**
     * Both tabs share this listener; the view id tells switchRegisterType which mode to enter.
     */
    private val registerTypeClickListener = View.OnClickListener { view: View ->
        switchRegisterType(view.id)
    }

    @SuppressLint("SetTextI18n")
    private val areaCodeClickListener = View.OnClickListener {
        // Each entry is "+" followed by the code and then the localized name in parentheses, for
        // example "+1(name)". An empty areaCodes list opens an empty dialog.
        var items: Array<String> = arrayOf()
        areaCodes.forEach { areaCode: ClsAreaCode ->
            items = items.plus("+${areaCode.code}" + "(" + areaCode.getName(appContext) + ")")
        }
        AlertDialog.Builder(appContext)
            .setItems(items) { dialog, which ->
                binding.tvCode.text = "+${areaCodes[which].code}"
                dialog.cancel()
            }
            .show()
    }

    private val sendCodeClickListener = View.OnClickListener {
        // Starts with the phone text; in email mode it is replaced by the trimmed email. The phone
        // is only checked for being non-empty, with no format rule.
        var value = binding.etPhone.text.toString().trim()
        if (registerType == 1) {
            if (value.isEmpty()) {
                ToastHelper.instance.showToast(appContext, R.string.pls_input_phone, true)
                binding.etPhone.requestFocus()
                return@OnClickListener
            }
        } else {
            value = binding.etEmail.text.toString().trim()
            if (value.isEmpty()) {
                ToastHelper.instance.showToast(appContext, R.string.pls_input_email, true)
                binding.etEmail.requestFocus()
                return@OnClickListener
            }
            if (!Pattern.matches(
                    "^([a-zA-Z0-9_.+-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$",
                    value
                )
            ) {
                ToastHelper.instance.showToast(appContext, R.string.pls_input_valid_email, true)
                binding.etEmail.requestFocus()
                return@OnClickListener
            }
        }
        sendIdentifyCode(value)
    }

    /**
     * In phone mode a company needs a company email and no telephone; in email mode it needs a
     * telephone. The company email field is already hidden by switchRegisterType when email is
     * chosen.
     */
    private val companyRegisterClickListener = View.OnClickListener {
        companyMode = true
        if (registerType == 1) {
            binding.etTelNumber.visibility = View.GONE
            binding.etCompanyEmail.visibility = View.VISIBLE
        } else {
            binding.etTelNumber.visibility = View.VISIBLE
        }
        binding.etCompanyName.visibility = View.VISIBLE
        binding.rlRecommendationCodeContainer.visibility = View.GONE
        // Only the radio images change here; the registerType tab is left as it is.
        updateRegisterTypeRadio(companyMode)
    }

    /**
     * A personal account needs a recommendation code in place of all company fields, in either
     * registration mode.
     */
    private val personalRegisterClickListener = View.OnClickListener {
        companyMode = false
        binding.etCompanyName.visibility = View.GONE
        binding.etTelNumber.visibility = View.GONE
        binding.etCompanyEmail.visibility = View.GONE
        binding.rlRecommendationCodeContainer.visibility = View.VISIBLE
        updateRegisterTypeRadio(companyMode)
    }

    /**
     * When the user leaves a contact field, this proposes a member account only if that field is
     * still empty, so anything the user typed is kept.
     */
    private val focusChangeListener = View.OnFocusChangeListener { view: View, hasFocus: Boolean ->
        when (view.id) {
            R.id.etEmail -> {
                if (!hasFocus) {
                    var memberAccount = binding.etEmail.text.toString()
                    if (memberAccount.contains("@")) {
                        memberAccount =
                            memberAccount.substring(0, memberAccount.indexOf("@"))
                    }
                    if (TextUtils.isEmpty(binding.etMemberAccount.text)) {
                        memberAccount = if (memberAccount.contains(".")) {
                            memberAccount.replace(".", "")
                        } else {
                            memberAccount
                        }
                        binding.etMemberAccount.setText(memberAccount)
                    }
                }
            }

            R.id.etPhone -> {
                // The phone number is copied as typed into the member account.
                if (!hasFocus && TextUtils.isEmpty(binding.etMemberAccount.text)) {
                    binding.etMemberAccount.setText(binding.etPhone.text)
                }
            }
        }
    }

    private val agreeClickListener = View.OnClickListener {
        teamsAgreed = !teamsAgreed
        // btn_radio2 marks the checked state and btn_radio1 the unchecked one, the same pair used
        // by updateRegisterTypeRadio.
        binding.ibAgree.setImageResource(if (teamsAgreed) R.drawable.btn_radio2 else R.drawable.btn_radio1)
    }

    private val passwordVisibleClickListener = View.OnClickListener {
        passwordVisible = !passwordVisible
        CommonUtil.setPasswordVisible(binding.etPassword, passwordVisible)
        CommonUtil.setEyeIcon(binding.ivPwdVisible, passwordVisible)
    }

    private val recommendationClickListener = View.OnClickListener {
        // Chooses the string array for the dialog by language, using the same three named
        // languages as onResume; every other language gets the PO array.
        val language = LocaleUtil.instance.getCurrentLanguage(appContext)
        val resourceId: Int = when (language) {
            LocaleUtil.instance.langCn -> R.array.recommendation_resource_CH
            LocaleUtil.instance.langZh -> R.array.recommendation_resource_ZH
            LocaleUtil.instance.langEng -> R.array.recommendation_resource_EN
            else -> R.array.recommendation_resource_PO
        }
        val items = resources.getStringArray(resourceId)
        AlertDialog.Builder(appContext)
            .setItems(items) { _, which: Int ->
                // first item scans with the camera, the other picks an image from the album
                when (which) {
                    0 -> checkCameraPermission()
                    else -> checkAlbumPermission()
                }
            }
            .show()
    }

    private val registerClickListener = View.OnClickListener {
        submitRegister()
    }

    /**
     * Request code 100 comes back from ScanQRCodeActivity carrying a "QRCode" extra; 1001 comes
     * back from the album picker with an image Uri. A cancelled result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                100 -> {
                    if (data != null && data.hasExtra("QRCode")) {
                        val qrCode = data.getStringExtra("QRCode")
                        // A scanned code goes straight to the server; no local decoding is needed.
                        fetchReferralCodeByQrCode(qrCode)
                    }
                }

                1001 -> {
                    val uri = data?.data
                    if (uri != null) {
                        // The Uri has to become a file path because BarcodeHelper decodes from a
                        // path; if no path can be resolved, nothing happens.
                        val path = StorageUtil.getPathFromUri(appContext, uri)
                        if (path != null) {
                            parseQrCodeFromImage(path)
                        }
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An interrupted request returns no results: nothing was decided.
        if (grantResults.isEmpty()) return
        when (requestCode) {
            // Permission codes 100 (camera) and 101 (storage) match those used by
            // checkCameraPermission and checkAlbumPermission. If granted, the action that was
            // waiting continues; if denied, an explanation dialog is shown.
            100 -> if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openScanner()
            } else {
                DialogHelper.showPermissionDeniedDialog(
                    appContext,
                    R.string.access_to_your_camera,
                    R.string.Access_permission,
                    1
                )
            }

            101 -> if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openAlbum()
            } else {
                DialogHelper.showPermissionDeniedDialog(
                    appContext,
                    R.string.access_to_album,
                    R.string.Access_permission,
                    2
                )
            }
        }
    }

    // Methods

    private fun initViews() {
        // Phone registration is the default tab until initAreaCodesAndType reads the intent.
        binding.tvRegisterByPhone.isSelected = true
        binding.toolbar.llToolbar.setBackgroundColor(
            ContextCompat.getColor(
                appContext,
                R.color.app_color
            )
        )
        applyLocalizedTexts()
        setupTeamsLink()
    }

    @SuppressLint("SetTextI18n")
    private fun initAreaCodesAndType() {
        // The first area code becomes the default prefix; with an empty list, tvCode keeps its
        // layout text.
        areaCodes = AreaCodeDao(appContext).getAllAreaCodes()
        areaCodes.firstOrNull()?.let { binding.tvCode.text = "+${it.code}" }
        // These extras use the keys showAccountExistDialog writes when it sends the user to
        // LoginActivity, so the phone or email entered can travel between the two screens. Without
        // "register_type", the screen stays in phone mode.
        if (intent != null && intent.hasExtra("register_type")) {
            registerType =
                intent.getIntExtra("register_type", 1)
            val resId: Int
            if (registerType == 1) {
                resId = R.id.tvRegisterByPhone
                if (intent.hasExtra("register_code")) {
                    // The area code string is shown as given, for example "+1", with no check
                    // against areaCodes.
                    binding.tvCode.text = intent.getStringExtra("register_code")
                }
                if (intent.hasExtra("register_phone")) {
                    binding.etPhone.setText(intent.getStringExtra("register_phone"))
                }
            } else {
                resId = R.id.tvRegisterByEmail
                if (intent.hasExtra("register_email")) {
                    binding.etEmail.setText(intent.getStringExtra("register_email"))
                }
            }
            switchRegisterType(resId)
        }
    }

    /**
     * A nested, non-inner class, so it keeps only the context passed in and holds no reference to
     * the activity.
     */
    private class PrivacyClickableSpan(private val context: Context) : ClickableSpan() {
        override fun onClick(widget: View) {
            val intent = Intent(context, PrivacyActivity::class.java)
            context.startActivity(intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            // Turns off the default link underline; the red colour span alone marks the link.
            ds.isUnderlineText = false
        }
    }

    private fun applyLocalizedTexts() {
        binding.toolbar.tvTitle.text = mContext.getString(R.string.quick_sign_up)
        binding.tvRegisterByPhone.text = mContext.getString(R.string.phone_number)
        binding.tvRegisterByEmail.text = mContext.getString(R.string.email_address)
        binding.etPhone.hint = mContext.getString(R.string.phone_number)
        binding.etEmail.hint = mContext.getString(R.string.email_address)
        binding.etIdentifyCode.hint = mContext.getString(R.string.identify_code)
        binding.tvSendCode.text = mContext.getString(R.string.send_identify_code)
        binding.etNickName.hint = mContext.getString(R.string.nickname)
        binding.etMemberAccount.hint = mContext.getString(R.string.user_name)
        binding.etPassword.hint = mContext.getString(R.string.login_pwd)
        binding.tvRegisterNewCompany.text = mContext.getString(R.string.register_new_company)
        binding.tvBindCompany.text = mContext.getString(R.string.bind_company)
        binding.etCompanyName.hint = mContext.getString(R.string.company_name)
        binding.etCompanyEmail.hint = mContext.getString(R.string.compnay_eanil)
        binding.etTelNumber.hint = mContext.getString(R.string.tel_number)
        binding.etRecommendationCode.hint = mContext.getString(R.string.recommendation_code)
        binding.btnRegister.text = mContext.getString(R.string.register)
    }

    /**
     * Makes the tail of the agreement sentence a red link that opens PrivacyActivity.
     */
    private fun setupTeamsLink() {
        val teamsUrlString = SpannableString(getString(R.string.register_teams))
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(appContext, R.color.color_red))
        val privacyClickableSpan = PrivacyClickableSpan(appContext)
        // the link part starts at a different offset in the English text
        val start =
            if (LocaleUtil.instance.getCurrentLanguage(appContext) == LocaleUtil.instance.langEng) 29 else 8
        // Both spans cover the text from the start offset to its end, for example from 8 to the
        // length of the text in non-English locales.
        teamsUrlString.setSpan(colorSpan, start, teamsUrlString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        teamsUrlString.setSpan(
            privacyClickableSpan,
            start,
            teamsUrlString.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // A ClickableSpan receives taps only when LinkMovementMethod is set; the transparent
        // highlight hides the background that would otherwise flash on press.
        binding.tvTeams.movementMethod = LinkMovementMethod.getInstance()
        binding.tvTeams.highlightColor = Color.TRANSPARENT
        binding.tvTeams.text = teamsUrlString
    }

    /**
     * Decodes a QR code from an image file on Dispatchers.IO and then looks it up like a scanned
     * code; a null result means decoding failed and shows an error dialog.
     */
    private fun parseQrCode(path: String) {
        if (!NetworkUtil.instance.isNetworkAvailable(appContext)) {
            ToastHelper.instance.showToast(appContext, R.string.please_check_network, true)
            return
        }
        launch {
            LoadingDialogHelper.instance.showLoadingDialog(appContext, R.string.loading)
            val result = withContext(Dispatchers.IO) {
                BarcodeHelper.instance.scanBarcodeFromPath(path)
            }
            LoadingDialogHelper.instance.dismissDialog()
            if (result != null) {
                fetchReferralCodeByQrCode(result)
            } else {
                DialogHelper.showErrorDialog(
                    appContext, R.string.error_distinguish_qrcode_failed,
                    listener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                )
            }
        }
    }

    /**
     * Asks the server which referral code belongs to a scanned member QR code and places it in the
     * recommendation field; a null code is sent as an empty string.
     */
    fun fetchReferralCodeByQrCode(qrCode: String?) {
        if (!NetworkUtil.instance.isNetworkAvailable(appContext)) {
            ToastHelper.instance.showToast(appContext, R.string.please_check_network, true)
            return
        }
        launch {
            LoadingDialogHelper.instance.showLoadingDialog(appContext, R.string.loading)
            val response = withContext(Dispatchers.IO) {
                ApiMethods.scanMemberQrCode(qrCode ?: "")
            }
            LoadingDialogHelper.instance.dismissDialog()
            if (response.isSucceed) {
                // On success the JSON result is read as a map, and its "ReferralCode" entry fills
                // etRecommendationCode.
                val result = response.jsonResult as Map<String, Any>
                binding.etRecommendationCode.setText(result["ReferralCode"] as String)
            } else {
                var errorMsg = response.errorMsg
                // With status "9999" the server's own message is shown; otherwise error code "5"
                // or "3" selects a specific message and any other code a generic one.
                if (response.status != "9999") {
                    errorMsg = when (response.errorCode) {
                        "5" -> getString(R.string.error_merchant_invalid_to_rescan)
                        "3" -> getString(R.string.scanned_user_account_is_disabled)
                        else -> getString(R.string.error_get_qrcode_failed)
                    }
                }
                DialogHelper.showMessageDialog(appContext, errorMsg)
                // The field is cleared on failure, so no stale referral code from an earlier scan
                // remains.
                binding.etRecommendationCode.setText("")
            }
        }
    }

    /**
     * Checks run in a fixed order, and the first one that fails shows a toast, focuses that field
     * and returns. So at most one problem is reported per tap, and nothing is sent until every
     * check passes.
     */
    private fun submitRegister() {
        val code = binding.tvCode.text.toString()
        val phone = binding.etPhone.text.toString().trim()
        val email = binding.etEmail.text.toString().trim()
        val identifyCode = binding.etIdentifyCode.text.toString().trim()
        val nickName = binding.etNickName.text.toString().trim()
        val memberAccount = binding.etMemberAccount.text.toString().trim()
        val password = binding.etPassword.text.toString().trim()
        val companyName = binding.etCompanyName.text.toString().trim()
        val companyEmail = binding.etCompanyEmail.text.toString().trim()
        val telNumber = binding.etTelNumber.text.toString().trim()
        val recommendationCode = binding.etRecommendationCode.text.toString().trim()
        if (registerType == 1) {
            //手机注册
            if (phone.isEmpty()) {
                ToastHelper.instance.showToast(appContext, R.string.pls_input_phone, true)
                binding.etPhone.requestFocus()
                return
            }
        } else {
            //邮箱注册
            if (email.isEmpty()) {
                ToastHelper.instance.showToast(appContext, R.string.pls_input_company_email_address, true)
                binding.etEmail.requestFocus()
                return
            }
            if (!Pattern.matches(
                    "^([a-zA-Z0-9_.+-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$",
                    email
                )
            ) {
                ToastHelper.instance.showToast(appContext, R.string.pls_input_valid_email, true)
                binding.etEmail.requestFocus()
                return
            }
        }
        if (identifyCode.isEmpty()) {
            ToastHelper.instance.showToast(appContext, R.string.pls_input_identify_code, true)
            binding.etIdentifyCode.requestFocus()
            return
        }
        if (nickName.isEmpty()) {
            ToastHelper.instance.showToast(appContext, R.string.pls_input_nickname, true)
            binding.etNickName.requestFocus()
            return
        }
        // Letters, digits, whitespace and CJK ideographs from U+4E00 to U+9FA5 are allowed: "Tom
        // 2" passes, "Tom_2" fails.
        if (!Pattern.matches(
                "^[a-zA-Z\\u4E00-\\u9FA5\\d\\s]*$",
                nickName
            )
        ) {
            ToastHelper.instance.showToast(appContext, R.string.nickname_error_format, true)
            binding.etNickName.requestFocus()
            return
        }
        if (memberAccount.isEmpty()) {
            ToastHelper.instance.showToast(appContext, R.string.pls_input_account, true)
            binding.etMemberAccount.requestFocus()
            return
        }
        if (password.isEmpty()) {
            ToastHelper.instance.showToast(appContext, R.string.pls_input_pwd, true)
            binding.etPassword.requestFocus()
            return
        }
        // 8 to 20 letters and digits, not all digits and not all letters: "abc12345" passes, while
        // "12345678", "abcdefgh" and "abc_1234" fail. The password is trimmed before this check.
        if (!Pattern.matches(
                "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,20}$",
                password
            )
        ) {
            ToastHelper.instance.showToast(appContext, R.string.pwd_formate, true)
            binding.etPassword.requestFocus()
            return
        }
        // Which fields are required depends on both flags, matching what is on screen: company
        // with phone needs a company email, company with email needs a telephone, and personal
        // needs a recommendation code.
        if (companyMode) {
            if (companyName.isEmpty()) {
                ToastHelper.instance.showToast(appContext, R.string.pls_input_company_name, true)
                binding.etCompanyName.requestFocus()
                return
            }
            if (registerType == 1) {
                if (companyEmail.isEmpty()) {
                    ToastHelper.instance.showToast(appContext, R.string.pls_input_company_email_address, true)
                    binding.etCompanyEmail.requestFocus()
                    return
                }
                if (!Pattern.matches(
                        "^([a-zA-Z0-9_.+-])+@(([a-zA-Z0-9-])+\\.)+([a-zA-Z0-9]{2,4})+$",
                        companyEmail
                    )
                ) {
                    ToastHelper.instance.showToast(appContext, R.string.pls_input_valid_email, true)
                    binding.etCompanyEmail.requestFocus()
                    return
                }
            } else {
                if (telNumber.isEmpty()) {
                    ToastHelper.instance.showToast(appContext, R.string.pls_input_tel_number, true)
                    binding.etTelNumber.requestFocus()
                    return
                }
            }
        } else {
            if (recommendationCode.isEmpty()) {
                ToastHelper.instance.showToast(appContext, R.string.pls_input_recommendation_code, true)
                binding.etRecommendationCode.requestFocus()
                return
            }
        }
        if (!teamsAgreed) {
            ToastHelper.instance.showToast(appContext, R.string.pls_select_teams, true)
            return
        }
        // The password is sent AES-encrypted with a key decoded from Base64, never as plain text.
        var encryptedPwd = CodecUtil.encryptAes(
            password,
            CodecUtil.decodeBase64(CodecUtil.aesKey)
        )
        // Line breaks are removed from the encrypted text so it is sent as a single line.
        encryptedPwd = encryptedPwd.replace("\n", "")
        doRegister(
            code,
            phone,
            email,
            identifyCode,
            companyName,
            companyEmail,
            telNumber,
            recommendationCode,
            memberAccount,
            encryptedPwd,
            nickName
        )
    }

    /**
     * Shows the loading dialog, then makes sure a device token exists before registerAccount runs.
     * With no cached token, registration waits for the TokenManager callback.
     */
    private fun doRegister(
        code: String, phone: String, email: String, identifyCode: String,
        companyName: String, companyEmail: String, telNumber: String,
        recommendationCode: String, memberAccount: String, encryptedPwd: String,
        nickName: String
    ) {
        if (!NetworkUtil.instance.isNetworkAvailable(appContext)) {
            ToastHelper.instance.showToast(appContext, R.string.please_check_network, true)
            return
        }
        LoadingDialogHelper.instance.showLoadingDialog(appContext, R.string.registing)
        if (TextUtils.isEmpty(token)) {
            TokenManager.instance.getToken(appContext) { token ->
                this.token = token
                registerAccount(
                    code,
                    phone,
                    email,
                    identifyCode,
                    companyName,
                    companyEmail,
                    telNumber,
                    recommendationCode,
                    memberAccount,
                    encryptedPwd,
                    nickName
                )
            }
        } else {
            registerAccount(
                code, phone, email, identifyCode, companyName, companyEmail,
                telNumber, recommendationCode, memberAccount, encryptedPwd, nickName
            )
        }
    }

    private fun registerAccount(
        code: String, phone: String,
        email: String, identifyCode: String, companyName: String, companyEmail: String,
        telNumber: String, recommendationCode: String, memberAccount: String,
        encryptedPwd: String, nickName: String
    ) {
        // usesFirebase is passed on to toRegister as isGooglePay.
        val isGooglePay = TokenManager.instance.usesFirebase(appContext)
        //async coroutine
        launch {
            toRegister(
                code, phone, telNumber, email,
                companyEmail, identifyCode, companyName, recommendationCode,
                memberAccount, encryptedPwd, isGooglePay, nickName
            )
        }
    }

    // message 999 ticks the verification code countdown once per second
    private val countdownHandler = Handler(
        Looper.getMainLooper()
    ) { message ->
        if (message.what == 999) {
            // Starting from 60, the ticks show 59, 58 and so on down to 0, one per second. On the
            // tick after 0 the button is enabled again and its label restored.
            if (countdownSeconds <= 0) {
                binding.tvSendCode.isEnabled = true
                countdownSeconds = 60
                binding.tvSendCode.text = getString(R.string.send_identify_code)
            } else {
                countdownSeconds -= 1
                binding.tvSendCode.text = getString(R.string.count_down_60, countdownSeconds)
                // Each tick schedules the next one, so the chain keeps going until it reaches zero
                // or onDestroy removes message 999.
                message.target.sendEmptyMessageDelayed(
                    999,
                    1000L
                )
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        false
    }

    /**
     * Requests a verification code for the phone or email entered. On success it starts the
     * 60-second countdown; on failure it either offers to log in or shows an error.
     */
    private fun sendIdentifyCode(value: String) {
        if (!NetworkUtil.instance.isNetworkAvailable(appContext)) {
            ToastHelper.instance.showToast(appContext, R.string.please_check_network, true)
            return
        }
        //async coroutine
        launch {
            LoadingDialogHelper.instance.showLoadingDialog(appContext, R.string.sending)
            val response = withContext(Dispatchers.IO) {
                // Phone mode sends way 1 with the area code and phone, and leaves the email empty;
                // email mode sends way 2 with only the email.
                val sendWay: Int = if (registerType == 1) {
                    1
                } else {
                    2
                }
                val code: String = if (registerType == 1) {
                    binding.tvCode.text.toString().trim()
                } else {
                    ""
                }
                val phone: String = if (registerType == 1) {
                    value
                } else ""
                val email: String = if (registerType == 2) {
                    value
                } else ""
                ApiMethods.sendVerificationCode(
                    1, sendWay, code,
                    phone, email, language
                )
            }
            LoadingDialogHelper.instance.dismissDialog()
            if (response.isSucceed) {
                val result = response.jsonResult as Map<String, Any>
                verificationCode = result["VerificationCode"] as String
                ToastHelper.instance.showToast(appContext, R.string.success_send_code, true)
                // A zero delay starts the countdown immediately; the button is disabled so no
                // second code can be requested while it runs.
                countdownHandler.sendEmptyMessageDelayed(
                    999, 0L
                )
                binding.tvSendCode.isEnabled = false
            } else {
                // Codes "10" and "11" mean the phone or the email is already registered, so the
                // user is offered the login screen and no error message follows.
                when (response.errorCode) {
                    "10" -> {
                        showAccountExistDialog(
                            R.string.phone_exist_to_login,
                            1
                        )
                        return@launch
                    }

                    "11" -> {
                        showAccountExistDialog(
                            R.string.email_exist_to_login,
                            2
                        )
                        return@launch
                    }
                }
                var errorMsg = response.errorMsg
                // As in fetchReferralCodeByQrCode, status "9999" keeps the server text; otherwise
                // codes "12" and "13" get their own messages and anything else a generic failure.
                if (response.status != "9999") {
                    errorMsg = when (response.errorCode) {
                        "12" -> {
                            getString(R.string.error_phone_un_register)
                        }

                        "13" -> {
                            getString(R.string.error_email_un_register)
                        }

                        else -> getString(R.string.sending_failed)
                    }
                }
                DialogHelper.showMessageDialog(appContext, errorMsg)
            }
        }
    }

    /**
     * Swaps the contact field and the company contact field for the chosen mode while keeping the
     * company-or-personal choice. This is why it checks companyMode, mirroring the two company and
     * personal listeners.
     */
    private fun switchRegisterType(resId: Int) {
        when (resId) {
            R.id.tvRegisterByEmail -> {
                registerType = 2
                binding.etEmail.visibility = View.VISIBLE
                binding.rlPhoneContainer.visibility = View.GONE
                binding.etCompanyEmail.visibility = View.GONE
                // Only the chosen tab gets the rounded green background; the other tab's
                // background is removed.
                binding.tvRegisterByPhone.background = null
                binding.tvRegisterByEmail.background =
                    getDrawable(R.drawable.bg_layout_right_circle_green)
                if (companyMode) {
                    binding.etTelNumber.visibility = View.VISIBLE
                    binding.rlRecommendationCodeContainer.visibility = View.GONE
                } else {
                    binding.etTelNumber.visibility = View.GONE
                    binding.rlRecommendationCodeContainer.visibility = View.VISIBLE
                }
            }

            R.id.tvRegisterByPhone -> {
                registerType = 1
                binding.rlPhoneContainer.visibility = View.VISIBLE
                binding.etEmail.visibility = View.GONE
                binding.etTelNumber.visibility = View.GONE
                binding.tvRegisterByPhone.background =
                    getDrawable(R.drawable.bg_layout_left_circle_green)
                binding.tvRegisterByEmail.background = null
                if (companyMode) {
                    binding.etCompanyEmail.visibility = View.VISIBLE
                    binding.rlRecommendationCodeContainer.visibility = View.GONE
                } else {
                    binding.etCompanyEmail.visibility = View.GONE
                    binding.rlRecommendationCodeContainer.visibility = View.VISIBLE
                }
            }
        }
        // An id other than the two tabs changes no fields, and updateTabSelection then leaves both
        // tabs unselected.
        updateTabSelection(resId)
    }

    private fun updateTabSelection(id: Int) {
        binding.tvRegisterByPhone.isSelected = false
        binding.tvRegisterByEmail.isSelected = false
        // Both tabs are cleared first, so exactly one ends up selected for a tab id and none for
        // any other id.
        val newTab: TextView = when (id) {
            R.id.tvRegisterByEmail -> binding.tvRegisterByEmail
            R.id.tvRegisterByPhone -> binding.tvRegisterByPhone
            else -> return
        }
        newTab.isSelected = true
    }

    /**
     * The two radio images always show opposite states.
     */
    private fun updateRegisterTypeRadio(isCompanyMode: Boolean) {
        if (isCompanyMode) {
            binding.ivCompanyRadio.setImageResource(R.drawable.btn_radio2)
            binding.ivPersonalRadio.setImageResource(R.drawable.btn_radio1)
        } else {
            binding.ivCompanyRadio.setImageResource(R.drawable.btn_radio1)
            binding.ivPersonalRadio.setImageResource(R.drawable.btn_radio2)
        }
    }

    // Permissions & Media

    private fun checkCameraPermission() {
        // Runtime permission checks only apply from Android M; on older versions the permission is
        // granted at install, so the scanner opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!CommonUtil.isPermissionGranted(this, Manifest.permission.CAMERA)) {
                requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    100
                )
                // The scanner opens later from onRequestPermissionsResult with code 100, if the
                // user grants access.
                return
            }
        }
        openScanner()
    }

    /**
     * Request code 100 is also the camera permission code; the two travel through different
     * callbacks, so they do not clash.
     */
    fun openScanner() {
        val intent = Intent(appContext, ScanQRCodeActivity::class.java)
        startActivityForResult(intent, 100)
    }

    private fun checkAlbumPermission() {
        // Album access is gated on the storage permission, and its result comes back with code
        // 101.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!CommonUtil.isPermissionGranted(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    101
                )
                return
            }
        }
        openAlbum()
    }

    private fun openAlbum() {
        val intent: Intent
        // From Android N, ACTION_PICK on external images is used; older versions use the picker
        // intent from CommonUtil. Both report back with code 1001.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        } else {
            intent = CommonUtil.createImagePickerIntent()
        }
        startActivityForResult(intent, 1001)
    }

    private fun parseQrCodeFromImage(path: String) {
        parseQrCode(path)
    }

    /**
     * Confirming opens LoginActivity with the contact details already entered and closes this
     * screen; declining only closes the dialog.
     */
    private fun showAccountExistDialog(msgResId: Int, type: Int) {
        DialogHelper.showConfirmDialog(
            appContext,
            msgResId,
            R.string.message,
            R.string.yes,
            DialogInterface.OnClickListener { dialog, _ ->
                val intent = Intent(appContext, LoginActivity::class.java)
                // These keys match those initAreaCodesAndType reads, so the same contact can be
                // passed back to this screen later.
                intent.putExtra("register_type", type)
                val value: String
                if (type == 1) {
                    intent.putExtra(
                        "register_code",
                        binding.tvCode.text.toString().trim()
                    )
                    value = binding.etPhone.text.toString().trim()
                    intent.putExtra("register_phone", value)
                } else {
                    value = binding.etEmail.text.toString().trim()
                    intent.putExtra("register_email", value)
                }
                startActivity(intent)
                dialog.dismiss()
                // Finishing removes the registration screen from the back stack, so Back from
                // login does not return to it.
                finish()
            },
            R.string.no,
            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
        )
    }
}
