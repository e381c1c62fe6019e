/*
 * Handles JPush custom messages with the same routing as the Firebase service. Here the routing
 * fields come from the message's JSON extra, and the title comes from the message itself. A member
 * check filters the push first, then the app's background state chooses between a main-looper
 * dialog on the top activity and a system notification. MsgType 2 again triggers a local
 * stop-meeting broadcast. The two dialog variants are nested runnable classes that capture the
 * activity and texts when the push arrives.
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

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.jpush.android.api.CustomMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.evmevik.ipimmeeting.IPIMApplication
import com.evmevik.ipimmeeting.R
import com.evmevik.ipimmeeting.ui.home.MeetingDetailActivity
import com.evmevik.ipimmeeting.ui.version.VersionActivity

import app.util.DialogHelper
import app.util.LocaleUtil
import app.util.PrefsStore

import org.json.JSONObject

import java.util.Random

class MyJPushMessageReceiver : JPushMessageReceiver() {

    private val channelId = "com.evmevik.ipimmeeting.channel1"
    private val channelName = "ipimmeeting"

    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        if (customMessage != null) {
            // JPush may pass a null context; the application context is used instead for intents,
            // resources and the notification manager.
            val realContext = if (context != null) context else IPIMApplication.application

            // Unlike the Firebase map lookups, getString and getInt throw JSONException when
            // Member_ID, MsgType or Meet_ID is missing, so there are no defaults here.
            val extra = JSONObject(customMessage.extra)
            val userId = extra.getString("Member_ID")
            val msgType = extra.getInt("MsgType")
            val meetId = extra.getString("Meet_ID")
            val notifyMsg = customMessage.message
            // A null title becomes an empty string, so a notification built from it can have a
            // blank title line.
            val notifyTitle = customMessage.title ?: ""

            // Member-targeted pushes are ignored unless they belong to the logged-in member
            if (userId.isNotEmpty()) {
                val prefsStore = PrefsStore.instance
                // Same rule as the Firebase path: a member push needs a token, a matching member
                // id and a non-zero type.
                if (prefsStore.userToken.isEmpty() || userId != prefsStore.memberId || msgType == 0) {
                    return
                }
            }

            val application = IPIMApplication.application
            if (!application.isInBackground()) {
                // With no known top activity the push is dropped silently in the foreground.
                application.getTopActivity()?.run {
                    if (userId.isNotEmpty()) {
                        if (msgType == 2) {
                            val intent = Intent(LocaleUtil.instance.actionStopMeeting)
                            intent.putExtra("meetId", meetId)
                            LocalBroadcastManager.getInstance(application).sendBroadcast(intent)
                        }
                        // Member pushes get the two-button dialog whose Check action opens the
                        // meeting.
                        Handler(Looper.getMainLooper()).post(JPushCheckRunnable(this, notifyMsg, notifyTitle, meetId))
                    } else {
                        Handler(Looper.getMainLooper()).post(JPushNoticeRunnable(this, notifyMsg, notifyTitle))
                    }
                }
            } else {
                var pendingIntent: PendingIntent? = null

                if (userId.isNotEmpty()) {
                    val intent: Intent
                    if (msgType == 2) {
                        val broadcast = Intent(LocaleUtil.instance.actionStopMeeting)
                        broadcast.putExtra("meetId", meetId)
                        LocalBroadcastManager.getInstance(application).sendBroadcast(broadcast)
                    }

                    if (application.hasActivities()) {
                        intent = Intent(realContext, MeetingDetailActivity::class.java)
                        intent.putExtra("meetId", meetId)
                        intent.putExtra("fromNotify", true)
                    } else {
                        // When no activity is alive, VersionActivity receives the push fields
                        // under their JSON key names, including MsgType as an int.
                        intent = Intent(realContext, VersionActivity::class.java)
                        intent.putExtra("Meet_ID", meetId)
                        intent.putExtra("MsgType", msgType)
                        intent.putExtra("Member_ID", userId)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    }

                    // The random request code keeps extras from different pushes from overwriting
                    // each other through FLAG_UPDATE_CURRENT.
                    pendingIntent = PendingIntent.getActivity(realContext, Random().nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
                } else {
                    if (application.hasActivities()) {
                        //存在activity
                    } else {
                        val loginIntent = Intent(realContext, VersionActivity::class.java)
                        loginIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        pendingIntent = PendingIntent.getActivity(realContext, Random().nextInt(), loginIntent, PendingIntent.FLAG_UPDATE_CURRENT)
                    }
                }

                // realContext is used rather than the application context, so this works whether
                // or not JPush supplied a context.
                val manager = realContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val mChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
                    manager.createNotificationChannel(mChannel)
                }

                val builder = NotificationCompat.Builder(realContext, channelId)
                builder.setSmallIcon(R.drawable.app_icon)
                builder.setLargeIcon(BitmapFactory.decodeResource(realContext.resources, R.drawable.app_icon))
                builder.setColor(Color.BLACK)
                builder.setContentTitle(notifyTitle)
                builder.setContentText(notifyMsg)
                val bigTextStyle = NotificationCompat.BigTextStyle()
                bigTextStyle.bigText(notifyMsg)
                builder.setStyle(bigTextStyle)
                builder.setDefaults(Notification.DEFAULT_ALL)
                pendingIntent?.let {
                    builder.setContentIntent(it)
                }
                builder.setAutoCancel(true)
                val notification = builder.build()
                // A random id keeps notifications from replacing one another; two equal random
                // values would replace one.
                manager.notify(Random().nextInt(), notification)
            }
        }
    }

    /**
     * Fields are captured when the push arrives, so the dialog shows exactly those values even if
     * another push comes in before it runs.
     */
    private class JPushCheckRunnable(private val activity: Activity, private val message: String, private val title: String, private val meetId: String) : Runnable {

        override fun run() {
            DialogHelper.confirmNoticeDialog(
                activity = activity,
                message = message,
                title = title,
                ok = R.string.check,
                onOkClick = DialogInterface.OnClickListener { dialog, which ->
                    val intent = Intent(activity, MeetingDetailActivity::class.java)
                    intent.putExtra("meetId", meetId)
                    intent.putExtra("fromNotify", true)
                    // Started from the captured activity context, so meeting details open in that
                    // activity's task.
                    activity.startActivity(intent)
                },
                noticeText = R.string.know
            )
        }

    }


    /**
     * Used for pushes with no member id; the only button just acknowledges the dialog.
     */
    private class JPushNoticeRunnable(private val activity: Activity, private val message: String, private val title: String) : Runnable {

        override fun run() {
            DialogHelper.confirmNoticeDialog(activity, message, title, R.string.know)
        }

    }

}
