/*
 * Base for the widget action services. Each start command puts the service in the foreground with
 * a fresh notification, then runs the subclass's handleIntent on its own IO coroutine scope.
 * Exceptions from handleIntent are reported through ReportHelper instead of propagating. Once that
 * call ends, the scope is cancelled and the foreground state is dropped. Subclasses implement
 * handleIntent and can use the WidgetManager in helper, which is built on first use.
 */
package com.fenverix.desktopnote.widget.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import app.clouddb.ReportHelper
import app.helper.logInfo
import com.fenverix.desktopnote.R
import app.widget6.WidgetManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

abstract class BaseWidgetService : Service() {

    protected val TAG = "BaseWidgetService"

    /**
     * The WidgetManager is created on first access, not during construction, because the service's
     * context is not yet attached while field initializers run.
     */
    protected val helper by lazy { WidgetManager(this) }

    protected var serviceName = this::class.java.simpleName

    private fun createNotification(): Notification {
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Appending the current time makes a new channel id on each call, so every notification
        // created here gets its own channel.
        val channelId =
            "widget_run_service_notification_id" + System.currentTimeMillis()
        val channelName = "widget_run_service_notification_name"
        val importance: Int = NotificationManager.IMPORTANCE_DEFAULT
        val mChannel = NotificationChannel(channelId, channelName, importance)
        mChannel.description = "Channel description"
        mChannel.enableLights(false)
        mChannel.enableVibration(false)
        notificationManager.createNotificationChannel(mChannel)
        val builder = NotificationCompat.Builder(this, channelId)
        builder.setSmallIcon(R.drawable.icon)
        builder.setContentTitle("贴纸小组件")
        builder.setContentText("小组件更新")
        builder.priority = NotificationCompat.PRIORITY_LOW
        builder.setAutoCancel(true)
        return builder.build()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        logInfo("onCreate", TAG)
        val notification = createNotification()
        // onCreate runs before the first onStartCommand, so the service is already in the
        // foreground when the first command arrives.
        startForeground(20003, notification)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logInfo("startForeground[$startId]", TAG)
        val notification = createNotification()
        // The notification's hash code is used as the foreground id, so each start command can
        // post a separate notification.
        startForeground(notification.hashCode(), notification)
        // Each start command gets its own Job and scope, so several intents can be handled at once
        // unless a subclass such as BaseLockService drops the overlapping ones.
        val job = Job()
        val scope = CoroutineScope(job + Dispatchers.IO)

        scope.launch {
            try {
                handleIntent(intent, flags, startId)
            } catch (e: Throwable) {
                ReportHelper.reportException(serviceName, e)
            }
            // The command's scope is cancelled once handleIntent has returned or thrown.
            // stopForeground(true) also removes the notification.
            job.cancel()
            scope.cancel()
            stopForeground(true)
        }
        // If the process is killed before the command is done, the system restarts the service and
        // delivers the same intent again.
        return START_REDELIVER_INTENT
    }

    abstract suspend fun handleIntent(intent: Intent?, flags: Int, startId: Int)
}
