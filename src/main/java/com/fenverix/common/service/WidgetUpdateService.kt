/*
 * Base class for widget-refresh services. Each start command puts the service in the foreground
 * with a sync notification, then runs the subclass's startWork on the calling thread. When
 * startWork returns, the service leaves the foreground and removes the notification, so subclasses
 * only supply startWork.
 */
package com.fenverix.common.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

abstract class WidgetUpdateService : Service() {
    override fun onCreate() {
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The service enters the foreground, with notification id 1, before any work runs; once
        // startWork returns, stopForeground(true) ends the foreground state and removes that
        // notification.
        startForeground(1, createForegroundNotification())
        startWork(intent, flags, startId)
        stopForeground(true)
        return super.onStartCommand(intent, flags, startId)
    }

    abstract fun startWork(intent: Intent?, flags: Int, startId: Int)

    /**
     * Binding is not supported, so clients can only start this service.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    protected fun createForegroundNotification(): Notification {
        val manager: NotificationManager = getSystemService(
            Context.NOTIFICATION_SERVICE) as NotificationManager

        val channelId = "notification_channel_id_one_word"
        val channelName = "Foreground Service Notification"
        // Notification channels exist only from Android O. Creating a channel again with the same
        // id on later starts updates its name and description instead of adding a new channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val notificationChannel = NotificationChannel(channelId, channelName, importance)
            notificationChannel.description = "Channel description"
            notificationChannel.enableLights(true)
            // The pattern is a 0 ms delay, 1000 ms of vibration, a 500 ms pause, then 1000 ms of
            // vibration.
            notificationChannel.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
            notificationChannel.enableVibration(true)
            manager.createNotificationChannel(notificationChannel)
        }

        return NotificationCompat.Builder(this,channelId)
            .setContentTitle("桌面贴纸")//设置标题
            .setContentText("小部件更新")//消息内容
            .setSmallIcon(android.R.drawable.stat_notify_sync)
            .setWhen(System.currentTimeMillis())//设置通知时间
            .build()
    }

}
