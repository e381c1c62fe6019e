package app.util.token

import android.content.Context
import android.telephony.TelephonyManager
import app.util.PrefsStore
import cn.jpush.android.api.JPushInterface
import com.google.firebase.messaging.FirebaseMessaging

/**
 * The push token and the session state. Outside China (by the SIM's country) push goes through
 * Firebase, in China through JPush.
 */
object TokenManager {
    @JvmField val instance = this

    /**
     * A null TelephonyManager or an empty SIM country, as with no SIM, also counts as overseas.
     */
    fun isOverseas(context: Context): Boolean =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.simCountryIso?.lowercase() != "cn"

    /** The device token of the push service in use, handed to callback when known. */
    fun getToken(context: Context, callback: (String) -> Unit) {
        if (isOverseas(context)) {
            // The callback runs later, when the task completes, and receives "" if the task
            // failed.
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                callback(if (task.isSuccessful) task.result ?: "" else "")
            }
        } else {
            // Runs synchronously and may hand over an empty id before JPush has registered.
            callback(JPushInterface.getRegistrationID(context))
        }
    }

    /** Whether the device token is a Firebase (Google) one; sent as IsGooglePay. */
    fun usesFirebase(context: Context): Boolean = isOverseas(context)

    /**
     * Logged in means a non-empty stored token, so clearSession logs out.
     */
    fun getIsLogin(context: Context): Boolean = PrefsStore.getUserToken().isNotEmpty()
}
