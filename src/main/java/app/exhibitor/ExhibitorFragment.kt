/*
 * Shows a paged, pull-to-refresh list of exhibitors, narrowed by an activity filter picked from a
 * drop-down popup. Each resume rebuilds the filter entries from the activities read through
 * ActivityDao. The applied entry (activeFilter) supplies the ID sent with every page request and
 * passed to the detail screen. Refresh and load-more both go through fetchExhibitors, whose
 * response handler updates the list and ends in refreshView to stop the spinners and switch the
 * empty view. The popup keeps a pending choice (selectedFilter) that becomes active only on
 * confirm, which also reloads the list.
 */
package app.exhibitor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsExhibitor
import com.evmevik.ipimmeeting.entity.ClsMeetingFilter
import com.evmevik.ipimmeeting.network.ApiResponse
import com.evmevik.ipimmeeting.ui.exhibitor.ExhibitorDetailActivity

import app.adapter.ExhibitorAdapter
import app.ui.common.adapter.CategoryAdapter
import app.db.ActivityDao
import app.decoration.SpaceItemDecoration
import app.joinactivity.ExhibitorBinding
import app.listener.OnItemClickListener
import app.network.api.ApiMethods
import app.ui.base.BaseFragment
import app.util.CommonUtil
import app.util.NetworkUtil
import app.util.ToastHelper

