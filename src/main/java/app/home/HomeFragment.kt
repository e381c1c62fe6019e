/*
 * Shows a paged, pull-to-refresh list of meetings on the home screen, filtered by activity,
 * company and status chosen in a drop-down popup. Each filter tab loads its category's options
 * into one shared list that the popup adapter shows. Item clicks set a pending choice, confirm
 * copies it into the committed filter and starts a refresh, and reopening the popup rebuilds the
 * checkmarks from the committed filter. Each refresh or load-more calls loadMeetings, which
 * fetches a page with loadedCount as offset and the committed filters; updateEmptyState then
 * settles the refresh layout and the empty view. Local broadcasts and an OK result from the detail
 * screen also trigger refreshes, and onResume rebuilds the filter options.
 */
package app.home

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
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
import com.evmevik.ipimmeeting.ui.activity.ActActivity
import com.evmevik.ipimmeeting.ui.activity.JoinEventActivity
import com.evmevik.ipimmeeting.ui.home.MeetingDetailActivity
import com.evmevik.ipimmeeting.ui.profile.MyQrCodeActivity
import com.evmevik.ipimmeeting.ui.scan.ScanQRCodeForMeetingActivity

import app.ui.common.adapter.CategoryAdapter
import app.adapter.MeetingAdapter
import app.db.ActivityDao
import app.decoration.SpaceItemDecoration
import app.joinactivity.HomeBinding
import app.listener.OnItemClickListener
import app.network.api.ApiMethods
import app.ui.base.BaseFragment
import app.util.CommonUtil
import app.util.DialogHelper
import app.util.LocaleUtil
import app.util.NetworkUtil
import app.util.PrefsStore
import app.util.ToastHelper

