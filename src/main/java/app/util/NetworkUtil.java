package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.evmevik.ipimmeeting.R;

import org.jetbrains.annotations.NotNull;

/**
 * [网络帮助类]
 */
public final class NetworkUtil {
    public final static NetworkUtil instance = new NetworkUtil();

    /** 是否有网络 */
    public final boolean isNetworkAvailable(@NotNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // API 23 and newer use NetworkCapabilities; older versions use the NetworkInfo of the
        // active network.
        if (Build.VERSION.SDK_INT >= 23) { //6.0
            if (cm == null) return false;
            Network network = cm.getActiveNetwork();
            // With no active network the capabilities come back null, and this returns false.
            NetworkCapabilities nwc = cm.getNetworkCapabilities(network);
            if (nwc == null) return false;

            // A network counts as available when it uses one of these four transports; any other
            // transport returns false.
            return (nwc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || //使用蜂窝传输
                    nwc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || //使用 Wi-Fi 传输
                    nwc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || // 使用以太网传输
                    nwc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)); // 使用 VPN 传输
        } else {
            if (cm == null) return false;
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork == null) return false;
            // Below API 23 only Wi-Fi and mobile count; VPN and Ethernet types return false.
            return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
        }
    }

    /** 网络不可用提示 */
    public final void showNoNetworkToast(@NotNull Context context) {
        ToastHelper.instance.showToast(context, R.string.please_check_network, true);
    }
}
