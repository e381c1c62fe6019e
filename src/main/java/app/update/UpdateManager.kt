/*
 * Asks the server whether the installed version is current, then either reports to the callback or
 * shows an update dialog. checkVersion runs the request on the IO dispatcher inside the caller's
 * scope and reads CheckResult and DownloadURL from the reply. It keeps the URL in a field that the
 * dialog buttons later hand to startDownload, which starts a download service. Call setCallback
 * before checkVersion, because results are dropped while no callback is set.
 */
package app.update

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import app.network.api.ApiMethods
import app.util.DialogHelper
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.network.ApiResponse
import com.evmevik.ipimmeeting.utils.update.UpdateIntentService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdateManager(private val context: Context) {
    private var callback: UpdateCallback? = null
    /**
     * Written by each checkVersion reply and read later by the dialog buttons.
     */
    private var downloadUrl: String = ""

    /** 版本检查 */
    fun checkVersion(scope: CoroutineScope) {
        scope.launch {
            try {
                // 版本判断
                lateinit var resp: ApiResponse
                // Only the request runs on the IO dispatcher; the steps after it, including the
                // dialogs, run on the scope's own dispatcher.
                withContext(Dispatchers.IO) {
                    resp = ApiMethods.checkAppVersion(2, getVersionName())
                }
                // A missing key or wrong type makes these casts throw, and the catch then reports
                // false. For example, status 0 with no DownloadURL still reports false.
                val result = resp.jsonResult as Map<String, Any>
                // 判断结果
                val status = result["CheckResult"] as Int
                downloadUrl = result["DownloadURL"] as String
                when (status) {
                    0 -> callback?.onCheckResult(true) // 当前为最新版本
                    1 -> showOptionalUpdateDialog()    // 可选更新
                    // A forced update never calls the callback, so the caller is not told to go
                    // on.
                    2 -> showMustUpdateDialog()        // 强制更新
                    else -> callback?.onCheckResult(false)
                }
            } catch (throwable: Throwable) {
                callback?.onCheckResult(false) // 无法正常获取服务器判断请求
            }
        }
    }

    private fun startDownload(url: String) {
        // 下载安装包
        val intent = Intent(context, UpdateIntentService::class.java)
        val bundle = Bundle().apply {
            putString("downloadUrl", url)
            // The name is the text after the last '/', so ".../app-2.apk" gives "app-2.apk". With
            // no '/', the index is -1 and the whole URL is used.
            putString("fileName", url.substring(url.lastIndexOf('/') + 1))
        }
        intent.putExtras(bundle)
        context.startService(intent)
    }

    private fun getVersionName(): String {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_CONFIGURATIONS)
        return packageInfo.versionName
    }

    fun setCallback(pCallBack: UpdateCallback){
        callback = pCallBack
    }

    /** 强制更新 */
    private fun showMustUpdateDialog() {
        DialogHelper.showSingleButtonDialog(context, R.string.update_dialog_must_update_content,
            R.string.update_dialog_title, R.string.sure, DialogInterface.OnClickListener { _, _ ->
                startDownload(downloadUrl)
            })
    }

    /** 可选更新 */
    private fun showOptionalUpdateDialog() {
        // Confirming starts the download. Cancelling reports true, so the caller goes on with the
        // current version.
        DialogHelper.showTwoButtonDialog(context, R.string.update_dialog_title,
            R.string.update_dialog_has_update_content, R.string.sure, DialogInterface.OnClickListener { _, _ ->
                startDownload(downloadUrl)
            }, R.string.cancel, DialogInterface.OnClickListener { _, _ ->
                callback?.onCheckResult(true)
            })
    }
}
