/*
 * Answers whether the device has a connection of a known transport, and shows the no-network toast
 * through ToastHelper.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.evmevik.ipimmeeting.R

/**
 * [网络帮助类]
 */
object NetworkUtil {
    @JvmField val instance = this

    /** 是否有网络 */
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //6.0
            if (cm == null) return false
            val network = cm.activeNetwork
            val nwc = cm.getNetworkCapabilities(network) ?: return false

            return (nwc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || //使用蜂窝传输
                    nwc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || //使用 Wi-Fi 传输
                    nwc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || // 使用以太网传输
                    nwc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) // 使用 VPN 传输
        } else {
            if (cm == null) return false
            @Suppress("DEPRECATION")
            val activeNetwork = cm.activeNetworkInfo ?: return false
            @Suppress("DEPRECATION")
            return activeNetwork.type == ConnectivityManager.TYPE_WIFI || activeNetwork.type == ConnectivityManager.TYPE_MOBILE
        }
    }

    /** 网络不可用提示 */
    fun showNoNetworkToast(context: Context) {
        // The true flag picks Toast.LENGTH_SHORT.
        ToastHelper.instance.showToast(context, R.string.please_check_network, true)
    }
}
