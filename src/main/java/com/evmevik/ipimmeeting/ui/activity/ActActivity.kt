/*
 * Shows a server-backed, paged list of activities that can be narrowed by three filter tabs:
 * activity, company and status. Each tab opens one shared popup. onCreate builds the filter
 * options from the local DAO, the stored user's merchants and three fixed status entries. The
 * refresh layout's refresh and load-more callbacks both go through getActRecord, which fetches one
 * page on the IO dispatcher using the confirmed filters and appends it to the shared list.
 * updateView then settles the spinners, the load-more switch and the empty state. Choices in the
 * popup sit in pending fields until confirm copies them into the selected fields and triggers a
 * refresh. Two local broadcasts either reload the list or patch one item's participation type in
 * place.
 */
package com.evmevik.ipimmeeting.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsActivity
import com.evmevik.ipimmeeting.entity.ClsMeetingFilter

import app.adapter.ActivityAdapter
import app.db.ActivityDao
import app.decoration.SpaceItemDecoration
import app.joinactivity.ActivityListBinding
import app.listener.OnItemClickListener
import app.network.api.ApiMethods
import app.ui.base.BaseActivity
import app.util.CommonUtil
import app.util.LocaleUtil
import app.util.NetworkUtil
import app.util.PrefsStore
import app.util.ToastHelper
import app.ui.common.adapter.CategoryAdapter
import app.ui.common.adapter.CategoryAdapter.OnCategoryClickListener
import com.fasterxml.jackson.databind.ObjectMapper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActActivity : BaseActivity() {
    private lateinit var binding: ActivityListBinding
    private lateinit var adapter: ActivityAdapter

    /**
     * Same list instance the ActivityAdapter is built with, so it is cleared and appended in place
     * and shown through notifyDataSetChanged.
     */
    private var activities = ArrayList<ClsActivity>()

    /**
     * Paging state: loadedCount is the offset sent to the server and is reset to 0 on refresh;
     * totalCount comes from the first page of each refresh.
     */
    private var pageSize = 20
    private var loadedCount = 0
    private var totalCount = 0

    /**
     * The list the single CategoryAdapter was created with; each tab refills it in place so the
     * adapter always shows the current tab's options.
     */
    private var popupFilters = ArrayList<ClsMeetingFilter>()
    /**
     * Inflated once and reused by the one PopupWindow for every tab.
     */
    private val filterView: View by lazy { View.inflate(getAppContext(), R.layout.view_filter_pop_window, null) }
    private val popupWindow: PopupWindow by lazy {
        PopupWindow(filterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    }
    /**
     * The tab the popup currently serves; confirm, reset, option clicks and dismiss all branch on
     * it.
     */
    private var selectedTabId = R.id.llFilterActivity

    private var categoryAdapter: CategoryAdapter? = null

    private var activityOptions = ArrayList<ClsMeetingFilter>()
    private var companyOptions = ArrayList<ClsMeetingFilter>()
    private var statusOptions = ArrayList<ClsMeetingFilter>()

    /**
     * Confirmed filters read by getActRecord; null means that dimension is not restricted.
     */
    private var selectedActivityFilter: ClsMeetingFilter? = null
    private var selectedCompanyFilter: ClsMeetingFilter? = null
    private var selectedStatusFilter: ClsMeetingFilter? = null

    // Choices made in the popup; they only become the selected filters on confirm
    private var pendingActivityFilter: ClsMeetingFilter? = null
    private var pendingCompanyFilter: ClsMeetingFilter? = null
    private var pendingStatusFilter: ClsMeetingFilter? = null

    private val selectActivityListener = View.OnClickListener {
        startActivity(Intent(getAppContext(), SelectActActivity::class.java))
    }

    private val itemClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            // Status 1 or 2 maps to join type 1; any other status, e.g. 3, leaves join type 2.
            val currentActivity = activities[position]

            var joinType = 2
            if (currentActivity.status == 1 || currentActivity.status == 2) {
                joinType = 1
            }

            val intent = Intent(getAppContext(), JoinEventActivity::class.java)
            intent.putExtra("activityId", currentActivity.ID)
            intent.putExtra("para_merchant_id", currentActivity.merchant_ID)
            intent.putExtra("para_join_type", joinType)

            startActivity(intent)
        }
    }

    /**
     * The option objects are shared with the per-tab option lists, so selectStatus flags set in
     * the popup persist on them between openings.
     */
    private val filterTabListener = View.OnClickListener { v: View ->
        popupFilters.clear()
        when (v.id) {
            R.id.llFilterActivity -> {
                popupFilters.addAll(activityOptions)
                binding.tvActivity.setTextColor(ContextCompat.getColor(getAppContext(), R.color.color_red))
                binding.ivActivity.setImageResource(R.drawable.filter_up)
            }

            R.id.llFilterCompany -> {
                popupFilters.addAll(companyOptions)
                binding.tvCompany.setTextColor(ContextCompat.getColor(getAppContext(), R.color.color_red))
                binding.ivCompany.setImageResource(R.drawable.filter_up)
            }

            R.id.llFilterStatus -> {
                popupFilters.addAll(statusOptions)
                binding.tvStatus.setTextColor(ContextCompat.getColor(getAppContext(), R.color.color_red))
                binding.ivStatus.setImageResource(R.drawable.filter_up)
            }
        }

        selectedTabId = v.id
        showFilterPopup()
    }

    /**
     * Only the current tab's pending choice is promoted; the other tabs' confirmed filters stay as
     * they were.
     */
    private val confirmListener = View.OnClickListener {
        binding.refreshLayout.autoRefresh()
        popupWindow.dismiss()

        when (selectedTabId) {
            R.id.llFilterActivity -> {
                selectedActivityFilter = pendingActivityFilter
                val selected = selectedActivityFilter
                if (selected == null) {
                    // No selection restores the tab's default label and hides the activity name
                    // row.
                    binding.tvActivity.text = getString(R.string.activity)
                    binding.tvActivityName.visibility = View.GONE
                    binding.tvActivityName.text = ""
                } else {
                    val filterName = selected.filterName ?: ""
                    binding.tvActivity.text = filterName
                    binding.tvActivityName.visibility = View.VISIBLE
                    binding.tvActivityName.text = filterName
                }
            }

            R.id.llFilterCompany -> {
                selectedCompanyFilter = pendingCompanyFilter
                val selected = selectedCompanyFilter
                if (selected == null) {
                    binding.tvCompany.text = getString(R.string.company)
                } else {
                    val filterName = selected.filterName ?: ""
                    binding.tvCompany.text = filterName
                }
            }

            R.id.llFilterStatus -> {
                selectedStatusFilter = pendingStatusFilter
                val selected = selectedStatusFilter
                if (selected == null) {
                    binding.tvStatus.text = getString(R.string.status)
                } else {
                    val filterName = selected.filterName ?: ""
                    binding.tvStatus.text = filterName
                }
            }
        }
    }

    /**
     * Clears the check marks and the pending choice for the current tab only; the confirmed filter
     * is untouched until confirm is pressed.
     */
    private val resetListener = View.OnClickListener {
        for (filter in popupFilters) {
            filter.selectStatus = 0
        }
        categoryAdapter?.notifyDataSetChanged()

        when (selectedTabId) {
            R.id.llFilterActivity -> pendingActivityFilter = null
            R.id.llFilterCompany -> pendingCompanyFilter = null
            R.id.llFilterStatus -> pendingStatusFilter = null
        }
    }

    /**
     * Keeps one option marked per tab. It marks the clicked item and, when the previous pending
     * item has a different filterID, finds that item in popupFilters and unmarks it. Example:
     * pending A, click B gives A=0, B=1 and pending B; clicking A again while A is pending just
     * leaves it marked.
     */
    private val categoryClickListener = object : OnCategoryClickListener {
        override fun onItemClick(view: View, position: Int) {
            val clicked = popupFilters[position]
            clicked.selectStatus = 1

            when (selectedTabId) {
                R.id.llFilterActivity -> {
                    val curr = pendingActivityFilter
                    if (curr != null && curr.filterID != clicked.filterID) {
                        val oldItem = popupFilters.firstOrNull { it.filterID == curr.filterID }
                        oldItem?.selectStatus = 0
                    }
                    pendingActivityFilter = clicked
                }

                R.id.llFilterCompany -> {
                    val curr = pendingCompanyFilter
                    if (curr != null && curr.filterID != clicked.filterID) {
                        val oldItem = popupFilters.firstOrNull { it.filterID == curr.filterID }
                        oldItem?.selectStatus = 0
                    }
                    pendingCompanyFilter = clicked
                }

                R.id.llFilterStatus -> {
                    val curr = pendingStatusFilter
                    if (curr != null && curr.filterID != clicked.filterID) {
                        val oldItem = popupFilters.firstOrNull { it.filterID == curr.filterID }
                        oldItem?.selectStatus = 0
                    }
                    pendingStatusFilter = clicked
                }
            }

            categoryAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Fires on the join-success action and reloads from the first page.
     */
    private val refreshBroadCast = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            binding.refreshLayout.autoRefresh()
        }
    }

    private val editBroadCast = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Both extras are required. The first item whose ID matches gets the same actType
            // string in all three participation-type fields; a missing actType string becomes
            // empty.
            if (intent == null || !intent.hasExtra("activityId") || !intent.hasExtra("actType")) return

            for (item in activities) {
                if (item.ID == intent.getStringExtra("activityId")) {
                    val status = intent.getStringExtra("actType") ?: ""
                    item.participate_Type_EN = status
                    item.participate_Type_FT = status
                    item.participate_Type_JT = status
                    break
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The filter options are loaded before any popup can open. setupRecyclerView must run
        // before setupListeners, because setupListeners uses the lateinit adapter and starts the
        // first refresh.
        binding = ActivityListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        loadFilterOptions()

        setupRecyclerView()
        setupListeners()
        registerReceivers()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregisters both receivers registered in registerReceivers so they stop touching the
        // binding after destroy.
        LocalBroadcastManager.getInstance(getAppContext()).unregisterReceiver(refreshBroadCast)
        LocalBroadcastManager.getInstance(getAppContext()).unregisterReceiver(editBroadCast)
    }

    /**
     * Rebuilds all three option lists from scratch. Activities come from the DAO and companies
     * from the stored user's merchants, leaving the company list empty when there is no user or no
     * merchants. Status gets three fixed entries whose numeric arguments are 1, 2 and 3.
     */
    private fun loadFilterOptions() {
        val activetyActivities = ActivityDao(getAppContext()).getActiveActivities()
        activityOptions.clear()
        for (item in activetyActivities) {
            val option = ClsMeetingFilter(
                item.ID,
                item.getTitle(getAppContext()),
                "",
                0,
                0,
                false
            )
            activityOptions.add(option)
        }

        companyOptions.clear()
        val user = PrefsStore.instance.keeperUser
        val merchants = user?.merchants
        if (merchants != null && merchants.size > 0) {
            for (merchant in merchants) {
                val option = ClsMeetingFilter(
                    merchant.ID,
                    merchant.getFilterName(getAppContext()),
                    "",
                    0,
                    0,
                    false
                )
                companyOptions.add(option)
            }
        }

        statusOptions.clear()
        statusOptions.add(
            ClsMeetingFilter(
                "S001",
                getString(R.string.act_status_1),
                "",
                0,
                1,
                false
            )
        )
        statusOptions.add(
            ClsMeetingFilter(
                "S002",
                getString(R.string.act_status_2),
                "",
                0,
                2,
                false
            )
        )
        statusOptions.add(
            ClsMeetingFilter(
                "S003",
                getString(R.string.act_status_3),
                "",
                0,
                3,
                false
            )
        )
    }

    private fun registerReceivers() {
        LocalBroadcastManager.getInstance(getAppContext()).registerReceiver(refreshBroadCast, IntentFilter().apply {
            addAction("com.ipimmeeting.join.activity.success")
        })

        LocalBroadcastManager.getInstance(getAppContext()).registerReceiver(editBroadCast, IntentFilter().apply {
            addAction("com.ipimmeeting.edit.activity.success")
        })
    }

    private fun setupRecyclerView() {
        binding.toolbar.tvTitle.text = getString(R.string.activity)

        adapter = ActivityAdapter(getAppContext(), activities)
        // The adapter is given the current app language once here; a change of language is not
        // picked up until the screen is recreated.
        adapter.setLanguage(LocaleUtil.instance.getCurrentLanguage(getAppContext()))
        binding.rvActivities.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ActActivity.adapter
            addItemDecoration(SpaceItemDecoration(context))
        }
    }

    private fun setupListeners() {
        binding.toolbar.ivBack.setOnClickListener { finish() }
        binding.llFilterActivity.setOnClickListener(filterTabListener)
        binding.llFilterCompany.setOnClickListener(filterTabListener)
        binding.llFilterStatus.setOnClickListener(filterTabListener)

        binding.ivAddActivity.setOnClickListener(selectActivityListener)

        adapter.setListener(itemClickListener)

        // A refresh hides the empty view and restarts paging at offset 0; load-more reuses the
        // current offset.
        binding.refreshLayout.setOnRefreshListener {
            binding.llEmptyData.visibility = View.GONE
            loadedCount = 0
            getActRecord()
        }
        binding.refreshLayout.setOnLoadMoreListener {
            getActRecord()
        }
        binding.refreshLayout.autoRefresh()
    }

    /**
     * Fetches one page for the current offset and the confirmed filters, then always ends in
     * updateView, offline or not, so the refresh spinners stop.
     */
    fun getActRecord() {
        if (!NetworkUtil.instance.isNetworkAvailable(getAppContext())) {
            ToastHelper.instance.showToast(getAppContext(), R.string.please_check_network, true)
            updateView()
            return
        }

        // Runs in the activity's coroutine scope; only the network call moves to the IO
        // dispatcher, so the list and views are updated back on the launching context.
        launch {
            // With no status filter, all three statuses are requested as "1,2,3".
            val status = selectedStatusFilter?.meetingStatus?.toString() ?: "1,2,3"
            val response = withContext(Dispatchers.IO) {
                ApiMethods.listActivities(
                    pageSize,
                    loadedCount,
                    selectedActivityFilter?.filterID ?: "",
                    selectedCompanyFilter?.filterID ?: "",
                    status
                )
            }

            when (response.status) {
                "1" -> {
                    try {
                        val data = response.jsonResult as Map<String, Any>
                        val resultActs: List<ClsActivity> =
                            ObjectMapper().convertValue(data["Activityes_Merchants"], ActivityListTypeToken())
                        // A first page (offset 0) replaces the list and sets the total used to
                        // decide whether more pages exist.
                        if (loadedCount == 0) {
                            totalCount = data["TotalCount"] as Int
                            activities.clear()
                        }

                        // Appends only while the list is below the total, then moves the offset to
                        // the new size. Example: total 45 with page size 20 gives offsets 0, 20
                        // and 40; after the third page loadedCount is 45 and load-more is turned
                        // off.
                        if (resultActs.isNotEmpty() && activities.size < totalCount) {
                            activities.addAll(resultActs)
                            loadedCount = activities.size
                        }

                    } catch (e: Exception) {
                        // A malformed payload is only logged; the list keeps its previous contents
                        // and updateView still runs.
                        e.printStackTrace()
                    }
                }

                "2" -> CommonUtil.showLogoutDialog(getAppContext(), R.string.token_invalid)
                "311", "312" -> CommonUtil.showLogoutDialog(getAppContext(), R.string.account_lock)
                "9999" -> ToastHelper.instance.showToastText(getAppContext(), response.errorMsg)
            }

            updateView()
        }
    }

    private fun updateView() {
        binding.refreshLayout.finishRefresh(true)
        binding.refreshLayout.finishLoadMore(true)
        // Load-more stays enabled only while fewer items are loaded than the server reported.
        binding.refreshLayout.setEnableLoadMore(loadedCount < totalCount)

        // The empty state follows the server total, not the list size, so a failed first load
        // keeps the previous total.
        if (totalCount <= 0) {
            binding.llEmptyData.visibility = View.VISIBLE
            binding.rvActivities.visibility = View.GONE
        } else {
            binding.llEmptyData.visibility = View.GONE
            binding.rvActivities.visibility = View.VISIBLE
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * The popup list height is based on the screen height minus 450dp, in 50dp rows. When every
     * option fits, the height is options × 50dp, or 150dp for three or fewer options. Otherwise
     * the full available height is kept and the list scrolls. Example: 5 options give 250dp and 2
     * options give 150dp.
     */
    private fun resizePopupHeight(recyclerView: RecyclerView?) {
        val layParams = recyclerView?.layoutParams

        val context = getAppContext()
        val screenHeight = CommonUtil.getScreenHeight(context)
        var recyclerViewHeight = screenHeight - CommonUtil.dpToPx(context, 300) - CommonUtil.dpToPx(context, 150)
        val itemCount = recyclerViewHeight / CommonUtil.dpToPx(context, 50)
        if (popupFilters.size <= itemCount) {
            recyclerViewHeight = if (popupFilters.size > 3) {
                CommonUtil.dpToPx(context, popupFilters.size * 50)
            } else {
                CommonUtil.dpToPx(context, 150)
            }
        }

        layParams?.height = recyclerViewHeight
        recyclerView?.layoutParams = layParams
    }

    /**
     * The first call creates the adapter over popupFilters. Later calls re-sync the marks and the
     * pending choice from the confirmed filter, so an unconfirmed choice from an earlier opening
     * is dropped.
     */
    private fun showFilterPopup() {
        val recyclerView = filterView.findViewById<RecyclerView>(R.id.rvFilter)
        val tvReset = filterView.findViewById<TextView>(R.id.tvReset)
        val tvConfirm = filterView.findViewById<TextView>(R.id.tvConfirm)
        val viewBg = filterView.findViewById<View>(R.id.view_bg)

        resizePopupHeight(recyclerView)

        if (categoryAdapter == null) {
            categoryAdapter = CategoryAdapter(getAppContext(), popupFilters)
            categoryAdapter!!.setListener(categoryClickListener)
        } else {
            when (selectedTabId) {
                R.id.llFilterActivity -> {
                    val selected = selectedActivityFilter
                    if (selected == null) {
                        for (filter in popupFilters) {
                            filter.selectStatus = 0
                        }
                        pendingActivityFilter = null
                    } else {
                        for (filter in popupFilters) {
                            // Matching is by filterID; the matching option object itself becomes
                            // the pending choice so that later clicks can find and unmark it.
                            if (selectedActivityFilter?.filterID == filter.filterID) {
                                filter.selectStatus = 1
                                pendingActivityFilter = filter
                            } else {
                                filter.selectStatus = 0
                            }
                        }
                    }
                }

                R.id.llFilterCompany -> {
                    val selected = selectedCompanyFilter
                    if (selected == null) {
                        for (filter in popupFilters) {
                            filter.selectStatus = 0
                        }
                        pendingCompanyFilter = null
                    } else {
                        for (filter in popupFilters) {
                            if (selectedCompanyFilter?.filterID == filter.filterID) {
                                filter.selectStatus = 1
                                pendingCompanyFilter = filter
                            } else {
                                filter.selectStatus = 0
                            }
                        }
                    }
                }

                R.id.llFilterStatus -> {
                    val selected = selectedStatusFilter
                    if (selected == null) {
                        for (filter in popupFilters) {
                            filter.selectStatus = 0
                        }
                        pendingStatusFilter = null
                    } else {
                        for (filter in popupFilters) {
                            if (selectedStatusFilter?.filterID == filter.filterID) {
                                filter.selectStatus = 1
                                pendingStatusFilter = filter
                            } else {
                                filter.selectStatus = 0
                            }
                        }
                    }
                }
            }

            categoryAdapter?.notifyDataSetChanged()
        }
        // The layout manager and adapter are re-attached on every opening so the shared adapter
        // shows the refilled list.
        recyclerView?.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView?.adapter = categoryAdapter

        popupWindow.isTouchable = true
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(null)
        popupWindow.animationStyle = R.style.PopupAnimCategory
        // Anchored directly below the filter bar with no offset.
        popupWindow.showAsDropDown(binding.llFilter, 0, 0, 0) //show the popup filterView.

        // Dismissal restores the current tab's normal color and icon, undoing the highlight set in
        // filterTabListener.
        popupWindow.setOnDismissListener {
            val imageView: ImageView = when (selectedTabId) {
                R.id.llFilterActivity -> {
                    binding.llFilterActivity.isSelected = false
                    binding.tvActivity.setTextColor(ContextCompat.getColor(getAppContext(), R.color.color_black))
                    binding.ivActivity
                }

                R.id.llFilterCompany -> {
                    binding.llFilterCompany.isSelected = false
                    binding.tvCompany.setTextColor(ContextCompat.getColor(getAppContext(), R.color.color_black))
                    binding.ivCompany
                }

                R.id.llFilterStatus -> {
                    binding.llFilterStatus.isSelected = false
                    binding.tvStatus.setTextColor(ContextCompat.getColor(getAppContext(), R.color.color_black))
                    binding.ivStatus
                }

                else -> return@setOnDismissListener
            }
            imageView.setImageResource(R.drawable.icon_more)
        }

        tvConfirm?.setOnClickListener(confirmListener)
        tvReset?.setOnClickListener(resetListener)
        // Tapping the dimmed background area inside the popup view closes the popup.
        viewBg?.setOnClickListener { popupWindow.dismiss() }
    }
}
