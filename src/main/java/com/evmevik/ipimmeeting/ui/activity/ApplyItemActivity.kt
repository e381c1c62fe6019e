/*
 * Shows a selectable list of preset items for one activity and returns the user's choice to the
 * caller. Intent extras give the list type, the activity ID to fetch and a comma-separated string
 * of preselected IDs. onCreate reads these before it builds the views, and the autoRefresh() call
 * at the end of setupListeners starts the first load. Each refresh fetches the items off the main
 * thread, marks the preselected ones and rebuilds presetItems, which backs the adapter. Taps
 * toggle isSelect on entries, and the save button joins the selected names and IDs into result
 * extras.
 */
package com.evmevik.ipimmeeting.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.PresetItemAdapter
import app.joinactivity.ApplyItemBinding
import app.listener.OnItemClickListener
import app.network.api.ApiMethods
import app.ui.base.BaseActivity
import app.util.CommonUtil
import app.util.NetworkUtil
import app.util.ToastHelper
import app.decoration.SpaceItemDecoration
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsPresetItem
import com.evmevik.ipimmeeting.network.ApiResponse
import com.fasterxml.jackson.databind.ObjectMapper
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ApplyItemActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any other method touches the views.
     */
    private lateinit var binding: ApplyItemBinding

    /**
     * Passed to the adapter and indexed by tap position, so adapter positions must match indices
     * here; it is changed in place and then announced with notifyDataSetChanged().
     */
    private val presetItems: ArrayList<ClsPresetItem> = ArrayList()
    private var adapter: PresetItemAdapter? = null

    // 去向：0：供应商；1：采购商
    private var applyItemType = 0

    /**
     * Both stay empty when their extras are absent; merchantInterestId holds IDs separated by
     * commas, such as "a,b".
     */
    private var activityId = ""
    private var merchantInterestId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ApplyItemBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Extras must be read first, because setupViews picks titles by applyItemType and the
        // refresh started in setupListeners fetches by activityId.
        readIntentExtras()
        setupViews()
        setupListeners()
    }

    /**
     *
     * 读取Intent赋值
     */
    private fun readIntentExtras() {
        if (intent != null) {
            if (intent.hasExtra("para_apply_item_type")) {
                // A missing extra leaves 0, which selects the supplier texts.
                applyItemType = intent.getIntExtra("para_apply_item_type", 0)
            }

            if (intent.hasExtra("para_merchant_interest_id")) {
                merchantInterestId = intent.getStringExtra("para_merchant_interest_id") ?: ""
            }

            if (intent.hasExtra("activityId")) {
                activityId = intent.getStringExtra("activityId") ?: ""
            }
        }
    }

    /**
     *
     * 设置视图属性
     */
    private fun setupViews() {
        binding.titleBar.tvTitleRight.text = getString(R.string.save_apply_item)
        binding.titleBar.tvTitleRight.textSize = 14f
        binding.titleBar.tvTitleRight.visibility = View.VISIBLE

        // Stays hidden until a load yields items; updateListVisibility shows it then.
        binding.tvApplyItemType.visibility = View.GONE


        // Any value other than 0 takes the purchaser texts.
        if (applyItemType == 0) {
            binding.titleBar.tvTitle.text = getString(R.string.supplier_item)
            binding.tvApplyItemType.text = getString(R.string.select_your_supplier_item)
        } else {
            binding.titleBar.tvTitle.text = getString(R.string.purchaser_item)
            binding.tvApplyItemType.text = getString(R.string.select_your_purchaser_item)
        }

        adapter = PresetItemAdapter(appContext, presetItems)
        binding.rvItems.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ApplyItemActivity.adapter
            addItemDecoration(SpaceItemDecoration(context))
        }

        // Called with false before the listener is set: load-more stays off.
        binding.refreshLayout.setEnableLoadMore(false)
    }

    /**
     * 设置事件监听
     */
    private fun setupListeners() {
        binding.titleBar.ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // adapter is non-null here because setupViews ran before this method.
        adapter?.setListener(itemSelectListener)

       binding.titleBar.tvTitleRight.setOnClickListener(saveClickListener)

        binding.refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                binding.llEmptyData.visibility = View.GONE
                refreshPresetItems()
            }
        })
        // Fires onRefresh above, so it must come after the listener is set; this is the initial
        // load.
        binding.refreshLayout.autoRefresh()
    }

    /**
     * 刷新匹配项列表
     */
    private fun refreshPresetItems() {
        // With no network the list keeps its current contents and only the refresh animation is
        // stopped.
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            ToastHelper.showToast(appContext, R.string.please_check_network, true)
            updateListVisibility()
            return
        }

        launch {
            // 使用协程异步调用接口
            lateinit var response: ApiResponse
            // Only the request runs on the IO dispatcher; withContext then returns to the
            // launching context, where the view work below runs.
            withContext(Dispatchers.IO) {
                response = ApiMethods.getActivityPresetItems(activityId)
            }

            // Success parses the list, "2" and "311"/"312" open a logout dialog, and "9999" shows
            // the server message; any other status falls through with no message.
            when (response.status) {
                "1" ->
                    try {
                        // A result that is not a map throws here and is caught below, which leaves
                        // presetItems unchanged.
                        val result = response.jsonResult as Map<String, Any>
                        // 序列化使用杰克逊依赖
                        // Without the type reference, convertValue would yield maps rather than
                        // ClsPresetItem objects; a missing "PresetItems" key or a bad shape throws
                        // and lands in the catch.
                        val presetItemList: List<ClsPresetItem> = ObjectMapper().convertValue(result["PresetItems"], PresetItemListType())
                        applyPresetItems(presetItemList)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                "2" -> CommonUtil.showLogoutDialog(appContext, R.string.token_invalid)
                "311", "312" -> CommonUtil.showLogoutDialog(appContext, R.string.account_lock)
                "9999" -> ToastHelper.showToastText(appContext, response.errorMsg)
            }
            // Runs after every status branch, so the refresh animation ends and the views match
            // the current list.
            updateListVisibility()
        }
    }

    /**
     * 更新列表显示
     */
    private fun updateListVisibility() {
        // Ends the refresh animation started by the pull or by autoRefresh().
        binding.refreshLayout.finishRefresh(true)

        // An empty list shows the empty-data view and hides both the list and its heading.
        if (presetItems.size <= 0) {
            binding.llEmptyData.visibility = View.VISIBLE
            binding.rvItems.visibility = View.GONE

            binding.tvApplyItemType.visibility = View.GONE
        } else {
            binding.llEmptyData.visibility = View.GONE
            binding.rvItems.visibility = View.VISIBLE

            binding.tvApplyItemType.visibility = View.VISIBLE
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * 应用当前已经选择的PresetItems
     */
    private fun applyPresetItems(actionResult: List<ClsPresetItem>) {

        // With preselected IDs, each fetched item whose ID equals one of them gets isSelect =
        // true; for example, "a,b" marks the items with ID a and ID b.
        if (merchantInterestId.isNullOrEmpty() == false && merchantInterestId.length > 0) {
            val selectItems: ArrayList<String> = ArrayList()
            // A string with commas is split into separate IDs, and a single ID is used whole.
            if (merchantInterestId.contains(",")) {
                selectItems.addAll(merchantInterestId.split(","))
            } else {
                selectItems.add(merchantInterestId)
            }

            // An empty or null fetch leaves presetItems untouched, so earlier entries stay on
            // screen.
            if (actionResult.isNullOrEmpty() == false) {
                presetItems.clear()
                for (item in actionResult) {
                    for (selectItem in selectItems) {
                        if (item.ID == selectItem) {
                            item.isSelect = true
                        }
                    }
                    // Every fetched item is kept whether or not it is selected; only the flag
                    // differs.
                    presetItems.add(item)
                }
            }
        } else {
            if (actionResult.isNullOrEmpty() == false) {
                presetItems.clear()
                presetItems.addAll(actionResult)
            }
        }
    }

    /**
     * 项目点击监听器，是接口OnItemClickListener的私有实现
     */
    private val itemSelectListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            // position indexes presetItems directly, and each tap flips that item's flag.
            val presetItem = presetItems.get(position)
            presetItem.isSelect = !presetItem.isSelect

            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 保存按钮事件
     */
    private val saveClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // With items a and b selected, the loop builds "a,b," and the trailing comma is then
            // cut, giving "a,b"; names come from getName(appContext) and are joined the same way.
            var selectedIDs = ""
            var selectedNames = ""
            if (presetItems.size > 0) {
                for (prsetItem in presetItems) {
                    if (prsetItem.isSelect) {
                        selectedNames += prsetItem.getName(appContext) + ","
                        selectedIDs += prsetItem.ID + ","
                    }
                }
                if (selectedNames.length > 0) { selectedNames = selectedNames.substring(0, selectedNames.length - 1)}
                if (selectedIDs.length > 0) { selectedIDs = selectedIDs.substring(0, selectedIDs.length - 1)}
            }

            val intent: Intent = Intent()
            intent.putExtra("para_apply_select_name", selectedNames)
            intent.putExtra("para_apply_select_id", selectedIDs)
            // RESULT_OK is returned even when nothing is selected, and then both extras are empty
            // strings.
            setResult(Activity.RESULT_OK, intent);
            finish()
        }
    }
}
