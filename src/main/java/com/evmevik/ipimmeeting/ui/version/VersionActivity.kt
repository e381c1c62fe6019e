/*
 * Startup screen that checks for an app update, syncs activity and area-code data from the server,
 * then opens the main or login screen. Control runs from onCreate to checkVersion, then through
 * the UpdateManager callback into getBaseInfo, whose coroutine syncs, saves through the DAOs and
 * calls navigateNext. The firstLoad flag is shared with the reload click listener and decides
 * whether a retry repeats the update check or only the sync. Every failing step shows the reload
 * text and hides the spinner so the user can tap to retry.
 */
package com.evmevik.ipimmeeting.ui.version

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.db.ActivityDao
import app.db.AreaCodeDao
import app.joinactivity.ActivityVersionBinding
import app.network.api.ApiMethods
import app.ui.base.BaseActivity
import app.update.UpdateCallback
import app.update.UpdateManager
import app.util.CommonUtil
import app.util.LocaleUtil
import app.util.NetworkUtil
import app.util.PrefsStore
import app.util.ToastHelper
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.entity.ClsActivity
import com.evmevik.ipimmeeting.entity.ClsAreaCode
import com.evmevik.ipimmeeting.ui.MainActivity
import com.evmevik.ipimmeeting.ui.login.LoginActivity
import com.fasterxml.jackson.databind.ObjectMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * 启动/版本检查页面：
 * 检查更新 → 同步基础数据 → 跳转登录或主页
 */
class VersionActivity : BaseActivity() {

