/*
 * Turns Firebase data pushes into in-app dialogs or system notifications, and uploads the device
 * token when it is refreshed. onMessageReceived reads Member_ID, MsgType, Meet_ID and Message from
 * the data map, drops member-targeted pushes that do not match the stored login, and then branches
 * on whether the app is in the background. In the foreground it posts a dialog onto the top
 * activity through the main looper. In the background it posts a notification whose tap target
 * depends on whether any activity is still alive. In both branches a MsgType of 2 also sends a
 * local stop-meeting broadcast.
 */
package com.evmevik.ipimmeeting.utils.notify

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.evmevik.ipimmeeting.IPIMApplication
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.ui.home.MeetingDetailActivity
import com.evmevik.ipimmeeting.ui.version.VersionActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import app.network.api.ApiMethods
import app.util.DialogHelper
import app.util.LocaleUtil
import app.util.PrefsStore
import app.util.token.TokenManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import kotlin.coroutines.CoroutineContext

import java.util.Random

class FirebasePushService : FirebaseMessagingService(), CoroutineScope {

    private val channelId = "com.evmevik.ipimmeeting.channel1"
    private val channelName = "ipimmeeting"
    /**
     * Created in onCreate and cancelled in onDestroy; coroutineContext reads it, so touching this
     * scope before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var job: Job

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onCreate() {
        super.onCreate()
        job = Job()
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val messageData = message.data
        val memberId = messageData["Member_ID"] ?: ""
        // A missing MsgType becomes "0" and then 0, which the member check below rejects; a
        // non-numeric value throws NumberFormatException here.
        val msgType = (messageData["MsgType"] ?: "0").toInt()
        val meetId = messageData["Meet_ID"] ?: ""
        // Shadows the RemoteMessage parameter, so from here on `message` is the push text.
        val message = messageData["Message"] ?: ""
        val title = getString(R.string.notification)

        // Member-targeted pushes are ignored unless they belong to the logged-in member
        if (memberId.isNotEmpty()) {
            val prefsStore = PrefsStore.instance
            // Pushes without Member_ID skip this whole check and are shown regardless of login;
            // member pushes need a token, a matching id and a non-zero type.
            if (prefsStore.userToken.isEmpty() || memberId != prefsStore.memberId || msgType == 0) {
                return
            }
        }

        val application = IPIMApplication.application
        if (!application.isInBackground()) {
            // If no top activity is known, nothing is shown at all, since the notification path
            // only runs in the background.
            application.getTopActivity()?.run {
                if (memberId.isNotEmpty()) {
                    // The stop-meeting broadcast goes out at once, before and independent of the
                    // user answering the dialog.
                    if (msgType == 2) {
                        val intent = Intent(LocaleUtil.instance.actionStopMeeting)
                        intent.putExtra("meetId", meetId)
                        LocalBroadcastManager.getInstance(application).sendBroadcast(intent)
                    }
                    // Dialog work is posted to the main looper because Firebase calls
                    // onMessageReceived on a background thread.
                    Handler(Looper.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            DialogHelper.confirmNoticeDialog(
                                activity = this@run,
                                message = message,
                                title = title,
                                ok = R.string.check,
                                onOkClick = DialogInterface.OnClickListener { dialog, which ->
                                    val intent = Intent(this@FirebasePushService, MeetingDetailActivity::class.java)
                                    // The Check button opens meeting details with the same extras
                                    // the background notification uses.
                                    intent.putExtra("meetId", meetId)
                                    intent.putExtra("fromNotify", true)
                                    startActivity(intent)
                                },
                                noticeText = R.string.know
                            )
                        }
                    })
                } else {
                    // Broadcast pushes with no member id get a dialog with a single acknowledge
                    // button.
                    Handler(Looper.getMainLooper()).post(PushNoticeRunnable(this, message, title))
                }
            }
        } else {
            // Stays null only for a broadcast push while activities exist, so tapping that
            // notification just dismisses it.
            var pendingIntent: PendingIntent? = null

            if (memberId.isNotEmpty()) {
                val intent: Intent
                if (msgType == 2) {
                    val broadcast = Intent(LocaleUtil.instance.actionStopMeeting)
                    broadcast.putExtra("meetId", meetId)
                    LocalBroadcastManager.getInstance(application).sendBroadcast(broadcast)
                }

                // With a live task it goes straight to meeting details; otherwise it starts
                // VersionActivity and passes the raw push fields under their original key names.
                if (application.hasActivities()) {
                    intent = Intent(this, MeetingDetailActivity::class.java)
                    intent.putExtra("meetId", meetId)
                    intent.putExtra("fromNotify", true)
                } else {
                    intent = Intent(this, VersionActivity::class.java)
                    intent.putExtra("Meet_ID", meetId)
                    intent.putExtra("MsgType", msgType)
                    intent.putExtra("Member_ID", memberId)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                }

                // A random request code keeps each PendingIntent distinct, because extras are
                // ignored when matching PendingIntents and FLAG_UPDATE_CURRENT would otherwise
                // overwrite an earlier notification's meetId.
                pendingIntent = PendingIntent.getActivity(this, Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
            } else {
                if (application.hasActivities()) {
                    //存在activity
                } else {
                    val intent = Intent(this, VersionActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    pendingIntent = PendingIntent.getActivity(this, Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
                }
            }

            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist only from Android O; creating the same channel id again on every push
            // does not add a duplicate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val mChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
                manager.createNotificationChannel(mChannel)
            }

            val builder = NotificationCompat.Builder(this, channelId)
            builder.setSmallIcon(R.drawable.app_icon)
            builder.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.app_icon))
            builder.setColor(Color.BLACK)
            builder.setContentTitle(title)
            builder.setContentText(message)
            val bigTextStyle = NotificationCompat.BigTextStyle()
            bigTextStyle.bigText(message)
            builder.setStyle(bigTextStyle)
            builder.setDefaults(Notification.DEFAULT_ALL)
            pendingIntent?.let {
                builder.setContentIntent(it)
            }
            builder.setAutoCancel(true)
            val notification = builder.build()
            // A random notification id means each push gets its own entry instead of replacing the
            // previous one.
            manager.notify(Random().nextInt(), notification)
        }
    }

    override fun onNewToken(token: String) {
        // A token refreshed while logged out, or without a keeper user, is not uploaded by this
        // method.
        if (TokenManager.getIsLogin(this)) {
            if (PrefsStore.instance.getKeeperUser() != null) {
                // Waits for the upload here: once onNewToken returns the service stops.
                runBlocking {
                    val apiResponse = withContext(Dispatchers.IO) {
                        // The network call runs on IO; the status check after it is back on this thread.
                        // Status "1" counts as success.
                        ApiMethods.updateDeviceToken(token, 2)
                    }

                    if (apiResponse.status == "1") {
                        Log.d("devicetoken发生变化", "上传成功")
                    } else {
                        Log.d("devicetoken发生变化", "上传失败")
                    }
                }
            }
        }

    }


    /**
     * Holds the activity until the main looper runs it, then shows a single acknowledge button.
     */
    private class PushNoticeRunnable(private val activity: Activity, private val message: String, private val title: String) : Runnable {
        override fun run() {
            DialogHelper.confirmNoticeDialog(activity, message, title, R.string.know)
        }
    }

}
