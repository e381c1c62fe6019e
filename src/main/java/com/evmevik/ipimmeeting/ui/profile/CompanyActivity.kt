/*
 * Shows the member's merchant companies in a pull-to-refresh list and opens a detail screen for
 * the tapped one. onCreate inflates the binding, then setupViews builds the adapter over the
 * shared companies list, then setupListeners wires the refresh listener, which calls
 * getMerchantList, and starts a first refresh with autoRefresh. getMerchantList runs the API call
 * on the IO dispatcher. On success it replaces both companies and the stored keeper user's
 * merchants. Every path ends in refreshContent, which ends the refresh, switches between the list
 * and the empty view, and redraws the adapter.
 */
package com.evmevik.ipimmeeting.ui.profile

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evmevik.ipimmeeting.R
import app.adapter.CompanyAdapter
import app.listener.OnItemClickListener
import app.network.api.ApiMethods
import app.ui.base.BaseActivity
import app.util.CommonUtil
import app.util.NetworkUtil
import app.util.PrefsStore
import app.util.ToastHelper
import com.evmevik.ipimmeeting.databinding.ActivityCompanyBinding
import com.evmevik.ipimmeeting.entity.ClsCompany
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CompanyActivity : BaseActivity() {
    private lateinit var vb: ActivityCompanyBinding

    private lateinit var mAdapter: CompanyAdapter

    /**
     * Backing list handed to CompanyAdapter; it is only cleared and refilled, never reassigned, so
     * the adapter and the click listener keep working on this same instance.
     */
    private val companies = ArrayList<ClsCompany>()

    private val itemClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            Intent(appContext, CompanyDetailActivity::class.java).apply {
                // The position is used as an index into companies, so the adapter's rows must stay
                // in the same order as this list.
                putExtra("companyId", companies[position].ID)
                startActivity(this)
            }
        }
    }

    /**
     * Fetches the member's merchants and refreshes the list; with no network it shows a toast and
     * stops the refresh over the current list.
     */
    private fun getMerchantList() {
        if (!NetworkUtil.instance.isNetworkAvailable(appContext)) {
            ToastHelper.instance.showToast(appContext, R.string.please_check_network, true)
            // Still needed without a network so the refresh indicator stops and the empty view
            // appears if nothing was loaded before.
            refreshContent()
            return
        }

        launch {
            // The request runs on the IO dispatcher; the when block below runs back in the launch
            // context, where it touches views.
            val response = withContext(Dispatchers.IO) {
                ApiMethods.getMerchantList()
            }

            // "1" success, "2" invalid token, "311"/"312" account locked, "9999" server error message
            when (response.status) {
                "1" -> {
                    val jsonMap = response.jsonResult as Map<String, Any>
                    // If the Merchants entry is missing or malformed, conversion fails and yields
                    // an empty list, which the check below treats like no data.
                    val list: List<ClsCompany> = try {
                        ObjectMapper().convertValue(
                            jsonMap["Merchants"],
                            object : TypeReference<List<ClsCompany>>() {}
                        )
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        listOf()
                    }
                    // An empty result leaves both companies and the stored merchants as they were,
                    // so a refresh never empties an already shown list; with 3 shown and 0
                    // returned, the 3 stay.
                    if (list.isNotEmpty()) {
                        val prefs = PrefsStore.instance
                        val user = prefs.getKeeperUser()
                        user?.merchants?.apply {
                            clear()
                            addAll(list)
                        }
                        // With no keeper user stored there is nothing to update.
                        user?.let { prefs.setKeeperUser(it) }
                        if (companies.size > 0) companies.clear()
                        companies.addAll(list)
                    }
                }
                "2" -> CommonUtil.showLogoutDialog(
                    appContext,
                    R.string.token_invalid
                )
                "311", "312" -> {
                    CommonUtil.showLogoutDialog(
                        appContext,
                        R.string.account_lock
                    )
                }
                "9999" -> ToastHelper.instance.showToastText(
                    appContext,
                    response.errorMsg
                )
            }

            // Runs after every status, including ones the when above does not match, so the
            // refresh always finishes.
            refreshContent()
        }
    }

    private fun setupViews() {
        vb.toolbar.tvTitle.apply {
            text = getString(R.string.representative_company)
        }
        vb.toolbar.llToolbar.setBackgroundColor(
            ContextCompat.getColor(
                appContext,
                R.color.app_color
            )
        )

        mAdapter = CompanyAdapter(appContext, companies)
        vb.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }

        vb.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Top spacing above the first item only
                val pos = parent.getChildAdapterPosition(view)
                // Rows with any other adapter position keep the offsets set by super; 10 dp is
                // converted to pixels for the current screen density.
                if (pos == 0) {
                    outRect.top = CommonUtil.dpToPx(appContext, 10)
                    outRect.bottom = 0
                    outRect.left = 0
                    outRect.right = 0
                }
            }
        })
    }

    private fun setupListeners() {
        vb.toolbar.ivBack.setOnClickListener {
            finish()
        }

        mAdapter.setListener(itemClickListener)

        vb.refreshLayout.apply {
            setEnableLoadMore(false)
            setOnRefreshListener {
                // The empty view is hidden while loading; refreshContent decides again whether to
                // show it once the fetch ends.
                vb.llEmptyData.visibility = View.GONE
                getMerchantList()
            }
            autoRefresh()
        }
    }

    private fun refreshContent() {
        vb.refreshLayout.finishRefresh(true)
        // An empty list shows llEmptyData in place of the whole refresh layout; otherwise the list
        // is shown and the empty view hidden.
        if (companies.size <= 0) {
            vb.llEmptyData.visibility = View.VISIBLE
            vb.refreshLayout.visibility = View.GONE
        } else {
            vb.llEmptyData.visibility = View.GONE
            vb.refreshLayout.visibility = View.VISIBLE
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vb = ActivityCompanyBinding.inflate(layoutInflater)
        setContentView(vb.root)

        // setupViews must run first because setupListeners uses mAdapter, and the refresh it
        // starts ends in refreshContent, which also uses it.
        setupViews()
        setupListeners()
    }
}
