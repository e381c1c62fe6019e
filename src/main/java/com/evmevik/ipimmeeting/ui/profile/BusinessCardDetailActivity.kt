/*
 * Shows the details of one business card, fetched from the server by an id passed in the launching
 * intent. onCreate sets up the toolbar and list, reads the id and starts the request, then
 * attaches the listeners. getCardDetail runs the fetch on the IO dispatcher inside a coroutine,
 * then either shows the reload panel or fills the list, depending on the response status. The
 * loaded card is kept in a field, so tapping a row can open MerchantDetailActivity for that row's
 * merchant.
 */
package com.evmevik.ipimmeeting.ui.profile

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.BusinessCardDetailAdapter
import app.databinding.ActivityBusinessCardDetailBinding
import app.listener.OnItemClickListener
import app.network.api.ApiMethods
import app.ui.base.BaseActivity
import app.util.CommonUtil
import app.util.JsonUtils
import app.util.LoadingDialogHelper
import app.util.NetworkUtil
import app.util.ToastHelper
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsBusinessCard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BusinessCardDetailActivity : BaseActivity() {
  private lateinit var binding: ActivityBusinessCardDetailBinding
  private var cardId: String? = null
  /**
   * Set only when a fetch returns status "1"; the merchant click listener reads it.
   */
  private var card: ClsBusinessCard? = null
  private val adapter by lazy { BusinessCardDetailAdapter(appContext) }

  @SuppressLint("StringFormatInvalid", "SetTextI18n")
  private fun getCardDetail() {
    // With no network, no request is sent and the reload panel replaces the list.
    if (!NetworkUtil.isNetworkAvailable(appContext)) {
      binding.llReLoading.visibility = View.VISIBLE
      binding.rvCompanies.visibility = View.GONE
      ToastHelper.showToast(appContext, R.string.please_check_network, true)
      return
    }

    launch {
      LoadingDialogHelper.showLoadingDialog(appContext, R.string.loading)
      // A null cardId is sent as an empty string.
      val response = withContext(Dispatchers.IO) { ApiMethods.fetchVCard(cardId ?: "") }
      LoadingDialogHelper.dismissDialog()

      // Status values not listed here change nothing on screen, though the loading dialog is
      // already dismissed.
      when (response.status) {
        "0" -> {
          binding.llReLoading.visibility = View.VISIBLE
          binding.rvCompanies.visibility = View.GONE
          var errorMsg = response.errorMsg
          if (response.status != "9999") {
            // The response's own message is replaced by a local string chosen by errorCode: "3"
            // means the account doesn't exist, "4" means it is invalid, and any other code gives a
            // generic error.
            when (response.errorCode) {
              "3" -> errorMsg = getString(R.string.card_account_not_exist)
              "4" -> errorMsg = getString(R.string.card_account_invalid)
              else -> errorMsg = getString(R.string.error_get_card_info)
            }
          }
          ToastHelper.showToastText(appContext, errorMsg)
        }
        "1" -> {
          binding.llReLoading.visibility = View.GONE
          binding.rvCompanies.visibility = View.VISIBLE
          // Replaces any card from an earlier load, so later row taps use the new merchant list.
          card = JsonUtils.convert(response.jsonResult, ClsBusinessCard::class.java)
          adapter.setBusinessCard(card)          
        }
        "2" -> CommonUtil.showLogoutDialog(appContext, R.string.token_invalid)
        "311" -> CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
        "312" -> CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
        "9999" -> ToastHelper.showToastText(
          appContext,
          response.errorMsg
        )
      }
    }
  }

  private fun readIntentAndLoad() {
    // Without the "cardId" extra, cardId stays null and the fetch still runs.
    if (intent != null && intent.hasExtra("cardId")) {
      cardId = intent.getStringExtra("cardId")
    }
    getCardDetail()
  }

  private fun setupViews() {
    binding.toolbar.llToolbar.setBackgroundColor(
      ContextCompat.getColor(
        appContext,
        R.color.app_color
      )
    )
    binding.toolbar.tvTitle.text = getString(R.string.card_detail)

    // Both views stay hidden until the first result decides which one to show.
    binding.llReLoading.visibility = View.GONE
    binding.rvCompanies.visibility = View.GONE

    // The adapter is created on first access here, so the same instance is the one later filled by
    // setBusinessCard and given the click listener.
    binding.rvCompanies.layoutManager = LinearLayoutManager(binding.rvCompanies.context)
    binding.rvCompanies.adapter = adapter
  }

  private fun bindListeners() {
    binding.toolbar.ivBack.setOnClickListener { finish() }
    binding.btnReload.setOnClickListener(reloadClickListener)
    adapter.setListener(merchantClickListener)
  }

  private val reloadClickListener = View.OnClickListener {
    // The panel is hidden before retrying; getCardDetail shows it again on no network or status
    // "0".
    binding.llReLoading.visibility = View.GONE
    getCardDetail()
  }

  private val merchantClickListener = object : OnItemClickListener {
    override fun onItemClick(view: View, pos: Int) {
      val merchantList = card?.merchants
      // Does nothing if no card has loaded yet or the card has no merchants.
      if (!merchantList.isNullOrEmpty()) {
        val intent = Intent(appContext, MerchantDetailActivity::class.java)
        intent.putExtra("companyId", merchantList[pos].ID)
        intent.putExtra("memberId", card?.memberID)
        startActivity(intent)
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityBusinessCardDetailBinding.inflate(layoutInflater)
    setContentView(binding.root)

    setupViews()
    readIntentAndLoad()
    bindListeners()
  }
}
