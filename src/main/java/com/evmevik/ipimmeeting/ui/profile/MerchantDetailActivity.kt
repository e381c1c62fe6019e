/*
 * Shows one company's detail screen, fetched by company and member id taken from the launching
 * Intent. onCreate builds the view, hides both the content and the retry panel, reads the ids and
 * starts loadCompanyDetail, then wires the buttons. loadCompanyDetail runs the request on the IO
 * dispatcher and switches panels on the returned status string. On success it fills the rows and
 * hides any row whose value is blank. The retry button calls loadCompanyDetail again with the same
 * ids.
 */
package com.evmevik.ipimmeeting.ui.profile

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.joinactivity.ActivityCompanyDetailBinding
import app.network.api.ApiMethods
import app.ui.base.BaseActivity
import app.util.CommonUtil
import app.util.ImageLoader
import app.util.JsonUtils
import app.util.LoadingDialogHelper
import app.util.NetworkUtil
import app.util.PrefsStore
import app.util.ToastHelper
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsCompany
import com.evmevik.ipimmeeting.ui.home.WebViewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MerchantDetailActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any method reads it, so every other member depends on onCreate
     * having run first.
     */
    private lateinit var binding : ActivityCompanyDetailBinding

    /**
     * Both ids stay null when the extra is absent and are then sent to the API as empty strings.
     */
    private var companyId : String? = null
    private var memberId : String? = null


    /**
     * Hides the retry panel before reloading; a failed reload shows it again.
     */
    private val reloadClickListener = View.OnClickListener {
        binding.llReLoading.visibility = View.GONE
        loadCompanyDetail()
    }

    /**
     * 查看网址.
     */
    private val websiteClickListener = View.OnClickListener {
        // Reads the text shown on screen, which is only set when the company has a non-blank web
        // value, so a blank row opens nothing.
        val webUrl = binding.tvCompanyWebSite.text.toString().trim()
        if (webUrl.isNotEmpty()) {
            startActivity(Intent(this@MerchantDetailActivity, WebViewActivity::class.java).apply {
                putExtra("Web_Site_Url", webUrl)
            })
        }
    }

    /**
     * 加载數據.
     */
    @SuppressLint("StringFormatInvalid")
    private fun loadCompanyDetail() {
        // When offline, the request is skipped and the retry panel and toast are shown instead.
        if (!NetworkUtil.instance.isNetworkAvailable(appContext)) {
            binding.llReLoading.visibility = View.VISIBLE
            binding.svDetailContainer.visibility = View.GONE
            ToastHelper.instance.showToast(appContext,R.string.please_check_network,true)
            return
        }
        // The dialog is dismissed right after the request returns, before the status is checked,
        // so it closes whatever status comes back. A status not matched below changes no views.
        launch {
            // 显示加载中对话框
            LoadingDialogHelper.instance.showLoadingDialog(appContext,R.string.loading)
            // 在IO线程中执行网络请求
            val result = withContext(Dispatchers.IO) {
                ApiMethods.getVCardMerchantDetail(
                    memberId?: "",
                    companyId?: "",
                )
            }

            // 关闭对话框
            LoadingDialogHelper.instance.dismissDialog()

            // 根据返回状态处理
            when(result.status) {
                "0" -> {
                    binding.llReLoading.visibility = View.VISIBLE
                    binding.svDetailContainer.visibility = View.GONE
                }
                "1" -> {
                    binding.llReLoading.visibility = View.GONE
                    binding.svDetailContainer.visibility = View.VISIBLE
                    // If conversion yields null, the content panel is still visible but no fields
                    // are filled.
                    val clsCompany = JsonUtils.convert(result.jsonResult, ClsCompany::class.java)
                    clsCompany?.let {
                        binding.tvCompanyNameEn.text = it.name_EN
                        binding.tvCompanyName.text = it.getCompanyName(appContext)
                        // Each optional row is hidden when its value is null or blank. Rows hidden
                        // this way are not made visible again by a later reload.
                        val industry = it.getIndustry(appContext)
                        if (industry.isNullOrBlank()) {
                            binding.llCategoryContainer.visibility = View.GONE
                        } else {
                            binding.tvCategory.text = industry
                        }
                        val area = it.getArea(appContext)
                        if (area.isNullOrBlank()) {
                            binding.llAddressContainer.visibility = View.GONE
                        } else {
                            binding.tvCompanyAddress.text = area
                        }
                        if (it.web.isNullOrBlank()) {
                            binding.llWebSiteContainer.visibility = View.GONE
                        } else {
                            binding.tvCompanyWebSite.text = it.web
                        }
                        val description = it.getDescription(appContext)
                        // A description that is empty or exactly two newlines counts as missing,
                        // and the text and its mask are hidden together.
                        if (description.isNotEmpty() && description != "\n\n") {
                            binding.tvIntroduce.text = description
                        } else {
                            binding.tvIntroduce.visibility = View.GONE
                            binding.tvIntroduceMask.visibility = View.GONE
                        }
                        // Joins the admin flag and the logo path with one slash; the placeholder
                        // is shown while the image loads or if it fails.
                        val logoUrl = "${PrefsStore.instance.getAdminFlag()}/${it.logo}"
                        ImageLoader.loadImageWithPlaceholder(
                            appContext,
                            logoUrl,
                            R.drawable.defaultimg,
                            binding.ivCompanyHeader
                        )
                    }
                }
                "2" -> {
                    // Token失效
                    CommonUtil.showLogoutDialog(appContext, R.string.token_invalid)
                }
                "311" -> {
                    // Statuses 311 and 312 show the same logout dialog with the same message.
                    CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
                }
                "312" -> {
                    CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
                }
                "9999" -> {
                    // Shows the server's errorMsg text as it is.
                    ToastHelper.instance.showToastText(appContext,result.errorMsg)
                }
            }
        }
    }

    /**
     * 初始化数据.
     */
    private fun initData() {
        // An extra is read only if it is present, so a missing key leaves the field null.
        if (intent != null && intent.hasExtra("companyId")) {
            companyId = intent.getStringExtra("companyId")
        }
        if (intent != null && intent.hasExtra("memberId")) {
            memberId = intent.getStringExtra("memberId")
        }
        // This is the only automatic load; later loads come from the retry button.
        loadCompanyDetail()
    }

    /**
     * 初始化工具栏.
     */
    private fun setupToolbar() {
        // Both panels start hidden so nothing shows until the first result or the offline check
        // decides.
        binding.llReLoading.visibility = View.GONE
        binding.svDetailContainer.visibility = View.GONE
        binding.toolbar.tvTitle.text = getString(R.string.company_detail)
        binding.toolbar.llToolbar.setBackgroundColor(ContextCompat.getColor(appContext, R.color.app_color))
    }

    /**
     * 初始化点击监听器.
     */
    private fun setupListeners() {
        binding.toolbar.ivBack.setOnClickListener { finish() }
        binding.btnReload.setOnClickListener(this.reloadClickListener)
        binding.tvCompanyWebSite.setOnClickListener(this.websiteClickListener)
    }

    /**
     * setupToolbar must run before initData, because an offline check inside initData makes the
     * retry panel visible and setupToolbar would hide it again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCompanyDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()
        initData()
        setupListeners()
    }
}
