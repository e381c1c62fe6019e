/*
 * Shows one company's details, fetched from the server using an id read from the launching intent.
 * onCreate hides both the detail and reload panels, reads the id and starts the fetch, then
 * attaches the click listeners. The fetch runs on the IO dispatcher behind a loading dialog. Its
 * status code decides whether the details are shown, the reload panel appears, a logout dialog
 * opens or an error toast is shown. The reload button repeats the fetch, and tapping the website
 * text opens it in WebViewActivity.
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

class CompanyDetailActivity : BaseActivity() {

    /** View binding for this screen. */
    private lateinit var vb: ActivityCompanyDetailBinding

    /**
     * Stays null when the intent has no "companyId" extra, and is then sent to the server as an
     * empty string.
     */
    private var companyId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vb = ActivityCompanyDetailBinding.inflate(layoutInflater)
        setContentView(vb.root)
        // initViews must run before readIntentExtras, because the fetch begins there and only its
        // outcome should make a panel visible.
        initViews()
        readIntentExtras()
        setListeners()
    }

    /**
     * Hides the reload panel before retrying. If the device is still offline, getCompanyDetail
     * shows it again at once.
     */
    private val reloadClickListener = View.OnClickListener { view ->
        vb.llReLoading.visibility = View.GONE
        getCompanyDetail()
    }


    private val websiteClickListener = View.OnClickListener { view ->
        val strWebSite = vb.tvCompanyWebSite.text.toString().trim()
        // The text is filled only when the company has a non-blank web value, so a company without
        // a site opens nothing.
        if (strWebSite.length > 0) {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("Web_Site_Url", strWebSite)
            startActivity(intent)
        }
    }

    /**
     * getCompanyDetail - Fetches Company Detail data from the server.
     */
    @SuppressLint("StringFormatInvalid")
    fun getCompanyDetail() {
        // When offline, no request is made. The reload panel replaces the details and a toast asks
        // the user to check the network.
        if (!NetworkUtil.isNetworkAvailable(getAppContext())) {
            vb.llReLoading.visibility = View.VISIBLE
            vb.svDetailContainer.visibility = View.GONE
            ToastHelper.showToast(getAppContext(), R.string.please_check_network, true)
            return
        }
        launch {
            LoadingDialogHelper.showLoadingDialog(getAppContext(), R.string.loading)
            val response = withContext(Dispatchers.IO) {
                ApiMethods.getMerchantInfo(companyId ?: "")
            }
            // The dialog is dismissed before the status is examined, so it closes whatever the
            // outcome. A status outside the cases below leaves the panels unchanged.
            LoadingDialogHelper.dismissDialog()

            when (response.status) {
                "0" -> {
                    vb.llReLoading.visibility = View.VISIBLE
                    vb.svDetailContainer.visibility = View.GONE
                }
                "1" -> {
                    vb.llReLoading.visibility = View.GONE
                    vb.svDetailContainer.visibility = View.VISIBLE
                    val clsCompany = JsonUtils.convert(response.jsonResult, ClsCompany::class.java)
                    // If conversion yields null, the detail container is already visible but its
                    // fields stay unfilled.
                    if (clsCompany != null) {
                        vb.tvCompanyNameEn.setText(clsCompany.name_EN)
                        vb.tvCompanyName.setText(clsCompany.getCompanyName(getAppContext()))

                        // Each optional row (industry, area, website) hides its whole container
                        // when the value is null or blank, rather than showing an empty label.
                        val strIndustry = clsCompany.getIndustry(getAppContext())
                        if (strIndustry.isNullOrBlank()) {
                            vb.llCategoryContainer.visibility = View.GONE
                        } else {
                            vb.tvCategory.setText(strIndustry)
                        }
                        val strArea = clsCompany.getArea(getAppContext())
                        if (strArea.isNullOrBlank()) {
                            vb.llAddressContainer.visibility = View.GONE
                        } else {
                            vb.tvCompanyAddress.setText(strArea)
                        }
                        if (clsCompany.web.isNullOrBlank()) {
                            vb.llWebSiteContainer.visibility = View.GONE
                        } else {
                            vb.tvCompanyWebSite.setText(clsCompany.web)
                        }
                        val strDescription = clsCompany.getDescription(getAppContext())
                        // A description of exactly "\n\n" counts as empty. In that case both the
                        // intro text and its mask are hidden, just as for a zero-length
                        // description.
                        if ((strDescription.length > 0) && (strDescription != "\n\n")) {
                            vb.tvIntroduce.setText(strDescription)
                        } else {
                            vb.tvIntroduce.visibility = View.GONE
                            vb.tvIntroduceMask.visibility = View.GONE
                        }
                        // The logo path is joined to PrefsStore.adminFlag with a slash. For
                        // example, a logo "a.png" loads "<adminFlag>/a.png", with defaultimg shown
                        // until then or on failure.
                        val strLogoUrl = PrefsStore.adminFlag + "/" + clsCompany.logo
                        ImageLoader.loadImageWithPlaceholder(getAppContext(), strLogoUrl, R.drawable.defaultimg, vb.ivCompanyHeader)
                    }
                }
                "2" -> {
                    // Statuses "2", "311" and "312" all open the logout dialog. The last two share
                    // the account-lock message.
                    CommonUtil.showLogoutDialog(getAppContext(), R.string.token_invalid)
                }
                "311" -> {
                    CommonUtil.showLogoutDialog(getAppContext(), R.string.account_lock)
                }
                "312" -> {
                    CommonUtil.showLogoutDialog(getAppContext(), R.string.account_lock)
                }
                "9999" -> {
                    // Shows the server's own error text, not a local string.
                    ToastHelper.showToastText(getAppContext(), response.errorMsg)
                }
            }
        }
    }

    /**
     * readIntentExtras - Reads intent extras.
     */
    fun readIntentExtras() {
        // Without the extra, companyId stays null, but the fetch below still runs.
        if (intent != null && intent.hasExtra("companyId")){
            companyId = intent.getStringExtra("companyId")
        }
        getCompanyDetail()
    }

    /**
     * initViews - Sets the initial visibility, the toolbar title and the toolbar colour.
     */
    fun initViews() {
        vb.llReLoading.visibility = View.GONE
        vb.svDetailContainer.visibility = View.GONE

        vb.toolbar.tvTitle.setText(getString(R.string.company_detail))
        vb.toolbar.llToolbar.setBackgroundColor(ContextCompat.getColor(getAppContext(), R.color.app_color))
    }

    /**
     * setListeners - Sets the click listeners.
     */
    fun setListeners() {
        vb.toolbar.ivBack.setOnClickListener { view ->
            finish()
        }

        vb.btnReload.setOnClickListener(reloadClickListener)
        vb.tvCompanyWebSite.setOnClickListener(websiteClickListener)
    }

}
