/*
 * Shows a paged list of meetings that can be narrowed by an activity filter and a company filter,
 * each picked from a drop-down popup. Pull-to-refresh calls loadMeetings with offset 0, and
 * load-more calls it with the current list size. Results go into meetingList, which the
 * MeetingAdapter shares, and updateListState then closes the refresh UI and sets load-more and the
 * empty view from totalCount. Filter picks are staged: taps in the popup set selectedActivity or
 * selectedCompany, and only the confirm button copies them into activityFilter or companyFilter,
 * which the request reads. Filter choices are rebuilt on every resume, and a local broadcast
 * triggers a reload.
 */
package app.ui.record

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsMeeting
import com.evmevik.ipimmeeting.entity.ClsMeetingFilter
import com.evmevik.ipimmeeting.ui.home.MeetingDetailActivity
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import app.adapter.MeetingAdapter
import app.db.ActivityDao
import app.joinactivity.RecordBinding
import app.listener.OnItemClickListener
import app.network.api.ApiMethods
import app.ui.base.BaseFragment
import app.util.ActionNames
import app.util.CommonUtil
import app.util.NetworkUtil
import app.util.PrefsStore
import app.util.ToastHelper
import app.decoration.SpaceItemDecoration
import app.ui.common.adapter.CategoryAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecordFragment : BaseFragment() {

    companion object {
        var TAG = "RecordFragment"
        fun getTag(): String = TAG
    }

    /**
     * Created in setupViews, so setupViews must run before setupListeners and before any
     * updateListState call.
     */
    private lateinit var meetingAdapter: MeetingAdapter
    /**
     * Built on the first popup opening and reused after that. It wraps filterList, which each tab
     * click refills, so one adapter serves both tabs.
     */
    private var filterAdapter: CategoryAdapter? = null

    /**
     * These are the applied filters whose IDs go into the request. Only confirmListener assigns
     * them.
     */
    private var activityFilter: ClsMeetingFilter? = null
    private var companyFilter: ClsMeetingFilter? = null

    /**
     * These hold the popup's pending single selection for each tab, which is copied into the
     * applied filter on confirm.
     */
    private var selectedActivity: ClsMeetingFilter? = null
    private var selectedCompany: ClsMeetingFilter? = null

    /**
     * Index of the last tapped meeting, which onActivityResult uses to mark that row as answered.
     */
    private var clickPosition: Int = 0
    /**
     * Server-reported total, updated only when the first page (offset 0) loads. It decides both
     * whether load-more is enabled and whether the empty view shows.
     */
    private var totalCount: Int = 0

    private var binding: RecordBinding? = null
    /**
     * Bound to the host activity on first access; the !! throws if that first access happens while
     * the fragment is detached.
     */
    private val appContext: Context by lazy { activity!! }

    /**
     * The adapter holds this same list, so every change here is followed by notifyDataSetChanged
     * rather than handing the adapter a new list.
     */
    private val meetingList = ArrayList<ClsMeeting>()
    /**
     * Filled with the same filter objects held in activityFilters or companyFilters, so changing
     * selectStatus here also changes those objects.
     */
    private val filterList = ArrayList<ClsMeetingFilter>()
    private val activityFilters = ArrayList<ClsMeetingFilter>()
    private val companyFilters = ArrayList<ClsMeetingFilter>()

    /**
     * Holds the view id of the tab that opened the popup, which the popup, confirm, reset and item
     * listeners branch on.
     */
    private var filterType = R.id.llActivity
    private var pageSize = 20

    /**
     * The popup view and window are created once and reused for both tabs; passing true makes the
     * window focusable.
     */
    private val popupView: View by lazy { View.inflate(context, R.layout.view_filter_pop_window, null) }
    private val popupWindow: PopupWindow by lazy {
        PopupWindow(
            popupView,
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            true
        )
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is kept nullable, and every later access unwraps it with !!, which assumes
        // the view still exists.
        binding = RecordBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: setupListeners attaches a listener to meetingAdapter and calls
        // autoRefresh, so the adapter and RecyclerView must already be set up.
        setupViews()
        setupListeners()
        registerReceiver()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1000 matches openMeetingDetail. On success, only the row at clickPosition
        // is marked answered locally, without reloading. For example, tapping row 3 and returning
        // OK sets meetingList[3].is_Answer_Question to 1.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            meetingList[clickPosition].is_Answer_Question = 1
            meetingAdapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Filter lists are rebuilt on every resume so they reflect the current database rows and
        // stored user.
        loadFilters()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with registerReceiver in onViewCreated, so each view lifetime registers the
        // receiver once.
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(refreshReceiver)
    }

    private fun loadMeetings(offset: Int) {
        // When offline, updateListState still runs so the refresh and load-more spinners stop,
        // while the list is left unchanged.
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            updateListState()
            ToastHelper.showToast(appContext, R.string.please_check_network, true)
            return
        }

        launch {
            val response = withContext(Dispatchers.IO) {
                // The filter IDs fall back to an empty string when no filter has been applied. The
                // call runs on the IO dispatcher, and the response is handled after withContext
                // returns.
                ApiMethods.listMeetsByModule(
                    pageSize,
                    offset,
                    activityFilter?.filterID ?: "",
                    companyFilter?.filterID ?: "",
                    "1",
                    2
                )
            }

            // Status "1" is success. "2", "311" and "312" open a logout dialog with a matching
            // message, "9999" shows the server's error text, and any other status changes nothing
            // before updateListState.
            when (response.status) {
                "1" -> {
                    val data = response.jsonResult as Map<String, Any>
                    // Only the first page resets the list and the total, and later pages append.
                    // For example, with a total of 45 and a page size of 20, loads at offsets 0,
                    // 20 and 40 give 20, 40 and then 45 items, after which load-more is turned
                    // off.
                    if (offset == 0) {
                        totalCount = data["TotalCount"] as Int
                        meetingList.clear()
                    }
                    var dataList = emptyList<ClsMeeting>()
                    try {
                        // If the conversion throws, the error is printed and dataList stays empty,
                        // so that page adds nothing.
                        dataList = ObjectMapper().convertValue(data["MeetingList"], object : TypeReference<List<ClsMeeting>>() {})
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    meetingList.addAll(dataList)
                }
                "2" -> CommonUtil.showLogoutDialog(appContext, R.string.token_invalid)
                "311" -> CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
                "312" -> CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
                "9999" -> ToastHelper.showToastText(appContext, response.errorMsg)
            }
            // Runs after every status, including errors, so the spinners always stop.
            updateListState()
        }
    }

    private fun openMeetingDetail(meetId: String) {
        val intent = Intent(context, MeetingDetailActivity::class.java)
        intent.putExtra("meetId", meetId)
        // Request code 1000 is checked again in onActivityResult.
        startActivityForResult(intent, 1000)
    }

    private fun loadFilters() {
        // Each call builds fresh filter objects with selectStatus 0. showFilterPopup matches the
        // applied filter by filterID, not by reference, so its selection survives this rebuild.
        if (activityFilters.size > 0) activityFilters.clear()
        val activityDao = ActivityDao(appContext)
        val activities = activityDao.getAllActivities()
        for (activity in activities) {
            val name = activity.getTitle(appContext)
            val item = ClsMeetingFilter(activity.ID, name, "", 0, 0, false)
            activityFilters.add(item)
        }
        if (companyFilters.size > 0) companyFilters.clear()
        // A null user or an empty merchant list leaves the company tab with no options.
        val merchants = PrefsStore.getKeeperUser()?.merchants
        if (merchants != null && merchants.size > 0) {
            for (merchant in merchants) {
                val name = merchant.getFilterName(appContext)
                val item = ClsMeetingFilter(merchant.ID, name, "", 0, 0, false)
                companyFilters.add(item)
            }
        }
    }

    private fun registerReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ActionNames.stopMeeting)
        LocalBroadcastManager.getInstance(appContext)
            .registerReceiver(refreshReceiver, intentFilter)
    }

    private fun setupViews() {
        binding!!.toolbar.tvTitle.text = appContext.getString(R.string.menu_record)
        binding!!.toolbar.llToolbar.setBackgroundColor(ContextCompat.getColor(appContext, R.color.app_color))
        binding!!.toolbar.ivBack.visibility = View.GONE
        // The adapter receives meetingList itself, not a copy.
        meetingAdapter = MeetingAdapter(appContext, meetingList)
        binding!!.rvCompanies.layoutManager = LinearLayoutManager(appContext)
        binding!!.rvCompanies.adapter = meetingAdapter
        binding!!.rvCompanies.addItemDecoration(SpaceItemDecoration(appContext))
    }

    private fun setupListeners() {
        binding!!.llActivity.setOnClickListener(tabClickListener)
        binding!!.llCompany.setOnClickListener(tabClickListener)
        meetingAdapter.itemClickListener = meetingItemListener
        binding!!.refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The empty view is hidden before the reload, and updateListState shows it again
                // if totalCount is still 0 or less.
                binding!!.llEmptyData.visibility = View.GONE
                loadMeetings(0)
            }
        })
        binding!!.refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Passing the current list size as the offset means the next page starts right
                // after the rows already shown.
                loadMeetings(meetingList.size)
            }
        })
        // Triggers the refresh listener, which is how the first page loads.
        binding!!.refreshLayout.autoRefresh()
    }


    private fun updateListState() {
        binding!!.refreshLayout.finishRefresh(true)
        binding!!.refreshLayout.finishLoadMore(true)

        // Load-more stays enabled only while fewer rows are held than the server reports in total.
        if (meetingList.size < totalCount) {
            binding!!.refreshLayout.setEnableLoadMore(true)
        } else {
            binding!!.refreshLayout.setEnableLoadMore(false)
        }

        // Show / hide empty view
        if (totalCount <= 0) {
            binding!!.llEmptyData.visibility = View.VISIBLE
            binding!!.rvCompanies.visibility = View.GONE
        } else {
            binding!!.llEmptyData.visibility = View.GONE
            binding!!.rvCompanies.visibility = View.VISIBLE
        }

        meetingAdapter.notifyDataSetChanged()
    }

    private fun adjustPopupHeight(rvFilter: RecyclerView?) {
        val params = rvFilter?.layoutParams
        // The list may use the screen height minus 350dp, and maxCount is how many 50dp rows fit
        // in that space, using integer division.
        val maxHeight = CommonUtil.getScreenHeight(appContext) - CommonUtil.dpToPx(
            appContext,
            200
        ) - CommonUtil.dpToPx(
            appContext,
            150
        )
        var maxCount = maxHeight / CommonUtil.dpToPx(appContext, 50)
        var height = maxHeight
        // Up to maxCount items get 50dp each, but never less than 150dp; beyond that the list is
        // capped at maxHeight. For example, if maxHeight equals 400dp, then 5 items give 250dp, 2
        // items give 150dp, and 10 items give 400dp.
        if (filterList.size <= maxCount) {
            height = if (filterList.size > 3) {
                CommonUtil.dpToPx(appContext, 50 * filterList.size)
            } else {
                CommonUtil.dpToPx(appContext, 150)
            }
        }
        params?.height = height
        rvFilter?.layoutParams = params
    }

    private fun showFilterPopup() {
        val rvFilter = popupView.findViewById<RecyclerView>(R.id.rvFilter)
        val tvReset = popupView.findViewById<TextView>(R.id.tvReset)
        val tvConfirm = popupView.findViewById<TextView>(R.id.tvConfirm)
        val viewBg = popupView.findViewById<View>(R.id.view_bg)

        adjustPopupHeight(rvFilter)

        // On the first opening, the new adapter takes the items as they come from loadFilters. On
        // later openings, selectStatus is re-marked from the applied filter, so unconfirmed taps
        // are not shown, and the matching item becomes the pending selection.
        if (filterAdapter == null) {
            filterAdapter = CategoryAdapter(appContext, filterList)
            filterAdapter?.setListener(filterItemListener)
        } else {
            when (filterType) {
                R.id.llActivity -> {
                    if (activityFilter == null) {
                        for (filter in filterList) {
                            filter.selectStatus = 0
                        }
                    } else {
                        for (filter in filterList) {
                            if (activityFilter?.filterID == filter.filterID) {
                                filter.selectStatus = 1
                                selectedActivity = filter
                            } else {
                                filter.selectStatus = 0
                            }
                        }
                    }

                }
                R.id.llCompany -> {
                    if (companyFilter == null) {
                        for (filter in filterList) {
                            filter.selectStatus = 0
                        }
                    } else {
                        for (filter in filterList) {
                            if (companyFilter?.filterID == filter.filterID) {
                                filter.selectStatus = 1
                                selectedCompany = filter
                            } else {
                                filter.selectStatus = 0
                            }
                        }
                    }
                }
            }

            filterAdapter?.notifyDataSetChanged()
        }
        // The layout manager and adapter are reassigned on every opening of the reused popup view.
        rvFilter?.layoutManager = LinearLayoutManager(appContext)
        rvFilter?.adapter = filterAdapter
        popupWindow.apply {
            isTouchable = true
            isFocusable = true
            isOutsideTouchable = true
            setBackgroundDrawable(null)
            animationStyle = R.style.PopupAnimCategory
            // The popup is anchored under the filter bar with no offset. The dismiss listener
            // restores the normal style on whichever tab filterType names at the time of
            // dismissal.
            showAsDropDown(binding!!.filterBar, 0, 0, 0)
            setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    when (filterType) {
                        R.id.llActivity -> {
                            binding!!.llActivity.setSelected(false)
                            binding!!.tvActivity.setTextColor(ContextCompat.getColor(appContext, R.color.color_black))
                            binding!!.ivActivityArrow.setImageResource(R.drawable.icon_more)
                        }
                        R.id.llCompany -> {
                            binding!!.llCompany.setSelected(false)
                            binding!!.tvCompany.setTextColor(ContextCompat.getColor(appContext, R.color.color_black))
                            binding!!.ivCompanyArrow.setImageResource(R.drawable.icon_more)
                        }
                    }
                }
            })
        }
        // Listeners are set again on each opening, replacing the previous ones on the same views.
        tvConfirm?.setOnClickListener(confirmListener)
        tvReset?.setOnClickListener(resetListener)
        viewBg?.setOnClickListener { popupWindow.dismiss() }
    }

    private val meetingItemListener = object : OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            // The position is stored before launching the detail screen so the result can be
            // applied to the correct row.
            clickPosition = position
            openMeetingDetail(meetingList[position].meet_ID)
        }

    }

    private val tabClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // Each tab click refills the shared filterList with that tab's options and highlights
            // that tab.
            if (filterList.size > 0) filterList.clear()
            when (v?.id) {
                R.id.llActivity -> {
                    filterList.addAll(activityFilters)
                    binding!!.tvActivity.setTextColor(ContextCompat.getColor(appContext, R.color.color_red))
                    binding!!.ivActivityArrow.setImageResource(R.drawable.filter_up)
                }
                R.id.llCompany -> {
                    filterList.addAll(companyFilters)
                    binding!!.tvCompany.setTextColor(ContextCompat.getColor(appContext, R.color.color_red))
                    binding!!.ivCompanyArrow.setImageResource(R.drawable.filter_up)
                }
            }
            // A null view gives 0, which matches no branch in the popup or confirm logic.
            filterType = v?.id ?: 0
            showFilterPopup()
        }

    }

    private val confirmListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // The confirm click starts a refresh, closes the popup and copies the pending
            // selection into the applied filter for the current tab. A null selection restores the
            // default tab label, and the activity tab also shows or hides its secondary name
            // label.
            binding!!.refreshLayout.autoRefresh()
            popupWindow.dismiss()
            when (filterType) {
                R.id.llActivity -> {
                    activityFilter = selectedActivity
                    if (activityFilter == null) {
                        binding!!.tvActivity.text = getString(R.string.activity)
                        binding!!.tvActivityName.visibility = View.GONE
                        binding!!.tvActivityName.text = ""
                    } else {
                        binding!!.tvActivity.text = activityFilter?.filterName ?: ""
                        binding!!.tvActivityName.visibility = View.VISIBLE
                        binding!!.tvActivityName.text = activityFilter?.filterName ?: ""
                    }
                }
                R.id.llCompany -> {
                    companyFilter = selectedCompany
                    if (companyFilter == null) {
                        binding!!.tvCompany.text = getString(R.string.company)
                    } else {
                        binding!!.tvCompany.text = companyFilter?.filterName ?: ""
                    }
                }
            }
        }
    }

    private val resetListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // Reset clears the marks and the pending selection for the current tab only. The
            // applied filter and the list stay unchanged until confirm.
            for (filter in filterList) {
                filter.selectStatus = 0
            }
            filterAdapter?.notifyDataSetChanged()

            when (filterType) {
                R.id.llActivity -> {
                    selectedActivity = null
                }
                R.id.llCompany -> {
                    selectedCompany = null
                }
            }

        }
    }

    private val filterItemListener = object : CategoryAdapter.OnCategoryClickListener {
        override fun onItemClick(view: View, position: Int) {
            // Keeps a single selection: the tapped item is marked, and the previously selected
            // item with a different filterID is unmarked. For example, if A is selected and B is
            // tapped, B becomes 1, A becomes 0, and B becomes the pending selection. Tapping A
            // again leaves it marked.
            val item = filterList[position]
            item.selectStatus = 1
            when (filterType) {
                R.id.llActivity -> {
                    val tmp = selectedActivity
                    if (tmp != null && (tmp.filterID != item.filterID)) {
                        for (filter in filterList) {
                            if (tmp.filterID == filter.filterID) {
                                filter.selectStatus = 0
                                break
                            }
                        }
                    }
                    selectedActivity = item
                }
                R.id.llCompany -> {
                    val tmp = selectedCompany
                    if (tmp != null && (tmp.filterID != item.filterID)) {
                        for (filter in filterList) {
                            if (tmp.filterID == filter.filterID) {
                                filter.selectStatus = 0
                                break
                            }
                        }
                    }
                    selectedCompany = item
                }
            }

            filterAdapter?.notifyDataSetChanged()
        }

    }

    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                // Only broadcasts that carry a meetId extra trigger a reload of the list.
                if (intent.hasExtra("meetId")) {
                    binding!!.refreshLayout.autoRefresh()
                }
            }
        }

    }

}