import com.fasterxml.jackson.databind.ObjectMapper
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExhibitorFragment : BaseFragment() {

    /**
     * Created in setupToolbar, so setupListeners, which attaches the item click listener to it,
     * must run after it.
     */
    private lateinit var mAdapter: ExhibitorAdapter
    private var pageSize = 20
    /**
     * Offset for the next request; zero makes the next response count as a first page, and after
     * each append it equals the size of exhibitors.
     */
    private var loadedCount = 0
    /**
     * Set only from a first-page response; it drives both the load-more switch and the empty view.
     */
    private var totalCount = 0
    private var binding: ExhibitorBinding? = null
    /**
     * Valid only after createContentView has assigned binding; any earlier access throws.
     */
    private val vb get() = binding!!
    /**
     * Shared with mAdapter, so changes appear after notifyDataSetChanged.
     */
    private val exhibitors = arrayListOf<ClsExhibitor>()
    /**
     * Rebuilt from the stored activities on each resume; CategoryAdapter displays this same list.
     */
    private val mFilterList = arrayListOf<ClsMeetingFilter>()
    /**
     * Filter applied to requests; when null an empty filter ID is sent.
     */
    private var activeFilter: ClsMeetingFilter? = null
    /**
     * Entry picked in the popup but not yet confirmed.
     */
    private var selectedFilter: ClsMeetingFilter? = null
    /**
     * Created on the first popup opening and reused afterwards.
     */
    private var filterAdapter: CategoryAdapter? = null

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ExhibitorBinding.inflate(inflater, container, false)
        return vb.root
    }

    /**
     * Order matters: setupToolbar creates mAdapter, setupListeners then uses it, and its final
     * autoRefresh triggers the refresh that fetches the first page.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupExtra()
        setupListeners()
    }

    /**
     * Filters are rebuilt on every resume, while an already applied filter is kept.
     */
    override fun onResume() {
        super.onResume()
        loadFilters()
    }

    fun setupExtra() {}

    private fun setupToolbar() {
        vb.toolbar.tvTitle.text = getString(R.string.menu_meeting)
        vb.toolbar.ivBack.visibility = View.GONE

        vb.toolbar.llToolbar.setBackgroundColor(
            ContextCompat.getColor(contextLazy, R.color.app_color)
        )

        mAdapter = ExhibitorAdapter(contextLazy, exhibitors)
        vb.rvExhibitor.layoutManager = LinearLayoutManager(contextLazy)
        vb.rvExhibitor.adapter = mAdapter
        vb.rvExhibitor.addItemDecoration(SpaceItemDecoration(contextLazy))
    }

    private fun setupListeners() {
        vb.llFilterActivity.setOnClickListener(filterOpenListener)
        mAdapter.itemClickListener = exhibitorClickListener
        vb.refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting loadedCount makes the request start at offset 0 and makes the handler
                // replace the list instead of appending.
                vb.llEmptyData.visibility = View.GONE
                loadedCount = 0
                fetchExhibitors()
            }
        })
        vb.refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Continues from the current loadedCount, e.g. offset 40 after two full pages of
                // 20.
                fetchExhibitors()
            }
        })
        vb.refreshLayout.autoRefresh()
    }

    private fun loadFilters() {
        if (mFilterList.size > 0) mFilterList.clear()
        val activities = ActivityDao(contextLazy).getAllActivities()
        for (activity in activities) {
            var filterName = activity.getTitle(contextLazy)
            // Every entry starts unselected; the first is marked below only when nothing is
            // applied yet.
            val activityFilter = ClsMeetingFilter(activity.getID(), filterName, "",0,0, false)
            mFilterList.add(activityFilter)
        }
        if (mFilterList.isNotEmpty()) {
            // Only the first load picks a default; later resumes keep the earlier activeFilter
            // object, which is not in the rebuilt list, so other code matches entries by filterID.
            if (activeFilter == null) {
                activeFilter = mFilterList[0]
                activeFilter?.selectStatus = 1
                selectedFilter = activeFilter
                vb.tvActivity.text = activeFilter?.filterName ?: ""
            }
        } else {
            // With no stored activities the header falls back to the generic activity label.
            vb.tvActivity.text = getString(R.string.activity)
        }
    }

    private fun fetchExhibitors() {
        // Without a network refreshView still ends the spinner, so the layout does not stay in its
        // loading state.
        if (!NetworkUtil.isNetworkAvailable(contextLazy)) {
            refreshView()
            ToastHelper.showToast(contextLazy, R.string.please_check_network, true)
            return
        }

        fun handleApiResponse(response: ApiResponse) {
            // Status 1 carries the page; 2, 311 and 312 show the logout dialog with their message,
            // 9999 shows the server message, and any other status only refreshes the view.
            when (response.status) {
                "1" -> {
                    val map = response.jsonResult as Map<String, Any>
                    // first page: take the total count and drop the old list
                    if (0 == loadedCount) {
                        // TotalCount must arrive as an Int in the parsed map.
                        totalCount = map["TotalCount"] as Int
                        exhibitors.clear()
                    }
                    var list: List<ClsExhibitor> = emptyList()
                    try {
                        // A failed conversion is logged and leaves list empty, so nothing is
                        // appended for this page.
                        list = ObjectMapper().convertValue(map["Merchants"], ExhibitorListType())
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    // Appending stops once the list reaches totalCount; with 45 in total and pages
                    // of 20, offsets go 0, 20, 40 and loadedCount ends at 45.
                    if (list.isNotEmpty() && exhibitors.size < totalCount) {
                        exhibitors.addAll(list)
                        loadedCount = exhibitors.size
                    }
                }
                "2" -> CommonUtil.showLogoutDialog(contextLazy, R.string.token_invalid)
                "311" -> CommonUtil.showLogoutDialog(contextLazy, R.string.account_lock)
                "312" -> CommonUtil.showLogoutDialog(contextLazy, R.string.account_lock)
                "9999" -> ToastHelper.showToastText(contextLazy, response.errorMsg)
            }
            refreshView()
        }

        launch {
            // The request runs on the IO dispatcher with the current offset and filter ID; the
            // handler then runs back in the launching context.
            val response = withContext(Dispatchers.IO) {
                val filterID = activeFilter?.filterID ?: ""
                ApiMethods.getExhibitingMerchantList(pageSize, loadedCount, filterID)
            }
            handleApiResponse(response)
        }
    }

    private fun refreshView() {
        // Both are finished because this method ends either a refresh or a load-more.
        vb.refreshLayout.finishRefresh(true)
        vb.refreshLayout.finishLoadMore(true)
        // With 45 in total, load-more stays on at 40 loaded and turns off at 45.
        if (loadedCount < totalCount) {
            vb.refreshLayout.setEnableLoadMore(true)
        } else {
            vb.refreshLayout.setEnableLoadMore(false)
        }
        if (totalCount <= 0) {
            vb.llEmptyData.visibility = View.VISIBLE
            vb.rvExhibitor.visibility = View.GONE
        } else {
            vb.llEmptyData.visibility = View.GONE
            vb.rvExhibitor.visibility = View.VISIBLE
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Host activity, taken on first use and reused afterwards.
     */
    private val contextLazy: Context by lazy {
        activity!!
    }

    /**
     * Built once and reused for every opening.
     */
    private val popupWindow: PopupWindow by lazy {
        // true makes the popup focusable.
        PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    }

    /**
     * Inflated once without a parent; it holds the filter list, confirm button and overlay.
     */
    private val popupView: View by lazy {
        View.inflate(context, R.layout.view_filter_pw_exhibitor, null)
    }

    /**
     * Highlights the filter header before opening; the dismiss listener restores it.
     */
    private val filterOpenListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            vb.tvActivity.setTextColor(ContextCompat.getColor(contextLazy, R.color.color_red))
            vb.ivActivity.setImageResource(R.drawable.filter_up)
            showFilterPopup()
        }
    }

    private val filterItemListener = object : CategoryAdapter.OnCategoryClickListener {

        // Marks the tapped entry and unmarks the earlier pick, found by filterID, so the prior
        // choice no longer shows as selected.
        override fun onItemClick(view: View, position: Int) {
            val selectedItem = mFilterList[position]
            selectedItem.selectStatus = 1
            if (selectedFilter != null && selectedFilter!!.filterID != selectedItem.filterID) {
                for (item in mFilterList) {
                    if (selectedFilter!!.filterID == item.filterID) {
                        item.selectStatus = 0
                        break
                    }
                }
            }
            selectedFilter = selectedItem
            filterAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Applies the pending choice: activeFilter takes selectedFilter, the header shows its name or
     * the generic label when null, and autoRefresh reloads from the first page.
     */
    private val filterConfirmListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            vb.refreshLayout.autoRefresh()
            popupWindow.dismiss()
            activeFilter = selectedFilter
            var filterName = getString(R.string.activity)
            if (null != activeFilter) {
                filterName = activeFilter?.filterName ?: ""
            }
            vb.tvActivity.text = filterName
        }
    }

    /**
     * Sizes the list for 50 dp rows within the screen height minus 200 dp and 150 dp; 2 entries
     * give 150 dp, 6 entries that fit give 300 dp, and more than fit give the maximum.
     */
    private fun adjustPopupHeight(rvFilter: RecyclerView?) {
        val layoutParams = rvFilter?.layoutParams
        val layoutHeight = 200
        val maxHeight = CommonUtil.getScreenHeight(contextLazy) - CommonUtil.dpToPx(
            contextLazy,
            layoutHeight
        ) - CommonUtil.dpToPx(contextLazy, 150)
        val idealHeight = CommonUtil.dpToPx(contextLazy, 50)
        val maxItems = maxHeight / idealHeight
        var adjustedHeight = maxHeight
        if (mFilterList.size <= maxItems) {
            adjustedHeight =
                if (mFilterList.size > 3) CommonUtil.dpToPx(contextLazy, mFilterList.size * 50)
                else CommonUtil.dpToPx(contextLazy, 150)
        }
        layoutParams?.height = adjustedHeight
        rvFilter?.setLayoutParams(layoutParams)
    }

    /**
     * Each opening resets selectStatus to match activeFilter by filterID, so a choice left
     * unconfirmed last time is discarded.
     */
    fun showFilterPopup() {
        val rvFilter = popupView.findViewById<RecyclerView>(R.id.rvFilter)
        val tvConfirm = popupView.findViewById<TextView>(R.id.tvConfirm)

        val overlay = popupView.findViewById<View>(R.id.view_bg)
        adjustPopupHeight(rvFilter)

        if (filterAdapter == null) {
            filterAdapter = CategoryAdapter(contextLazy, mFilterList)
            filterAdapter?.setListener(filterItemListener)
        }
        if (activeFilter == null) {
            for (item in mFilterList) {
                item.selectStatus = 0
            }
        } else {
            for (item in mFilterList) {
                if (activeFilter?.filterID == item.filterID) {
                    item.selectStatus = 1
                    selectedFilter = item
                } else {
                    item.selectStatus = 0
                }
            }
        }

        filterAdapter?.notifyDataSetChanged()

        rvFilter?.layoutManager = LinearLayoutManager(contextLazy)
        rvFilter?.adapter = filterAdapter
        popupWindow.setTouchable(true)
        popupWindow.setFocusable(true)
        popupWindow.setOutsideTouchable(true)
        popupWindow.setBackgroundDrawable(null)
        popupWindow.animationStyle = R.style.PopupAnimCategory
        // Shown directly below the filter header.
        popupWindow.showAsDropDown(vb.llFilterActivity, 0, 0, 0)

        // Every way of closing restores the header's normal color and icon.
        popupWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                vb.llFilterActivity.isSelected = false
                vb.tvActivity.setTextColor(ContextCompat.getColor(contextLazy, R.color.color_black))
                vb.ivActivity.setImageResource(R.drawable.icon_more)
            }
        })

        tvConfirm?.setOnClickListener(filterConfirmListener)
        // Tapping the overlay closes the popup without applying the pending choice.
        overlay?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                popupWindow.dismiss()
            }
        })
    }

    /**
     * Opens the detail screen with the tapped exhibitor's merchant_ID and the applied activity ID,
     * or an empty string when no filter is applied.
     */
    private val exhibitorClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            val intent = Intent(context, ExhibitorDetailActivity::class.java)
            intent.putExtra("exhibitorId", exhibitors[position].merchant_ID)
            var activityID = ""
            if (null!=activeFilter){
                activityID = activeFilter?.filterID ?: ""
            }
            intent.putExtra("activityId", activityID)
            startActivity(intent)
        }
    }

    companion object {
        private var TAG = "ExhibitorFragment"
        fun getTag(): String {
            return TAG
        }
    }
}
