/*
 * Shows the companies returned for one activity ID, and opens the join screen when the user taps a
 * company that has not been joined yet. onCreate inflates the layout and builds the list. It then
 * reads the ID from the launching intent and fetches the companies. Last, it wires the back
 * button, item taps and pull-to-refresh, which fetches again. mData is shared with the adapter and
 * changed in place, and updateListState redraws after each fetch. setupViews must run before
 * loadData, because a fetch with no network calls updateListState, which reads the lateinit
 * mAdapter.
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
import app.adapter.SelectCompanyAdapter
import app.joinactivity.ActivitySelectCompanyBinding
import app.listener.OnItemClickListener
import app.network.api.ApiMethods
import app.ui.base.BaseActivity
import app.util.CommonUtil
import app.util.NetworkUtil
import app.util.ToastHelper
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsCompany
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectCompanyActivity : BaseActivity() {

    private lateinit var vb: ActivitySelectCompanyBinding
    private lateinit var mAdapter : SelectCompanyAdapter
    /**
     * Handed to the adapter by reference, so the adapter sees every change. Only getCompanyList
     * fills it.
     */
    private val mData = ArrayList<ClsCompany>()
    /**
     * Taken from the "activityId" intent extra. It stays null when that extra is absent and is
     * then sent to the server as an empty string.
     */
    private var activityId : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vb = ActivitySelectCompanyBinding.inflate(layoutInflater)
        setContentView(vb.root)

        setupViews()
        loadData()
        setupListeners()
    }

    private fun setupViews() {
        vb.toolbar.tvTitle.text = getString(R.string.select_company)
        vb.toolbar.llToolbar.setBackgroundColor(ContextCompat.getColor(appContext, R.color.app_color))

        mAdapter = SelectCompanyAdapter(appContext, mData)
        vb.rvCompanies.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        vb.refreshLayout.setEnableLoadMore(false)
        // Adds top spacing above the first item only
        vb.rvCompanies.addItemDecoration(
            object: RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // getChildAdapterPosition returns NO_POSITION (-1) for a view that is no
                    // longer bound, so such a view gets no extra offset. All other items keep the
                    // offsets left by super.
                    val position = parent.getChildAdapterPosition(view)
                    if (position == 0) {
                        outRect.top = CommonUtil.dpToPx(appContext, 10)
                        outRect.bottom = 0
                        outRect.left = 0
                        outRect.right = 0
                    }
                }
            }
        )
    }

    private fun setupListeners() {
        vb.toolbar.ivBack.setOnClickListener {
            finish()
        }
        mAdapter.setListener(itemClickListener)
        vb.refreshLayout.setOnRefreshListener {
            // The empty view is hidden while the new request runs. updateListState shows it again
            // if the list is still empty.
            vb.llEmptyData.visibility = View.GONE
            getCompanyList()
        }
        vb.refreshLayout.autoRefresh()
    }

    private fun loadData() {
        if(intent!=null && intent.hasExtra("activityId")){
            activityId = intent.getStringExtra("activityId")
        }
        getCompanyList()
    }


    private val itemClickListener : OnItemClickListener = object :
        OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            // The adapter works over this same list, so its position indexes mData directly.
            val company: ClsCompany = mData[position]
            // Tapping a company that is already joined does nothing. Any other company starts
            // JoinEventActivity with its ID as para_merchant_id, the current activityId, and 0 for
            // both the join type and the jump type.
            if(!company.isJoin){
                val i = Intent(appContext, JoinEventActivity::class.java)
                i.putExtra("para_merchant_id",company.ID)
                i.putExtra("activityId",activityId)
                i.putExtra("para_join_type",0)
                i.putExtra("para_jump_activity_type",0)
                startActivity(i)
            }
        }
    }

    private fun updateListState() {
        // Ends the refresh indicator as successful, then shows either the empty view or the list
        // based on the size of mData.
        vb.refreshLayout.finishRefresh(true)
        if(mData.size <= 0){
            vb.llEmptyData.visibility = View.VISIBLE
            vb.rvCompanies.visibility = View.GONE
        }else{
            vb.llEmptyData.visibility = View.GONE
            vb.rvCompanies.visibility = View.VISIBLE
        }
        mAdapter.notifyDataSetChanged()
    }

    @SuppressLint("ResourceType")
    private fun getCompanyList(){
        // With no network, a toast is shown and the refresh stops over the current list.
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            ToastHelper.showToast(appContext, R.string.please_check_network,true)
            updateListState()
            return
        }

        launch {
            // The request runs on Dispatchers.IO, and the code after it resumes in the context of
            // the launch.
            val response = withContext(Dispatchers.IO) {
                ApiMethods.getCampaignMerchantStatus(activityId ?: "")
            }

            // For "2", "311" and "312" a logout dialog opens, and for "9999" the server's errorMsg
            // is shown. Any other status leaves the list as it was, with no message.
            when(response.status){
                "1"->{
                    try{
                        // If jsonResult is not a map, or Merchants cannot be converted, an
                        // exception is thrown and caught, and mData keeps its old contents.
                        val data = response.jsonResult as Map<String, Any>

                        val companies: List<ClsCompany> = ObjectMapper().convertValue(data["Merchants"], object : TypeReference<List<ClsCompany>>() {})

                        companies?.let {
                            // An empty Merchants list does not clear mData. If 3 companies were
                            // shown and the server now returns 0, the 3 stay and no empty view
                            // appears. A non-empty list replaces the whole contents.
                            if(it.isNotEmpty()){
                                if(mData.size>0){
                                    mData.clear()
                                }
                                mData.addAll(it)
                            }
                        }
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                }
                "2"->{
                    CommonUtil.showLogoutDialog(appContext, R.string.token_invalid);
                }
                "311"->{
                    CommonUtil.showLogoutDialog(appContext, R.string.account_lock);
                }
                "312"->{
                    CommonUtil.showLogoutDialog(appContext, R.string.account_lock);
                }
                "9999"->{
                    ToastHelper.showToastText(appContext, response.errorMsg)
                }
            }
            // This runs after every status, including the logout cases and parse failures, so the
            // refresh indicator always stops.
            updateListState()
        }
    }
}
