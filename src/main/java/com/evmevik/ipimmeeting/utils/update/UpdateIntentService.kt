/*
 * Downloads an update package named by the start intent into the downloads storage directory,
 * shows the download's progress in one notification, and opens the package installer when it
 * finishes. onHandleIntent creates the notification builder and manager, then blocks on
 * DownloadUtil.downloadFile. That call's callbacks turn the same notification into a progress,
 * complete or error state. The builder, manager and target file are fields set inside
 * onHandleIntent, so the notification helpers and createInstallIntent may only run after it has
 * set them. onCreate creates the job behind the coroutine scope, and onDestroy cancels it.
 */
package com.evmevik.ipimmeeting.utils.update

import android.annotation.SuppressLint
import android.app.IntentService
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import app.api.download.ConnectionCallback
import app.api.download.DownloadUtil
import app.util.StorageUtil
import com.evmevik.ipimmeeting.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import java.io.File
import kotlin.coroutines.CoroutineContext

/**
 * IntentService runs onHandleIntent on a worker thread, one intent at a time, and stops itself
 * when the queue is empty.
 */
class UpdateIntentService : IntentService("UpdateService"), CoroutineScope {

    private lateinit var job: Job
    /**
     * Reading this before onCreate throws, because job is lateinit and is only assigned there.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    /**
     * Every notification here is posted with this id, so the progress, complete and error states
     * replace one another instead of stacking.
     */
    private val notificationId = 1
    private val channelId = "Channel_Update"
    private val channelName = "版本更新"
    /**
     * Set only when storage returns a file; createInstallIntent dereferences it with !!, so it
     * must be called after that.
     */
    private var mLocalFile: File? = null
    private lateinit var mBuilder: NotificationCompat.Builder
    private lateinit var mNotification: Notification
    private lateinit var mNotifyManager: NotificationManager


    /**
     * NEW_TASK is required because the intent is also started from the application context. From
     * Android N on, the file is exposed as a FileProvider content URI with read permission granted
     * to the installer, and the authority must match the provider declaration; older versions use
     * a plain file URI.
     */
    private fun createInstallIntent() = Intent(Intent.ACTION_VIEW).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            FileProvider.getUriForFile(
                this@UpdateIntentService,
                "com.evmevik.ipimmeeting.fileprovider", mLocalFile!!
            )
        } else Uri.fromFile(mLocalFile)

        setDataAndType(uri, "application/vnd.android.package-archive")
    }

    private fun showErrorNotification() {
        mBuilder.apply {
            // A zero max with indeterminate false removes the progress bar.
            setProgress(0, 0, false)
            setTicker(getString(R.string.update_notification_error_title))
            setContentTitle(getString(R.string.update_notification_error_title))
            setContentText(getString(R.string.update_notification_error_title))
        }
        val notification = mBuilder.build()
        // Assigning flags replaces the ongoing flag set by updateProgress, so this final
        // notification can be dismissed and cancels itself when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL
        mNotifyManager.notify(notificationId, notification)
    }

    private fun showCompleteNotification() {
        // Tapping the finished notification fires the same install intent that onComplete also
        // starts directly.
        val pIntent = PendingIntent.getActivity(this, 0, createInstallIntent(), 0)
        mBuilder.apply {
            setProgress(0, 0, false)
            setTicker(getString(R.string.update_soft_down_success))
            setContentTitle(getString(R.string.update_soft_down_success))
            setContentIntent(pIntent)
        }
        val notification = mBuilder.build()
        notification.flags = Notification.FLAG_AUTO_CANCEL
        mNotifyManager.notify(notificationId, notification)
    }

    private fun updateProgress(progress: Int) {
        // Ongoing stops the user from dismissing it mid-download; a max of 100 treats progress as
        // a percentage, so 42 fills 42% of the bar.
        mBuilder.setAutoCancel(false)
        mBuilder.setOngoing(true)
        mBuilder.setProgress(100, progress, false)
        mNotifyManager.notify(notificationId, mBuilder.build())
    }


    override fun onCreate() {
        super.onCreate()
        // A SupervisorJob keeps one failing child from cancelling the scope's other children.
        job = SupervisorJob()
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    @SuppressLint("WrongConstant")
    override fun onHandleIntent(intent: Intent?) {

        val downloadUrl = intent?.extras?.getString("downloadUrl").toString()
        val fileName = intent?.extras?.getString("fileName").toString()
        // If no file is returned, nothing is shown or downloaded and the service simply finishes.
        StorageUtil.getStorageFile(
            Environment.DIRECTORY_DOWNLOADS,
            this,
            "",
            fileName
        )?.let {
            mLocalFile = it
            mBuilder = NotificationCompat.Builder(this, channelId)
            mBuilder.apply {
                setContentText("")
                setContentTitle(getString(R.string.update_notification_downloading))
                setTicker(getString(R.string.update_notification_ticker))
                setWhen(System.currentTimeMillis())
                setSmallIcon(R.drawable.app_icon)
            }
            mNotification = mBuilder.build()

            mNotifyManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // Channels only exist from Android O; a null sound keeps the frequent progress updates
            // silent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManagerCompat.IMPORTANCE_MAX
                )
                channel.setSound(null, null)
                mNotifyManager.createNotificationChannel(channel)
            }

            // Shows the downloading state before the first progress callback arrives.
            mNotifyManager.notify(notificationId, mNotification)

            // Waits for the download here: once onHandleIntent returns the service stops.
            runBlocking {
                DownloadUtil.downloadFile(downloadUrl, mLocalFile!!, object : ConnectionCallback {
                    override fun onProgress(progress: Int) {
                        updateProgress(progress)
                    }

                    override fun onComplete() {
                        showCompleteNotification()
                        // Starts the installer right away, in addition to leaving the tap action
                        // on the notification.
                        application.startActivity(createInstallIntent())
                    }

                    override fun onError(message: String) {
                        // The error message is not displayed; the notification only shows the
                        // error title.
                        showErrorNotification()
                    }
                })
            }
        }

    }
}
