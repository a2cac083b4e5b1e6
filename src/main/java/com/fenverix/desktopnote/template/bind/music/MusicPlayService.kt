/*
 * Plays a music clip bound to a widget element and switches that element's image between paused
 * and playing. startWork reads the music path and start and end times from the intent, or from the
 * element's click-action data. If the path matches the current playInfo it toggles play and pause;
 * otherwise it resets the player and prepares the new source asynchronously. Every pause rewinds
 * to the start time and rewrites the template, and onDestroy releases the player.
 */
package com.fenverix.desktopnote.template.bind.music

import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import com.fenverix.desktopnote.template.bind.BaseWidgetService
import image.ImageChangeManager
import k4.f_2
import k4.k0_2
import k4.t1_2
import k4.y0_2
import launcher.ServiceLauncher
import model.ImageElement
import playback.PlayInfo
import repository.TemplateRepository
import util.DebugLog
import widget.WidgetUpdater

/**
 * 音乐播放要点：
 * 1、准备播放模式
 * 1.1、起始播放
 * 1.2、播放中
 * 1.3、暂停播放中
 * 2、避免重复播放（基于播放的链接）
 * 3、播放完成后，自动暂停
 */
class MusicPlayService : BaseWidgetService() {
    private val logTag = "MusicPlayService_Log"
    private val job = t1_2.b()
    private val scope = k0_2.a(job + y0_2.b())
    private val player = MediaPlayer()
    /**
     * Describes the clip last prepared; it is replaced only in the prepared listener and cleared
     * in release, so a clip that fails to prepare is never treated as current.
     */
    private var playInfo = PlayInfo("", "", -1, 0, 0)

    override suspend fun startWork(intent: Intent?, flags: Int, startId: Int) {
        if (intent == null) {
            return
        }
        val templatePath = intent.getStringExtra("template_path") ?: return
        val elementId = intent.getStringExtra("element_id") ?: return
        var musicPath = intent.getStringExtra("key_music_path")
        var startTime = intent.getStringExtra("key_start_time")
        var endTime = intent.getStringExtra("key_end_time")
        if (elementId.isEmpty() || templatePath.isEmpty()) {
            return
        }
        // toLong throws NumberFormatException if the id is not a decimal number.
        val elementLongId = elementId.toLong()
        if (musicPath.isNullOrEmpty()) {
            // With no music path in the intent, values come from the matching element's
            // click-action data; the loop does not stop, so the last element with this id wins.
            TemplateRepository.readTemplate(templatePath)?.elements
                ?.forEach {
                    if (it.id == elementLongId) {
                        val triple = ServiceLauncher.parseIntentData(it.clickAction.intentData)
                        musicPath = triple.second["key_music_path"]
                        startTime = triple.second["key_start_time"]
                        endTime = triple.second["key_end_time"]
                    }
                }
        }

        if (musicPath.isNullOrEmpty() || startTime.isNullOrEmpty() || endTime.isNullOrEmpty()) {
            return
        }

        val musicPathTmp = musicPath!!
        val startTimeLong = startTime!!.toLong()
        val endTimeLong = endTime!!.toLong()

        // Same clip as last prepared acts as a toggle; because pause rewinds to startTime,
        // resuming plays from the clip start.
        if (musicPathTmp == playInfo.musicPath) {
            if (player.isPlaying) {
                DebugLog.d("正在播放-暂停", logTag)
                pause()
            } else {
                DebugLog.d("继续播放", logTag)
                startPlay()
            }
            return
        }

        DebugLog.d("更换曲目", logTag)
        if (player.isPlaying) {
            pause()
        }
        // reset returns the player to the Idle state, which setDataSource requires after a
        // previous clip.
        player.reset()
        player.setOnPreparedListener {
            DebugLog.d("开始播放: $musicPathTmp", logTag)
            playInfo = PlayInfo(musicPathTmp, templatePath, elementLongId, startTimeLong, endTimeLong)
            seekTo(startTimeLong)
            startPlay()
        }
        player.setOnErrorListener { mp, what, extra ->
            DebugLog.d("播放出错：$what", logTag)
            DebugLog.toast("播放失败")
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            true
        }
        player.setOnCompletionListener {
            DebugLog.d("播放完成", logTag)
            pause()
        }
        // If either call throws, the prepared listener never runs and playInfo keeps the previous
        // clip.
        try {
            player.setDataSource(musicPathTmp)
            player.prepareAsync()
        } catch (e: Throwable) {
            DebugLog.toast("播放失败")
        }
    }

    /**
     * Every stop path, including completion and the end-time check, goes through here, so the clip
     * is left rewound with the paused image shown.
     */
    private fun pause() {
        player.pause()
        seekTo(playInfo.startTime)
        updatePlayState(false)
    }

    private fun release() {
        DebugLog.d("释放资源", logTag)
        if (player.isPlaying) {
            updatePlayState(false)
        }
        playInfo = PlayInfo("", "", -1, 0, 0)
        player.stop()
        player.release()
        job.cancel()
        scope.cancel()
    }

    private fun seekTo(time: Long) {
        // seekTo with SEEK_CLOSEST needs API 26; older devices use the Int overload.
        if (Build.VERSION.SDK_INT >= 26) {
            player.seekTo(time, MediaPlayer.SEEK_CLOSEST)
        } else {
            player.seekTo(time.toInt())
        }
    }

    private fun startPlay() {
        player.start()
        updatePlayState(true)
        f_2.d(scope, y0_2.b()) {
            // Polls the position while playing and pauses once it passes endTime, e.g. with
            // endTime 45000 playback stops just after 45 s.
            while (player.isPlaying) {
                if (player.currentPosition > playInfo.endTime) {
                    pause()
                    break
                }
            }
        }
    }

    private fun updatePlayState(isPlaying: Boolean) {
        // A missing template skips the image swap, save and widget refresh.
        val template = TemplateRepository.readTemplate(playInfo.templatePath) ?: return
        val list = template.elements
        list.forEach { element ->
            if (element.id == playInfo.elementId && element is ImageElement) {
                if (element.imageType == 204) {
                    val imageChangeInfo = ImageChangeManager.getChangeInfo(element.changeId)

                    // paths[1] is shown while playing, paths[0] while paused
                    val playState =
                        imageChangeInfo?.paths?.get(if (isPlaying) 1 else 0) ?: ""
                    element.imagePath = playState
                }
            }
        }

        template.content.updateElements(list)
        val path = TemplateRepository.saveTemplate(template)
        WidgetUpdater.updateWidget(path)
    }

    override fun stopService(intent: Intent?): Boolean {
        return super.stopService(intent)
    }

    override fun onDestroy() {
        release()
        super.onDestroy()
    }
}
