/*
 * Shows the details of one exhibitor, fetched by exhibitor id and activity id taken from the
 * launching intent. onCreate inflates the binding, hides both the reload panel and the detail
 * scroll view, reads the ids and starts the load, then wires the click listeners. The load runs
 * the API call on the IO dispatcher behind a loading dialog and then branches on the response
 * status: "1" fills the detail rows, "0" shows the reload panel, and the token and lock codes show
 * a logout dialog. The reload button retries the same load, and tapping the website text opens
 * WebViewActivity with that text.
 */
package com.evmevik.ipimmeeting.ui.exhibitor

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsExhibitor
import com.evmevik.ipimmeeting.ui.home.WebViewActivity
import app.joinactivity.ActivityExhibitorDetailBinding
import app.network.api.ApiMethods
import app.ui.base.BaseActivity
import app.util.CommonUtil
import app.util.ImageLoader
import app.util.JsonUtils
import app.util.LoadingDialogHelper
import app.util.NetworkUtil
import app.util.PrefsStore
import app.util.ToastHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExhibitorDetailActivity : BaseActivity() {
    
    private lateinit var vb: ActivityExhibitorDetailBinding
    /**
     * Both ids stay null when the intent lacks "exhibitorId"; the request then sends empty strings
     * for them.
     */
    private var exhibitorId: String? = null
    private var activityId: String? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vb = ActivityExhibitorDetailBinding.inflate(layoutInflater)
        setContentView(vb.root)
        
        setupToolbar()
        initData()
        setupListeners()
    }
    
    private fun setupToolbar() {
        // Both panels start hidden, so nothing shows until loadExhibitorDetail picks one according
        // to the network check or the response status.
        vb.llReLoading.visibility = View.GONE
        vb.svDetailContainer.visibility = View.GONE
        vb.toolbar.tvTitle.text = getString(R.string.exhibitor_detail)
        vb.toolbar.llToolbar.setBackgroundColor(ContextCompat.getColor(appContext,R.color.app_color))
    }
    
    private fun initData() {
        // activityId is read only when "exhibitorId" is present, but the load below runs either
        // way.
        if (intent != null && intent.hasExtra("exhibitorId")) {
            exhibitorId = intent.getStringExtra("exhibitorId")
            activityId = intent.getStringExtra("activityId")
        }
        loadExhibitorDetail()
    }
    
    private fun setupListeners() {
        vb.toolbar.ivBack.setOnClickListener { finish() }
        vb.btnReload.setOnClickListener(reloadClickListener)
        vb.tvExhibitorWebSite.setOnClickListener(websiteClickListener)
    }
    
    /**
     * Hides the reload panel before retrying; loadExhibitorDetail shows it again if the retry is
     * offline or returns status "0".
     */
    private val reloadClickListener = View.OnClickListener {
        vb.llReLoading.visibility = View.GONE
        loadExhibitorDetail()
    }
    
    /**
     * The URL is whatever text the website row shows, which is merchant_Web after a successful
     * load; if the text was never set, the trimmed text is empty and the tap does nothing.
     */
    private val websiteClickListener = View.OnClickListener {
        val websiteUrl = vb.tvExhibitorWebSite.text.toString().trim()
        if (websiteUrl.isNotEmpty()) {
            val intent = Intent(this, WebViewActivity::class.java).apply {
                putExtra("Web_Site_Url", websiteUrl)
            }
            startActivity(intent)
        }
    }
    
    @SuppressLint("StringFormatInvalid", "SetTextI18n")
    private fun loadExhibitorDetail() {
        // When offline, no request is made and the reload panel is the only panel left visible.
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            vb.llReLoading.visibility = View.VISIBLE
            vb.svDetailContainer.visibility = View.GONE
            ToastHelper.showToast(appContext, R.string.please_check_network, true)
            return
        }
        
        // launch is called without a receiver, so this activity acts as the coroutine scope
        // through BaseActivity; the UI updates after withContext run back on that scope's
        // dispatcher.
        launch {
            LoadingDialogHelper.showLoadingDialog(appContext, R.string.loading)
            val response = withContext(Dispatchers.IO) {
                ApiMethods.getMerchantActivity(exhibitorId ?: "", activityId ?: "")
            }
            // The dialog is dismissed before the status is checked, so it closes for every status,
            // including values that no branch matches.
            LoadingDialogHelper.dismissDialog()
            
            // A status not listed here changes no visibility, so after the first load or a reload
            // click both panels stay hidden.
            when (response.status) {
                "0" -> {
                    vb.llReLoading.visibility = View.VISIBLE
                    vb.svDetailContainer.visibility = View.GONE
                }
                "1" -> {
                    vb.llReLoading.visibility = View.GONE
                    vb.svDetailContainer.visibility = View.VISIBLE
                    
                    val result = response.jsonResult
                    // If the conversion yields null, the detail container is visible but its
                    // fields keep their layout defaults.
                    val exhibitor = JsonUtils.convert(result, ClsExhibitor::class.java)
                    exhibitor?.let {
                        vb.tvName.text = it.getName(appContext)
                        vb.tvNameEn.text = it.merchantName_EN

                        val boothNo = it.getBoothNo(appContext)
                        // Each row below is only ever set to GONE and never made visible again, so
                        // a row hidden on one load stays hidden on later reloads in this activity.
                        if (boothNo.isNotBlank()) {
                            vb.tvBoothNo.text = boothNo
                        }else{
                            vb.llBoothNoContainer.visibility=View.GONE
                        }
                        val supInterest = it.getSupInterest(appContext)
                        if (supInterest.isNotBlank()) {
                            vb.tvSupInterest.text = supInterest
                        }else{
                            vb.llSupContainer.visibility=View.GONE
                        }
                        val supInterestOther=it.merchant_SupInterest_Other
                        if (supInterestOther.isNullOrBlank()) {
                            vb.llSupOtherContainer.visibility=View.GONE
                        } else {
                            vb.tvSupInterestOther.text=it.merchant_SupInterest_Other
                        }
                        val industry = it.getIndustry(appContext)
                        if (industry.isNullOrBlank()) {
                            vb.llCategoryContainer.visibility=View.GONE
                        } else {
                            vb.tvCategory.text=industry
                        }
                        val area = it.getArea(appContext)
                        if (area.isNullOrBlank()) {
                            vb.llAddressContainer.visibility=View.GONE
                        } else {
                            vb.tvExhibitorAddress.text=area
                        }
                        val merchant_webSite=it.merchant_Web
                        if (merchant_webSite.isNullOrBlank()) {
                            vb.llWebSiteContainer.visibility=View.GONE
                        } else {
                            vb.tvExhibitorWebSite.text=it.merchant_Web
                        }
                        val introduced=it.getDescription(appContext)
                        // The description counts as empty when it is null, an empty string, or
                        // exactly two newlines; the text and its mask view are hidden together.
                        if (introduced.isNullOrEmpty() || introduced == "\n\n") {
                            vb.tvIntroduce.visibility = View.GONE
                            vb.tvIntroduceMask.visibility = View.GONE
                        } else {
                            vb.tvIntroduce.text = introduced
                        }
                        // The logo path joins the admin flag and the logo name with a slash, so a
                        // flag "base" and a logo "a.png" give "base/a.png"; defaultimg shows until
                        // the image loads.
                        val filePath = PrefsStore.getAdminFlag() + "/"+it.merchant_Logo
                        ImageLoader.loadImageWithPlaceholder(appContext, filePath, R.drawable.defaultimg,vb.ivHeader)
                    }
                }
                "2" -> {
                    // Status "2" means the token is invalid, and the user is sent to the logout
                    // dialog.
                    CommonUtil.showLogoutDialog(appContext, R.string.token_invalid)
                }
                "9999" -> {
                    // Status "9999" shows the server's own error message as a toast.
                    ToastHelper.showToastText(appContext, response.errorMsg)
                }
                "311" -> {
                    // Statuses "311" and "312" both show the same account-locked logout dialog.
                    CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
                }
                "312" -> {
                    CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
                }
            }
        }
    }
}
