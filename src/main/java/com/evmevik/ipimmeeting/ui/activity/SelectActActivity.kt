/*
 * Shows the server's list of activities the user can join and opens company selection for the
 * tapped one. Both the first load and each pull-to-refresh go through getActivitys. It fetches on
 * the IO dispatcher and fills the activities list, which the adapter also reads, and then calls
 * updateView to stop the refresh indicator, switch between the empty view and the list, and
 * redraw.
 */
package com.evmevik.ipimmeeting.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.SelectActivityAdapter
import app.joinactivity.ActivitySelectActivityBinding
import app.listener.OnItemClickListener
import app.network.api.ApiMethods
import app.ui.base.BaseActivity
import app.util.CommonUtil
import app.util.NetworkUtil
import app.util.ToastHelper
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsActivity
import com.fasterxml.jackson.databind.ObjectMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectActActivity : BaseActivity() {
    private lateinit var binding: ActivitySelectActivityBinding
    private lateinit var adapter: SelectActivityAdapter
    /**
     * The adapter gets this same list, so it is only changed in place.
     */
    private val activities = ArrayList<ClsActivity>()
    private val itemClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            startActivity(Intent(appContext, SelectCompanyActivity::class.java).apply {
                // The click position indexes straight into activities, the list handed to the
                // adapter.
                putExtra("activityId", activities[position].ID)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // setupViews must run first, because it creates the lateinit adapter that updateView and
        // setupListeners use.
        setupViews()
        loadActivities()
        setupListeners()
    }

    @SuppressLint("ResourceType")
    private fun getActivitys() {
        // When offline, updateView still runs, so any refresh in progress ends and the empty view
        // shows if nothing is loaded.
        if (!NetworkUtil.instance.isNetworkAvailable(appContext)) {
            ToastHelper.instance.showToast(appContext, R.string.please_check_network, true)
            updateView()
            return
        }
        // the activity itself serves as the coroutine scope
        launch {
            // Only the request runs on the IO dispatcher, and the rest of the block resumes in the
            // launching context.
            val response = withContext(Dispatchers.IO) { ApiMethods.getActivityCanJoin() }
            when (response.status) {
                "1" -> try {
                    // This is an unchecked cast. A non-map body or a failed conversion lands in
                    // the catch and leaves the list as it was.
                    val jsonBody = response.jsonResult as Map<String, Any>
                    val result = ObjectMapper().convertValue(jsonBody["Activityes"], ActivityListType())
                    // Old items are replaced only when at least one item comes back. An empty
                    // result keeps the previous list on screen.
                    if (result.isNotEmpty()) {
                        if (activities.size > 0) {
                            activities.clear()
                        }
                        activities.addAll(result)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                "2" -> CommonUtil.showLogoutDialog(appContext, R.string.token_invalid)
                "311" -> CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
                "312" -> CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
                "9999" -> ToastHelper.instance.showToastText(appContext, response.errorMsg)
            }
            // This runs after every status, including unmatched ones, so the refresh always gets
            // finished here.
            updateView()
        }

    }

    private fun loadActivities() {
        getActivitys()
    }

    private fun setupViews() {
        binding.toolbar.tvTitle.text = getString(R.string.select_activity)
        binding.toolbar.llToolbar.setBackgroundColor(ContextCompat.getColor(appContext, R.color.app_color))
        adapter = SelectActivityAdapter(appContext, activities)
        binding.rvActs.layoutManager = LinearLayoutManager(binding.rvActs.context)
        binding.rvActs.adapter = adapter
        binding.refreshLayout.setEnableLoadMore(false)
        binding.rvActs.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                //第一个ItemView增加头部偏移
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = CommonUtil.dpToPx(appContext, 10)
                    outRect.bottom = 0
                    outRect.left = 0
                    outRect.right = 0
                }
            }
        })
    }

    private fun setupListeners() {
        binding.toolbar.ivBack.setOnClickListener { finish() }
        adapter.setListener(itemClickListener)
        binding.refreshLayout.setOnRefreshListener {
            binding.llEmptyData.visibility = View.GONE
            getActivitys()
        }
        // This starts a refresh once the listener is in place.
        binding.refreshLayout.autoRefresh()
    }

    private fun updateView() {
        // The refresh is marked successful even when the request failed.
        binding.refreshLayout.finishRefresh(true)
        if (activities.size <= 0) {
            binding.llEmptyData.visibility = View.VISIBLE
            binding.rvActs.visibility = View.GONE
        } else {
            binding.llEmptyData.visibility = View.GONE
            binding.rvActs.visibility = View.VISIBLE
        }
        // The whole set is redrawn because the list may have been cleared and refilled.
        adapter.notifyDataSetChanged()
    }
}