import com.fasterxml.jackson.databind.ObjectMapper
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeFragment : BaseFragment() {

    companion object {
        private var TAG = "HomeFragment"
        /**
         * Exposes the tag read-only while TAG itself stays private.
         */
        val tag: String
            get() = TAG
    }

    /**
     * Captures the hosting activity on first use and keeps it for the fragment's lifetime; every
     * requireAppContext call returns this object, and it throws if first read while the fragment
     * is detached.
     */
    private val contextHolder by lazy { activity!! }

    /**
     * Meetings shown by the list; the adapter holds this same list, so it is changed in place and
     * then followed by notifyDataSetChanged.
     */
    private val meetings = ArrayList<ClsMeeting>()
    /**
     * Options of the category whose popup is open; each tab click refills it in place because the
     * popup adapter keeps this exact list.
     */
    private val currentFilterList = ArrayList<ClsMeetingFilter>()

    /**
     * Option lists per category, rebuilt by loadFilterOptions on each resume; their entries are
     * shared with currentFilterList, so selectStatus changes made in the popup land on these
     * objects.
     */
    private var activityOptions: ArrayList<ClsMeetingFilter>? = ArrayList()
    private var companyOptions: ArrayList<ClsMeetingFilter>? = ArrayList()
    private var statusOptions: ArrayList<ClsMeetingFilter>? = ArrayList()

    /**
     * Page size sent to the server; loadedCount is the number of meetings held and doubles as the
     * next offset, and totalCount is taken from the first page's response.
     */
    private var pageSize = 20
    private var loadedCount = 0
    private var totalCount = 0
    private lateinit var meetingAdapter: MeetingAdapter
    private var filterAdapter: CategoryAdapter? = null
    /**
     * Committed filters, sent with each request and used for the tab labels; they change only when
     * the popup is confirmed.
     */
    private var selectedActivityFilter: ClsMeetingFilter? = null
    private var selectedCompanyFilter: ClsMeetingFilter? = null
    private var selectedStatusFilter: ClsMeetingFilter? = null

    /**
     * Pending choices while a popup is open; item clicks and reset change these, and confirm
     * copies one into the committed filter. Reopening the popup rebuilds them from the committed
     * filter, so a popup closed without confirm drops them.
     */
    private var tempActivityFilter: ClsMeetingFilter? = null
    private var tempCompanyFilter: ClsMeetingFilter? = null
    private var tempStatusFilter: ClsMeetingFilter? = null

    /**
     * Which tab opened the popup; confirm, reset, item clicks and the dismiss listener all branch
     * on it.
     */
    private var selectedFilterType = R.id.llFilterActivity
    /**
     * The popup content is inflated once and reused for every tab; showFilterPopup looks up its
     * child views on each open.
     */
    private val filterView by lazy { View.inflate(requireContext(), R.layout.view_filter_pop_window, null) }
    private val popupWindow by lazy { PopupWindow(filterView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true) }

    private var _binding: HomeBinding? = null
    /**
     * Throws if read before createContentView sets _binding.
     */
    private val binding get() = _binding!!

    private val scanClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            // From API 23 the camera permission is granted at runtime; without it a request goes
            // out with code 100, and onRequestPermissionsResult opens the scanner if it is
            // granted. Below 23 the scanner opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && !CommonUtil.isPermissionGranted(requireAppContext(), Manifest.permission.CAMERA)) {
                requestPermissions(arrayOf<String>(Manifest.permission.CAMERA), 100)
            } else {
                openScanner()
            }
        }

    }
    private val qrCodeClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            startActivity(Intent(requireContext(), MyQrCodeActivity::class.java))
        }
    }
    private val activityClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            startActivity(Intent(requireAppContext(), ActActivity::class.java))
        }
    }
    private val meetingClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            // position indexes meetings, the same list the adapter displays.
            openMeetingDetail(meetings[position].meet_ID)
        }
    }
    private val joinActivityClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            startActivity(Intent(requireContext(), JoinEventActivity::class.java).apply {
                // Passes the committed activity and company ids, or empty strings when no filter
                // is chosen.
                putExtra("activityId", selectedActivityFilter?.filterID ?: "")
                putExtra("para_merchant_id", selectedCompanyFilter?.filterID ?: "")
                putExtra("para_join_type", 0)
                putExtra("para_jump_activity_type", 1)
            })
        }
    }

    private val filterTabClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            // Empties and refills the shared list in place instead of replacing it, so the adapter
            // created on first open shows the new category without being rebuilt.
            if (currentFilterList.size > 0) {
                currentFilterList.clear()
            }
            when (view!!.id) {
                R.id.llFilterActivity -> {
                    activityOptions?.let {
                        currentFilterList.addAll(it)
                    }
                    // Highlights the opened tab in red with an up arrow; the popup's dismiss
                    // listener turns it back to black.
                    binding.tvActivity.setTextColor(ContextCompat.getColor(requireAppContext(), R.color.color_red))
                    binding.ivActivity.setImageResource(R.drawable.filter_up)
                }
                R.id.llFilterCompany -> {
                    companyOptions?.let {
                        currentFilterList.addAll(it)
                    }
                    binding.tvCompany.setTextColor(ContextCompat.getColor(requireAppContext(), R.color.color_red))
                    binding.ivCompany.setImageResource(R.drawable.filter_up)
                }
                R.id.llFilterStatus -> {
                    statusOptions?.let {
                        currentFilterList.addAll(it)
                    }
                    binding.tvStatus.setTextColor(ContextCompat.getColor(requireAppContext(), R.color.color_red))
                    binding.ivStatus.setImageResource(R.drawable.filter_up)
                }
            }
            // Recorded before showFilterPopup, which reads it to sync the checkmarks for this
            // category.
            selectedFilterType = view.id
            showFilterPopup()
        }
    }
    private val filterConfirmClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            // Starts the pull-to-refresh, whose listener resets loadedCount to 0 and reloads from
            // the first page.
            binding.refreshLayout.autoRefresh()
            popupWindow.dismiss()
            when (selectedFilterType) {
                R.id.llFilterActivity -> {
                    selectedActivityFilter = tempActivityFilter
                    // On the activity tab the chosen name replaces the tab title and is also shown
                    // in tvActivityName; with no choice the title returns to the default string
                    // and tvActivityName is hidden and emptied.
                    val textValue = if (selectedActivityFilter == null) {
                        binding.tvActivity.setText(getString(R.string.activity))
                        binding.tvActivityName.setVisibility(View.GONE)

                        binding.tvActivityName
                    } else {
                        val filterName = selectedActivityFilter?.filterName ?: ""

                        binding.tvActivity.setText(filterName)
                        binding.tvActivityName.setVisibility(View.VISIBLE)

                        binding.tvActivityName
                    }
                    textValue.setText(if (selectedActivityFilter == null) "" else selectedActivityFilter?.filterName)
                }
                R.id.llFilterCompany -> {
                    selectedCompanyFilter = tempCompanyFilter
                    // Company and status tabs show the chosen filter's name, or their default
                    // label when the choice was reset.
                    var label = getString(R.string.company)
                    val textValue = if (selectedCompanyFilter == null) {
                        binding.tvCompany

                    } else {
                        val filterName = selectedCompanyFilter?.filterName ?: ""

                        label = filterName

                        binding.tvCompany
                    }

                    textValue.setText(if (selectedCompanyFilter == null) label else selectedCompanyFilter?.filterName)
                }
                R.id.llFilterStatus -> {
                    selectedStatusFilter = tempStatusFilter

                    var label = getString(R.string.status)

                    val textValue = if (selectedStatusFilter == null) {
                        binding.tvStatus
                    } else {
                        val filterName = selectedStatusFilter?.filterName ?: ""

                        label = filterName

                        binding.tvStatus
                    }
                    textValue.setText(if (selectedStatusFilter == null) label else selectedStatusFilter?.filterName)
                }
            }
        }
    }
    private val filterResetClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            // Clears all checkmarks and the pending choice of the open category only; the
            // committed filter stays until confirm, so closing without confirm leaves it
            // unchanged.
            currentFilterList.forEach {
                it.selectStatus = 0
            }
            filterAdapter?.notifyDataSetChanged()
            when (selectedFilterType) {
                R.id.llFilterActivity -> {
                    tempActivityFilter = null
                }
                R.id.llFilterCompany -> {
                    tempCompanyFilter = null
                }
                R.id.llFilterStatus -> {
                    tempStatusFilter = null
                }
            }
        }
    }
    private val filterItemClickListener = object : CategoryAdapter.OnCategoryClickListener {
        override fun onItemClick(view: View, position: Int) {
            // Keeps one choice per category: the clicked item is checked, and the previous pending
            // choice, if its id differs, is unchecked. E.g. with B pending, clicking C unchecks B
            // and makes C pending; clicking B again keeps B checked.
            val selectedFilter = currentFilterList[position]
            selectedFilter.selectStatus = 1
            when (selectedFilterType) {
                R.id.llFilterActivity -> {
                    tempActivityFilter?.let {
                        if (it.filterID != selectedFilter.filterID) {
                            for (item in currentFilterList) {
                                if (item.filterID == it.filterID) {
                                    item.selectStatus = 0
                                    break
                                }
                            }
                        }
                    }
                    tempActivityFilter = selectedFilter
                }
                R.id.llFilterCompany -> {
                    tempCompanyFilter?.let {
                        if (it.filterID != selectedFilter.filterID) {
                            for (item in currentFilterList) {
                                if (item.filterID == it.filterID) {
                                    item.selectStatus = 0
                                    break
                                }
                            }
                        }
                    }
                    tempCompanyFilter = selectedFilter
                }
                R.id.llFilterStatus -> {
                    tempStatusFilter?.let {
                        if (it.filterID != selectedFilter.filterID) {
                            for (item in currentFilterList) {
                                if (item.filterID == it.filterID) {
                                    item.selectStatus = 0
                                    break
                                }
                            }
                        }
                    }
                    tempStatusFilter = selectedFilter
                }
            }
            filterAdapter?.notifyDataSetChanged()
        }
    }
    private val joinResultReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Refreshes only for stop-meeting broadcasts that carry a meetId extra.
            if (null != intent && intent.hasExtra("meetId")) {
                binding.refreshLayout.autoRefresh()
            }
        }
    }
    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any broadcast of the join-success action refreshes the list.
            if (null != intent) {
                binding.refreshLayout.autoRefresh()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // RecyclerView
        setupRecyclerView()
        // The adapter must exist before bindListeners, which sets its item listener and starts the
        // first refresh.
        bindListeners()
        // Receivers registered here are unregistered in onDestroyView, so each view lifetime holds
        // one registration of each.
        registerReceivers()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 1000 is the request made by openMeetingDetail; an OK result from the detail screen
        // reloads the list.
        if (Activity.RESULT_OK == resultCode && 1000 == requestCode) {
            binding.refreshLayout.autoRefresh()
        }
    }

    // 註冊到系統接收廣播服務
    private fun registerReceivers() {
        LocalBroadcastManager.getInstance(requireAppContext()).registerReceiver(joinResultReceiver,
            IntentFilter().apply {
                addAction(LocaleUtil.instance.getActionStopMeeting())
            })

        LocalBroadcastManager.getInstance(requireAppContext()).registerReceiver(refreshReceiver,
            IntentFilter().apply {
                addAction("com.ipimmeeting.join.activity.success")
            })
    }

    // 回收掉註冊到系統發廣播服務
    override fun onDestroyView() {
        super.onDestroyView()
        LocalBroadcastManager.getInstance(requireAppContext()).unregisterReceiver(joinResultReceiver)
        LocalBroadcastManager.getInstance(requireAppContext()).unregisterReceiver(refreshReceiver)
    }

    /**
     * Returns the hosting activity held by contextHolder, not the application context.
     */
    private fun requireAppContext(): Context {
        return contextHolder
    }

    private fun setupRecyclerView() {
        binding.rlUserContainer.setBackgroundColor(ContextCompat.getColor(requireAppContext(), R.color.app_color))

        // The adapter wraps the meetings list itself, so loadMeetings changes it in place.
        meetingAdapter = MeetingAdapter(requireAppContext(), meetings)

        // The language is read once, when the view is created.
        meetingAdapter.language = LocaleUtil.instance.getCurrentLanguage(requireAppContext())

        binding.rvMeetings.apply {
            layoutManager = LinearLayoutManager(requireAppContext())

            adapter = meetingAdapter

            addItemDecoration(SpaceItemDecoration(requireAppContext()))
        }
    }

    private fun bindListeners() {
        binding.llScan.setOnClickListener(scanClickListener)
        binding.llMyQrCode.setOnClickListener(qrCodeClickListener)
        binding.llCompany.setOnClickListener(activityClickListener)
        binding.llFilterActivity.setOnClickListener(filterTabClickListener)
        binding.llFilterCompany.setOnClickListener(filterTabClickListener)
        binding.llFilterStatus.setOnClickListener(filterTabClickListener)
        binding.tvJoinActivity.setOnClickListener(joinActivityClickListener)

        // Needs meetingAdapter from setupRecyclerView; its item listener opens the detail screen
        // for the tapped meeting.
        meetingAdapter.itemClickListener = meetingClickListener

        // 設置下拉刷新
        binding.refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh restarts paging at offset 0; loadMeetings clears the old meetings only
                // when the first page arrives.
                binding.llEmptyData.setVisibility(View.GONE)
                loadedCount = 0
                loadMeetings()
            }
        })
        // 設置上拉加載
        binding.refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more keeps loadedCount, so the next page starts after the meetings already
                // held.
                loadMeetings()
            }
        })

        // Starts the first load through the refresh listener above.
        binding.refreshLayout.autoRefresh()
    }

    private fun loadMeetings() {
        // Stays 0, which selects the plain empty message, unless a successful response supplies
        // JoinStaus.
        var joinActivityStatus = 0

        // Offline, no request is made; the refresh indicators are still finished and the empty
        // state is updated from the current counts.
        if (!NetworkUtil.instance.isNetworkAvailable(requireAppContext())) {
            updateEmptyState(joinActivityStatus)
            ToastHelper.instance.showToast(requireAppContext(), R.string.please_check_network, true)
        } else {
            launch {
                // With no status filter both codes are requested as "2,4"; otherwise only the
                // chosen filter's meetingStatus is sent.
                val meetStatus = if (selectedStatusFilter == null) {
                    "2,4"
                } else {
                    selectedStatusFilter?.meetingStatus.toString()
                }

                // The request runs on Dispatchers.IO; the response is handled back in the
                // launching context, where the views are updated.
                val response = withContext(Dispatchers.IO) {
                    ApiMethods.listMeetsByModule(pageSize, loadedCount, selectedActivityFilter?.filterID ?: "", selectedCompanyFilter?.filterID ?: "", meetStatus, 1)
                }
                // Status 1 is success; 2, 311 and 312 show logout dialogs; 9999 shows the server's
                // message; any other status changes nothing, but updateEmptyState still runs.
                when (response.status) {
                    "1" -> {
                        var meetingList: List<ClsMeeting> = emptyList()
                        try {
                            val resultData = response.jsonResult as Map<String, Any>
                            // Only the first page sets totalCount and clears the old list, so a
                            // refresh replaces the content only once its data has arrived. If the
                            // TotalCount cast throws, the list is not cleared.
                            if (loadedCount == 0) {
                                totalCount = resultData.get("TotalCount") as Int
                                meetings.clear()
                            }
                            // MeetingListType gives Jackson the element type, so the entries
                            // become ClsMeeting objects rather than maps.
                            meetingList = ObjectMapper().convertValue(resultData.get("MeetingList"), MeetingListType())
                            joinActivityStatus = resultData.get("JoinStaus") as Int
                        } catch (ex: Throwable) {
                            ex.printStackTrace()
                        }
                        // Pages are appended only while fewer than totalCount meetings are held.
                        // E.g. total 45 with page size 20: offsets 0, 20 and 40 give 20, 40 and 45
                        // meetings, and updateEmptyState then disables load-more.
                        if (!meetingList.isEmpty() && meetings.size < totalCount) {
                            meetings.addAll(meetingList)
                            loadedCount = meetings.size
                        }
                    }
                    "2" -> {
                        CommonUtil.showLogoutDialog(requireAppContext(), R.string.token_invalid)
                    }
                    "311" -> {
                        CommonUtil.showLogoutDialog(requireAppContext(), R.string.account_lock)
                    }
                    "312" -> {
                        CommonUtil.showLogoutDialog(requireAppContext(), R.string.account_lock)
                    }
                    "9999" -> {
                        ToastHelper.instance.showToastText(requireAppContext(), response.errorMsg)
                    }
                }
                // Runs after every response, errors included, so the refresh or load-more
                // indicator always stops.
                updateEmptyState(joinActivityStatus)
            }
        }
    }

    private fun openMeetingDetail(meetId: String) {
        // Started with code 1000 so onActivityResult can reload the list when the detail screen
        // returns OK.
        startActivityForResult(
            Intent(requireContext(), MeetingDetailActivity::class.java).apply {
                putExtra("meetId", meetId)
            },
            1000
        )
    }

    private fun loadFilterOptions() {
        // Options are rebuilt from scratch on each resume from the active activities and the
        // stored user's merchants. The new objects differ from the committed filters, which
        // showFilterPopup matches by filterID.
        if (activityOptions?.let { it.size > 0 } == true) {
            activityOptions?.clear()
        }
        val activities = ActivityDao(requireAppContext()).getActiveActivities()
        for (activity in activities) {
            activityOptions?.add(ClsMeetingFilter(activity.getID(), activity.getTitle(requireAppContext()), "", 0, 0, false))
        }

        if (companyOptions?.let { it.size > 0 } == true) {
            companyOptions?.clear()
        }
        val user = PrefsStore.instance.getKeeperUser()
        // With no stored user or no merchants the company list stays empty.
        user?.merchants?.let { list ->
            if (list.size > 0) {
                for (company in list) {
                    companyOptions?.add(ClsMeetingFilter(company.ID, company.getFilterName(requireAppContext()), "", 0, 0, false))
                }
            }
        }

        if (statusOptions?.let { it.size > 0 } == true) {
            statusOptions?.clear()
        }
        // Status options are fixed: waiting and ongoing.
        val filterWaitingStatus = ClsMeetingFilter("S001", getString(R.string.meeting_status_waiting), "", 0, 2, false)
        val filterOnGoingStatus = ClsMeetingFilter("S002", getString(R.string.meeting_status_meeting), "", 0, 4, false)

        statusOptions?.add(filterWaitingStatus)
        statusOptions?.add(filterOnGoingStatus)
    }

    private fun updateEmptyState(joinActivityStatus: Int) {
        // Both indicators are finished because this runs after either a refresh or a load-more.
        binding.refreshLayout.finishRefresh(true)
        binding.refreshLayout.finishLoadMore(true)
        // Load-more stays enabled while the server reports more meetings than are held.
        if (loadedCount < totalCount) {
            binding.refreshLayout.setEnableLoadMore(true)
        } else {
            binding.refreshLayout.setEnableLoadMore(false)
        }
        // The empty view depends only on totalCount. joinActivityStatus then picks the message: 1
        // shows the activity-not-open text, 2 shows the not-joined text with the join button, 3
        // shows the already-joined text, and any other value shows only the plain empty text.
        if (totalCount <= 0) {
            binding.llEmptyData.setVisibility(View.VISIBLE)
            binding.rvMeetings.setVisibility(View.GONE)
            when (joinActivityStatus) {
                1 -> {
                    binding.tvEmptyData.setVisibility(View.VISIBLE)
                    binding.tvJoinActivity.setVisibility(View.GONE)
                    binding.tvJoinActivityStatus.setVisibility(View.VISIBLE)
                    binding.tvJoinActivityStatus.setText(getString(R.string.anctivity_un_open))
                }
                2 -> {
                    binding.tvEmptyData.setVisibility(View.GONE)
                    binding.tvJoinActivity.setVisibility(View.VISIBLE)
                    binding.tvJoinActivityStatus.setVisibility(View.VISIBLE)
                    binding.tvJoinActivityStatus.setText(getString(R.string.un_join_activity))
                }
                3 -> {
                    binding.tvEmptyData.setVisibility(View.GONE)
                    binding.tvJoinActivity.setVisibility(View.GONE)
                    binding.tvJoinActivityStatus.setVisibility(View.VISIBLE)
                    binding.tvJoinActivityStatus.setText(getString(R.string.you_have_already_join_activity))
                }
                else -> {
                    binding.tvEmptyData.setVisibility(View.VISIBLE)
                    binding.tvJoinActivity.setVisibility(View.GONE)
                    binding.tvJoinActivityStatus.setVisibility(View.GONE)
                }
            }
        } else {
            binding.llEmptyData.setVisibility(View.GONE)
            binding.rvMeetings.setVisibility(View.VISIBLE)
        }
        // Notified last so that appended or cleared meetings are drawn.
        meetingAdapter.notifyDataSetChanged()
    }

    private fun adjustPopupHeight(recyclerView: RecyclerView?) {
        val layoutParams = recyclerView?.layoutParams
        // Height left for the list is the screen height minus 450dp; maxRows is how many 50dp rows
        // fit in it, e.g. a 700dp screen leaves 250dp, room for 5 rows.
        var adjustHeight = CommonUtil.getScreenHeight(requireAppContext()) - CommonUtil.dpToPx(requireAppContext(), 300) - CommonUtil.dpToPx(requireAppContext(), 150)
        val maxRows = adjustHeight / CommonUtil.dpToPx(requireAppContext(), 50)
        // A list that fits gets 50dp per row with a 150dp minimum: 2 options give 150dp and 4 give
        // 200dp. A list longer than maxRows keeps the full leftover height and scrolls, e.g. 8
        // options on a 700dp screen get 250dp.
        if (currentFilterList.size <= maxRows) {
            adjustHeight = if (currentFilterList.size > 3) {
                CommonUtil.dpToPx(requireAppContext(), currentFilterList.size * 50)
            } else {
                CommonUtil.dpToPx(requireAppContext(), 150)
            }
        }
        layoutParams?.height = adjustHeight
        recyclerView?.layoutParams = layoutParams
    }

    private fun showFilterPopup() {
        val rvFilter: RecyclerView? = filterView.findViewById(R.id.rvFilter)
        val tvReset: TextView? = filterView.findViewById(R.id.tvReset)
        val tvConfirm: TextView? = filterView.findViewById(R.id.tvConfirm)
        val viewBg: View? = filterView.findViewById(R.id.view_bg)

        adjustPopupHeight(rvFilter)

        // The adapter is created once over currentFilterList. On later opens the checkmarks and
        // pending choice of the opened category are rebuilt from its committed filter, so an
        // unconfirmed choice from the last open is dropped.
        if (filterAdapter == null) {
            filterAdapter = CategoryAdapter(requireAppContext(), currentFilterList)
            filterAdapter?.setListener(filterItemClickListener)
        } else {
            when (selectedFilterType) {
                R.id.llFilterActivity -> {
                    if (selectedActivityFilter == null) {
                        currentFilterList.forEach {
                            it.selectStatus = 0
                        }
                        tempActivityFilter = null
                    } else {
                        currentFilterList.forEach {
                            // Matches by filterID because options rebuilt in onResume are new
                            // objects; the matching option becomes the pending choice.
                            if (selectedActivityFilter?.filterID == it.filterID) {
                                it.selectStatus = 1
                                tempActivityFilter = it
                            } else {
                                it.selectStatus = 0
                            }
                        }
                    }
                }
                R.id.llFilterCompany -> {
                    if (selectedCompanyFilter == null) {
                        currentFilterList.forEach {
                            it.selectStatus = 0
                        }
                        tempCompanyFilter = null
                    } else {
                        currentFilterList.forEach {
                            if (selectedCompanyFilter?.filterID == it.filterID) {
                                it.selectStatus = 1
                                tempCompanyFilter = it
                            } else {
                                it.selectStatus = 0
                            }
                        }
                    }
                }
                R.id.llFilterStatus -> {
                    if (selectedStatusFilter == null) {
                        currentFilterList.forEach {
                            it.selectStatus = 0
                        }
                        tempStatusFilter = null
                    } else {
                        currentFilterList.forEach {
                            if (selectedStatusFilter?.filterID == it.filterID) {
                                it.selectStatus = 1
                                tempStatusFilter = it
                            } else {
                                it.selectStatus = 0
                            }
                        }
                    }
                }
            }
            filterAdapter?.notifyDataSetChanged()
        }

        // The layout manager and adapter are reassigned on every open of the reused popup view.
        rvFilter?.let {
            it.layoutManager = LinearLayoutManager(requireAppContext())
            it.adapter = filterAdapter
        }

        // init popup window
        popupWindow.apply {
            isTouchable = true
            isFocusable = true
            isOutsideTouchable = true
            setBackgroundDrawable(null)
            animationStyle = R.style.PopupAnimCategory

            // show popup window
            showAsDropDown(binding.llFilter, 0, 0, 0)

            // Restores the normal look of the tab that opened the popup, whether it closed by
            // confirm, by the background view or by an outside touch.
            setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    when (selectedFilterType) {
                        R.id.llFilterActivity -> {
                            binding.llFilterActivity.setSelected(false)
                            binding.tvActivity.setTextColor(ContextCompat.getColor(requireAppContext(), R.color.color_black))
                            binding.ivActivity.setImageResource(R.drawable.icon_more)
                        }
                        R.id.llFilterCompany -> {
                            binding.llFilterCompany.setSelected(false)
                            binding.tvCompany.setTextColor(ContextCompat.getColor(requireAppContext(), R.color.color_black))
                            binding.ivCompany.setImageResource(R.drawable.icon_more)
                        }
                        R.id.llFilterStatus -> {
                            binding.llFilterStatus.setSelected(false)
                            binding.tvStatus.setTextColor(ContextCompat.getColor(requireAppContext(), R.color.color_black))
                            binding.ivStatus.setImageResource(R.drawable.icon_more)
                        }
                    }
                }
            })
        }

        // Listeners are reattached on each open; confirm and reset act on the category in
        // selectedFilterType.
        tvConfirm?.let {
            it.setOnClickListener(filterConfirmClickListener)
        }

        tvReset?.let {
            it.setOnClickListener(filterResetClickListener)
        }

        // Tapping the view_bg area closes the popup without committing the pending choice.
        viewBg?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    popupWindow.dismiss()
                }
            })
        }
    }

    private fun openScanner() {
        startActivity(Intent(requireContext(), ScanQRCodeForMeetingActivity::class.java))
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Sets _binding, which every later binding access needs.
        _binding = HomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 100 matches the camera request made by the scan button; the scanner opens
        // only when that permission is granted; an interrupted request returns no results.
        if (requestCode == 100 && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openScanner()
            } else {
                // A denied camera request shows a permission dialog instead of opening the
                // scanner.
                DialogHelper.instance.showPermissionDialog(requireAppContext(), R.string.access_to_your_camera, R.string.Access_permission, 1)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each return to the fragment: refreshes the greeting from the stored user and
        // rebuilds the filter options.
        val user = PrefsStore.instance.getKeeperUser()
        binding.tvUserName.setText(getString(R.string.hi_user, user?.memberName))
        loadFilterOptions()
    }
}