    private lateinit var binding: ActivityVersionBinding
    /**
     * Stays true until the update check passes or getBaseInfo runs; reloadClickListener reads it
     * to pick which step to retry.
     */
    private var firstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 防重复启动
        if (!isTaskRoot && intent != null) {
            // A launcher start that is not the task root closes this copy at once, before any view
            // is inflated, which is why onDestroy checks that binding is initialized.
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                Intent.ACTION_MAIN == action
            ) {
                finish()
                return
            }
        }

        binding = ActivityVersionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        LocaleUtil.applyLocale(this)
        checkVersion()

        binding.reloadView.setOnClickListener(reloadClickListener)
    }

    // ── 版本检查 ──────────────────────────────────────────────

    private fun checkVersion() {
        // Without a network the check is skipped and firstLoad stays true, so a reload tap repeats
        // the update check.
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            showReloadHint()
            NetworkUtil.showNoNetworkToast(appContext)
            return
        }

        binding.tvReloading.visibility = View.INVISIBLE
        binding.pbLoading.visibility = View.VISIBLE

        val manager = UpdateManager(appContext)
        manager.setCallback(object : UpdateCallback {
            @SuppressLint("WrongConstant", "ShowToast")
            override fun onCheckResult(pShouldGoMain: Boolean) {
                // Only a positive result moves on to the sync; otherwise the reload text returns
                // and firstLoad is unchanged.
                if (pShouldGoMain) {
                    firstLoad = false  // 下次从 reload 进入时直接走同步
                    getBaseInfo()
                } else {
                    binding.tvReloading.visibility = View.VISIBLE
                    binding.pbLoading.visibility = View.INVISIBLE
                    ToastHelper.showToast(appContext, R.string.get_data_error, true)
                }
            }
        })
        manager.checkVersion(this)
    }

    // ── 拉取基础数据 ──────────────────────────────────────────

    private fun getBaseInfo() {
        // Cleared here as well, so once a sync has been tried, later reload taps skip the update
        // check.
        firstLoad = false

        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            binding.tvReloading.visibility = View.VISIBLE
            binding.pbLoading.visibility = View.INVISIBLE
            NetworkUtil.showNoNetworkToast(appContext)
            return
        }

        binding.tvReloading.visibility = View.INVISIBLE
        binding.pbLoading.visibility = View.VISIBLE

        // The network call and the database writes run on Dispatchers.IO; result handling and view
        // changes run back in the launching context.
        launch {
            val result = withContext(Dispatchers.IO) {
                // The sync request carries the newer of the two local last-update stamps.
                ApiMethods.syncData(pickLatestTime())
            }

            var activityList: List<ClsActivity> = emptyList()
            var areaCodeList: List<ClsAreaCode> = emptyList()

            // Only status "1" reaches the saves and navigation; every other code returns from the
            // coroutine without leaving this screen.
            when (result.status) {
                "1" -> {
                    val json = result.jsonResult as Map<*, *>
                    // Any failure is only logged, so partial results survive: if Phone_Code fails
                    // to convert, activityList is kept but areaCodeList stays empty and the three
                    // PrefsStore values are not written.
                    try {
                        activityList = ObjectMapper().convertValue(
                            json["Activityes"], ActivityListType()
                        )
                        areaCodeList = ObjectMapper().convertValue(
                            json["Phone_Code"], AreaCodeListType()
                        )
                        PrefsStore.socketFlag = json["SocketInfo"].toString()
                        PrefsStore.webFlag = json["WebUrl"].toString()
                        PrefsStore.adminFlag = json["AdminUrl"].toString()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }

                    // An empty list is not saved, so previously stored rows are left as they are.
                    if (activityList.isNotEmpty()) {
                        withContext(Dispatchers.IO) { saveActivities(activityList) }
                    }
                }
                "0"   -> { showReloadHint() ; return@launch }
                "2"   -> { CommonUtil.showLogoutDialog(appContext, R.string.token_invalid) ; return@launch }
                "311", "312" -> { CommonUtil.showLogoutDialog(appContext, R.string.account_lock); return@launch }
                "9999" -> { showReloadHint(); ToastHelper.showToastText(appContext, result.errorMsg); return@launch }
                else -> return@launch
            }

            // Reached only from the "1" branch, since every other branch returns first.
            if (areaCodeList.isNotEmpty()) {
                withContext(Dispatchers.IO) { saveAreaCodes(areaCodeList) }
            }
            navigateNext()
        }
    }

    // ── 导航：判断跳转登录 or 主页 ─────────────────────────────

    private fun navigateNext() {
        // A non-empty stored token counts as logged in.
        if (PrefsStore.userToken.isNotEmpty()) {
            // 已登录 → 主页
            val intent = Intent(appContext, MainActivity::class.java)
            // Extras are forwarded only when Member_ID matches the stored member id, and under new
            // keys. A missing Meet_ID becomes "" and is dropped; a missing MsgType reads as 0 and
            // is dropped.
            if (this.intent.extras != null) {
                val memberId = this.intent.getStringExtra("Member_ID") ?: ""
                if (memberId == PrefsStore.memberId) {
                    val meetId = this.intent.getStringExtra("Meet_ID") ?: ""
                    val msgType = this.intent.getIntExtra("MsgType", 0)
                    if (meetId.isNotEmpty()) intent.putExtra("meetId", meetId)
                    if (msgType != 0)        intent.putExtra("messageType", msgType)
                }
            }
            startActivity(intent)
        } else {
            // 未登录 → 登录页
            startActivity(Intent(appContext, LoginActivity::class.java))
        }
        // Finishing removes this screen from the back stack, so Back from the next screen does not
        // return here.
        finish()
    }

    // ── UI 辅助 ───────────────────────────────────────────────

    private fun showReloadHint() {
        binding.tvReloading.visibility = View.VISIBLE
        binding.pbLoading.visibility = View.INVISIBLE
    }

    @SuppressLint("SimpleDateFormat")
    private fun pickLatestTime(): String {
        val areaCodeTime = AreaCodeDao(appContext).lastUpdateTime
        val activityTime = ActivityDao(appContext).lastUpdateTime
        if (areaCodeTime == "") return activityTime
        if (activityTime == "") return areaCodeTime

        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return try {
            val d1 = fmt.parse(areaCodeTime)
            val d2 = fmt.parse(activityTime)
            // If the activity stamp is one second later, d1.time - d2.time is -1000, so the
            // activity stamp wins. Equal stamps return the area-code one.
            if (d1.time - d2.time < 0) activityTime else areaCodeTime
        } catch (e: ParseException) {
            ""
        }
    }

    /**
     * Runs inside withContext(Dispatchers.IO) from getBaseInfo, so the DAO write stays off the
     * main thread.
     */
    private fun saveActivities(list: List<ClsActivity>): Boolean =
        ActivityDao(appContext).saveActivities(list)

    private fun saveAreaCodes(list: List<ClsAreaCode>): Boolean =
        AreaCodeDao(appContext).saveAreaCodes(list)

    /**
     * Attached to reloadView in onCreate; firstLoad decides whether a tap restarts from the update
     * check or only repeats the sync.
     */
    private val reloadClickListener = View.OnClickListener {
        if (firstLoad) checkVersion() else getBaseInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The progress bar's animation is cleared here so it does not keep running after the
        // activity is destroyed. A copy closed early in onCreate has no views to clear.
        if (::binding.isInitialized) binding.pbLoading.clearAnimation()
    }
}
