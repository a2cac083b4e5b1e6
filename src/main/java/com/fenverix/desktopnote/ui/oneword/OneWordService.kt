/*
 * Runs as a foreground service that fetches a quote off the main thread and hands the result to
 * OneWordWidget by broadcast. onCreate posts the notification needed for a foreground start, each
 * onStartCommand launches a fetch coroutine in a scope tied to one Job, and onDestroy cancels that
 * Job. The broadcast always carries a status text, plus the quote and its source only on success;
 * afterwards the notification is removed.
 */
package com.fenverix.desktopnote.ui.oneword

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.fenverix.common.util.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class OneWordService : Service() {

    /**
     * Parent of every fetch coroutine, so cancelling it in onDestroy also stops fetches still in
     * flight.
     */
    private val job = Job()

    private val scope = CoroutineScope(job)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // On Android O and later a service started with startForegroundService must call
        // startForeground soon after, or the system stops the app.
        startForeground(
            1,
            createForegroundNotification()
        )
    }

    override fun onDestroy() {
        scope.cancel()
        job.cancel()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Starts from a widget click carry a "Foreground" text, which is shown as a toast; starts
        // from updateAppWidget with no quote carry none.
        intent?.getStringExtra("Foreground")?.let {
            toast(it)
        }
        // Each start launches its own fetch, so repeated clicks can run several fetches at once,
        // each sending its own broadcast.
        scope.launch(Dispatchers.IO) {
            val intent = Intent(this@OneWordService, OneWordWidget::class.java)
            intent.action = "refreshOneWordWidget"
            try {
                val oneWord = OneWordRepository.loadOneWord()
                intent.putExtra("oneWord", oneWord.hitokoto)
                intent.putExtra("author", oneWord.from)
                intent.putExtra("getOneWordSuccess", "获取句子成功")
            } catch (e: Exception) {
                e.printStackTrace()
                intent.putExtra("getOneWordSuccess", "获取句子失败")
            }
            sendBroadcast(intent)
            stopForeground(true)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun createForegroundNotification(): Notification {
        val channelId = CHANNEL_ID
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only on Android O and later; on older versions the channel
        // id given to the builder is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId,
                "Foreground Service Notification",
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.description = "Channel description"
            channel.enableLights(true)
            channel.vibrationPattern = longArrayOf(0L, 1000L, 500L, 1000L)
            channel.enableVibration(true)
            notificationManager.createNotificationChannel(channel)
        }
        val builder = NotificationCompat.Builder(this, channelId)
        builder.setContentTitle("桌面贴纸")
        builder.setContentText("一言小部件更新")
        builder.setWhen(System.currentTimeMillis())
        return builder.build()
    }

    companion object {
        private const val CHANNEL_ID = "notification_channel_id_one_word"
    }
}
