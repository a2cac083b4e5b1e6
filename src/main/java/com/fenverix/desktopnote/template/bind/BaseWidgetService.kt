/*
 * Base class for services that run one suspend job per start request while in the foreground. Both
 * onCreate and onStartCommand call startForeground with the same id and a freshly built
 * low-priority notification; on Android O and later its channel is created first. Each start
 * request gets its own IO coroutine scope, which runs the subclass's startWork. Any failure is
 * sent to ErrorReporter, and then the scope is cancelled and the foreground notification is
 * removed.
 */
package com.fenverix.desktopnote.template.bind

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.fenverix.desktopnote.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import report.ErrorReporter

abstract class BaseWidgetService : Service() {
  private val tag: String = "BaseWidgetService"
  /**
   * The simple name of the concrete subclass, used as the key for error reports.
   */
  private var serviceName: String = this::class.java.simpleName

  private fun createForegroundNotification(): Notification {
    //8.0以上需要特殊处理
    val manager = (getSystemService(NOTIFICATION_SERVICE)) as NotificationManager
    val chan: NotificationChannel
    // Notification channels exist only from Android O; creating one again with the same id does
    // not add a duplicate.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      chan = NotificationChannel(
        "widget_run_service_notification_id",
        "widget_run_service_notification_name", NotificationManager.IMPORTANCE_LOW
      )
      chan.description = "Channel description"
      chan.enableLights(false)
      chan.enableVibration(false)
      manager.createNotificationChannel(chan)
    }
    val builder = NotificationCompat.Builder(
      this, "widget_run_service_notification_id"
    )
    builder.setSmallIcon(R.drawable.icon)
    builder.setContentTitle("贴纸小组件")
    builder.setContentText("小组件更新")
    builder.priority = NotificationCompat.PRIORITY_LOW
    builder.setAutoCancel(true)
    return builder.build()
  }

  override fun onCreate() {
    super.onCreate()
    // Both lifecycle methods enter the foreground so the service shows its notification as soon as
    // it is created and on every later start.
    startForeground(20003, createForegroundNotification())
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    startForeground(20003, createForegroundNotification())
    // A new scope per start request keeps each job's cancellation separate from the others.
    val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    mainScope.launch {
      // runCatching catches every Throwable from startWork, so cleanup below still runs after a
      // failure.
      runCatching {
        startWork(intent, flags, startId)
      }.onFailure { e ->
        ErrorReporter.report(serviceName, e)
      }
      mainScope.coroutineContext.job.cancel()
      mainScope.cancel()
      // true removes the notification along with the foreground state.
      stopForeground(true)
    }
    // If the process is killed, the system restarts the service and delivers the same intent
    // again.
    return START_REDELIVER_INTENT
  }

  override fun onBind(intent: Intent?): IBinder? = null

  /**
   * Runs on Dispatchers.IO inside the scope created for its start request.
   */
  abstract suspend fun startWork(intent: Intent?, flags: Int, startId: Int)
}
